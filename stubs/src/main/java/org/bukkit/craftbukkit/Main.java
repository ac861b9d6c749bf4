// Stand-in for a Minecraft 1.8.8 server (see README): loads the plug-ins, then reads player actions from the console.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main {
	// each scheduled task and the tick it is due at; time moves only on "tick"
	public static final LinkedHashMap<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
	public static long currentTick;
	private static final ArrayList<JavaPlugin> plugins = new ArrayList<>();
	private static final HashMap<String, Player> players = new HashMap<>();

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = console.readLine()) != null && !line.trim().equals("stop");) run(line);
		for(JavaPlugin plugin : plugins) plugin.onDisable();
	}

	// a plugin.yml on the classpath (as in tests), then every jar in plugins/
	public static void start() throws Exception {
		URL onClasspath = Main.class.getClassLoader().getResource("plugin.yml");
		if(onClasspath != null) plugins.add(JavaPlugin.load(onClasspath, Main.class.getClassLoader()));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader());
			plugins.add(JavaPlugin.load(loader.findResource("plugin.yml"), loader));
		}
		for(JavaPlugin plugin : plugins) {
			plugin.onEnable();
			System.out.println("Enabled " + plugin.getName());
		}
	}

	public static void run(String line) {
		String[] a = ChatColor.translateAlternateColorCodes('&', line.trim()).split(" ");
		Player p = players.get(a.length > 1 ? a[1] : "");
		String rest = String.join(" ", Arrays.copyOfRange(a, Math.min(3, a.length), a.length));
		try {
			switch(a[0]) {
				case "join":
					players.put(a[1], p = new Player(a[1], null));
				case "tp":
					p.teleport(new Location(Bukkit.getWorld(a.length > 2 ? a[2] : "world"), 0, 64, 0));
					System.out.println(a[1] + " is in " + p.getWorld().getName());
					break;
				case "gamemode":
					GameMode mode = GameMode.valueOf(a[2].toUpperCase());
					if(!call(new PlayerGameModeChangeEvent(p, mode)).isCancelled()) p.setGameMode(mode);
					System.out.println(a[1] + " is in " + p.getGameMode());
					break;
				case "set":
					set(block(Bukkit.getWorld(a[1]), a), a[5]);
					break;
				case "block":
					Block block = block(Bukkit.getWorld(a[1]), a);
					System.out.println(block + " " + block.getType() + ":" + block.getData());
					break;
				case "place":
					Block placed = block(p.getWorld(), a);
					int id = placed.getTypeId(), data = placed.getData();
					set(placed, a[5]);
					if(call(new BlockPlaceEvent(placed, p)).isCancelled()) placed.setTypeIdAndData(id, (byte) data, true);
					break;
				case "break":
					Block broken = block(p.getWorld(), a);
					BlockBreakEvent event = new BlockBreakEvent(broken, p);
					// A fixed 1 EXP for a spawner or any _ORE, 0 otherwise; a vanilla server gives
					// random amounts, 15 to 43 for a spawner, and none for iron or gold ore.
					event.setExpToDrop(broken.getType() == Material.MOB_SPAWNER || broken.getType().name().endsWith("_ORE") ? 1 : 0);
					if(call(event).isCancelled()) break;
					// Items drop even in creative mode, where a real server drops nothing.
					for(ItemStack drop : broken.getDrops()) broken.getWorld().dropItemNaturally(broken.getLocation(), drop);
					broken.setType(Material.AIR);
					System.out.println("dropped " + event.getExpToDrop() + " exp at " + broken.getLocation());
					break;
				case "hold":
					p.setItemInHand(new ItemStack(Material.valueOf(a[2])));
					if(a.length > 3) p.getItemInHand().getItemMeta().setLore(Arrays.asList(rest.split("\\|")));
					break;
				case "pickup":
					ItemStack picked = new ItemStack(Material.valueOf(a[2]));
					picked.getItemMeta().setDisplayName(rest);
					if(call(new PlayerPickupItemEvent(p, p.getWorld().dropItemNaturally(p.getLocation(), picked), 0)).isCancelled()) break;
					p.getInventory().addItem(picked);
					System.out.println(a[1] + " picked up " + picked);
					break;
				case "cmd":
					JavaPlugin owner = plugins.stream().filter(plugin -> plugin.hasCommand(a[2])).findFirst().orElse(null);
					if(owner == null) System.out.println("Unknown command: " + a[2]);
					else owner.onCommand(p, new Command(a[2]), a[2], rest.isEmpty() ? new String[0] : rest.split(" "));
					break;
				case "click":
					int slot = Integer.parseInt(a[2]);
					// An uncancelled click just empties the slot; a real server moves the item to
					// the cursor.
					if(p.getOpenInventory() != null && !call(new InventoryClickEvent(p.getOpenInventory(), slot)).isCancelled()) p.getOpenInventory().setItem(slot, null);
					System.out.println(p.getOpenInventory() == null ? a[1] + " has no inventory open" : a[1] + " sees " + p.getOpenInventory().getTopInventory());
					break;
				case "tick":
					tick(Integer.parseInt(a[1]));
					System.out.println("tick " + currentTick);
					break;
				default:
					System.out.println("Unknown action: " + a[0]);
			}
		}catch(RuntimeException ex) {
			System.out.println("Could not run '" + line + "': " + ex);
		}
	}

	private static <T extends Event & Cancellable> T call(T event) {
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	private static Block block(World world, String[] a) { return world.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); }

	// MATERIAL or MATERIAL:DATA
	private static void set(Block block, String type) {
		String[] parts = type.toUpperCase().split(":");
		block.setTypeIdAndData(Material.valueOf(parts[0]).getId(), parts.length > 1 ? Byte.parseByte(parts[1]) : 0, true);
	}

	private static void tick(int ticks) {
		for(int i = 0; i < ticks; i++) {
			currentTick++;
			for(Map.Entry<BukkitRunnable, Long> task : new ArrayList<>(tasks.entrySet())) {
				if(task.getValue() > currentTick || tasks.remove(task.getKey()) == null) continue;
				try {
					task.getKey().run();
				}catch(RuntimeException ex) {
					System.out.println("Task failed: " + ex);
				}
			}
		}
	}
}
