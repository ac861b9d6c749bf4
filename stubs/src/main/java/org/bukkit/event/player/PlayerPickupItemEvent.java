// Stand-in for the Bukkit API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerPickupItemEvent extends Event implements Cancellable {
	private final Player player;
	private final Item item;
	private boolean cancel;

	/**
	 * Ignores remaining; Bukkit keeps it and returns it from getRemaining.
	 */
	public PlayerPickupItemEvent(Player player, Item item, int remaining) { this.player = player; this.item = item; }
	public Player getPlayer() { return player; }
	public Item getItem() { return item; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
