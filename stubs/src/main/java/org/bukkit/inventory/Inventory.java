// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
	private final ItemStack[] contents;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) { this.contents = new ItemStack[size]; this.title = title; }
	public int getSize() { return contents.length; }
	public String getTitle() { return title; }
	public ItemStack getItem(int index) { return contents[index]; }
	public void setItem(int index, ItemStack item) { contents[index] = item; }

	// each item into the first empty slot; what finds none is handed back
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < items.length; i++) {
			// Never merges into matching stacks or splits amounts, unlike Bukkit, which tops up
			// similar stacks first.
			int slot = Arrays.asList(contents).indexOf(null);
			if(slot < 0) left.put(i, items[i]);
			else contents[slot] = items[i];
		}
		return left;
	}

	public String toString() {
		StringBuilder text = new StringBuilder(title);
		for(int slot = 0; slot < contents.length; slot++) if(contents[slot] != null) text.append("\n  ").append(slot).append(' ').append(contents[slot]);
		return text.toString();
	}
}
