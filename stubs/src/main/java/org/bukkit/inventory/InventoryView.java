// Stand-in for the Bukkit API (see README). Raw slots count the top inventory first, then the player's.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
	private final Player player;
	private final Inventory top;

	public InventoryView(Player player, Inventory top) { this.player = player; this.top = top; }
	public Player getPlayer() { return player; }
	public Inventory getTopInventory() { return top; }
	public String getTitle() { return top.getTitle(); }
	public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : player.getInventory(); }
	public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }
	public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }
	public void setItem(int rawSlot, ItemStack item) { getInventory(rawSlot).setItem(convertSlot(rawSlot), item); }
}
