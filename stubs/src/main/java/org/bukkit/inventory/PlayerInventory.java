// Stand-in for the Bukkit API (see README). The item in hand is in slot 0.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory() { super(null, 36, "container.inventory"); }
	public ItemStack getItemInHand() { return getItem(0); }
	public void setItemInHand(ItemStack item) { setItem(0, item); }
}
