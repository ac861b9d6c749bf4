// Stand-in for the Bukkit API (see README).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location l) { return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ())); }

	/**
	 * Only prints the drop; Bukkit spawns an item entity nearby.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		System.out.println("dropped " + item + " at " + location);
		return new Item(item);
	}
}
