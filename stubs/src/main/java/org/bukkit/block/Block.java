// Stand-in for the Bukkit API (see README).
package org.bukkit.block;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
	// the blocks of every world as {id, data}; a place never set is AIR
	private static final HashMap<Block, int[]> states = new HashMap<>();
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return states.getOrDefault(this, new int[2])[0]; }
	public byte getData() { return (byte) states.getOrDefault(this, new int[2])[1]; }
	public Material getType() { return Material.getMaterial(getTypeId()); }
	public void setType(Material type) { setTypeIdAndData(type.getId(), (byte) 0, true); }
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) { states.put(this, new int[]{type, data}); return true; }
	/**
	 * Always drops the block itself with its data; in Bukkit, coal ore drops coal and stone drops
	 * cobblestone.
	 */
	public Collection<ItemStack> getDrops() { return Collections.singletonList(new ItemStack(getType(), 1, getData())); }
	public boolean equals(Object o) { return o instanceof Block && toString().equals(o.toString()); }
	public int hashCode() { return toString().hashCode(); }
	public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
