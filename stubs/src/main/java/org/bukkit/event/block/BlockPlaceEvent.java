// Stand-in for the Bukkit API (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {
	private final Block placedBlock;
	private final Player player;
	private boolean cancel;

	/**
	 * Bukkit's constructor also takes replaced state, held item, canBuild.
	 */
	public BlockPlaceEvent(Block placedBlock, Player thePlayer) { this.placedBlock = placedBlock; this.player = thePlayer; }
	public Block getBlock() { return placedBlock; }
	public Player getPlayer() { return player; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
