// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) { this(type, 1, (short) 0); }
	public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; this.durability = damage; }
	public Material getType() { return type; }
	public short getDurability() { return durability; }
	/**
	 * Returns the stored meta itself; Bukkit returns a copy that only setItemMeta applies.
	 */
	public ItemMeta getItemMeta() { return meta; }
	public boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }

	public String toString() {
		String text = type + ":" + durability + " x" + amount;
		if(meta.getDisplayName() != null) text += " " + meta.getDisplayName();
		if(meta.getLore() != null) text += " " + meta.getLore();
		return ChatColor.stripColor(text);
	}
}
