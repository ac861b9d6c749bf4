// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final int rawSlot;
	private boolean cancel;

	public InventoryClickEvent(InventoryView view, int rawSlot) { this.view = view; this.rawSlot = rawSlot; }
	public InventoryView getView() { return view; }
	public Player getWhoClicked() { return view.getPlayer(); }
	/**
	 * Negative raw slots give the top inventory here; Bukkit gives null for clicks outside.
	 */
	public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
	public ItemStack getCurrentItem() { return view.getItem(rawSlot); }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
