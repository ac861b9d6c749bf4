// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, InventoryHolder {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private InventoryView openView;

	public Player(String name, Location location) { this.name = name; this.location = location; }
	// the UUID an offline-mode server derives from the name
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return new Location(getWorld(), location.getX(), location.getY(), location.getZ()); }
	/**
	 * Always returns true with no teleport event, unlike Bukkit, where cancelling it gives false.
	 */
	public boolean teleport(Location location) { this.location = location; return true; }
	public GameMode getGameMode() { return gameMode; }
	/**
	 * Sets the mode directly with no PlayerGameModeChangeEvent, unlike Bukkit, where the event is
	 * fired and can cancel the change.
	 */
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
	public void sendMessage(String message) { System.out.println("[" + name + "] " + ChatColor.stripColor(message)); }
	public void playSound(Location location, Sound sound, float volume, float pitch) { System.out.println("[" + name + "] hears " + sound); }
	// null while no inventory is open
	public InventoryView getOpenInventory() { return openView; }

	public InventoryView openInventory(Inventory inventory) {
		System.out.println("[" + name + "] opens " + inventory);
		return openView = new InventoryView(this, inventory);
	}

	public void closeInventory() {
		openView = null;
		System.out.println("[" + name + "] closes the inventory");
	}
}
