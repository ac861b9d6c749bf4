// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static final PluginManager pluginManager = new PluginManager();
	private static final HashMap<String, World> worlds = new HashMap<>();

	public static String getVersion() { return "git-StandIn (MC: 1.8.8)"; }
	public static PluginManager getPluginManager() { return pluginManager; }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(owner, size, title); }
	// a world comes into being when it is first named
	public static World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
}
