/*
 * Tests the plug-in end to end: each test types join, place, break, cmd, click or tick actions,
 * then checks the printed text, the player's data file or the decrypted block records. All tests
 * share one server and one plugins folder, so each uses its own player name and y level to keep
 * EXP and records apart. Changes to Files.cfg are made in memory and undone by reloading
 * config.yml.
 */
package gk.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gk.skyblock.api.SkyblockSkillExpGainEvent;
import gk.skyblock.utils.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Boots the stand-in server once, in target/server, with the plug-in loaded from its plugin.yml, and types player actions on its console.
class SkillListenersTest {
	
	@BeforeAll
	static void start() throws Exception {
		// Deletes the deepest paths first, so files go before their folders, so EXP, purses and
		// records from an earlier run cannot leak in.
		if(new File("plugins").exists()) java.nio.file.Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		org.bukkit.craftbukkit.Main.start();
	}
	
	// types the lines on the stand-in's console and gives back what it printed
	static String run(String... lines) {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The server reports on System.out, so it is swapped for a buffer and restored in finally;
		// "\n" line endings keep the assertions OS-independent.
		System.setOut(new PrintStream(printed, true));
		try {
			for(String line : lines) org.bukkit.craftbukkit.Main.run(line);
		}finally {
			System.setOut(console);
		}
		return printed.toString().replace(System.lineSeparator(), "\n");
	}
	
	// the player's data file, as the plug-in wrote it
	static YamlConfiguration data(String player) {
		// The offline-mode UUID of the name; it must match the server Player's getUniqueId, or the
		// file is empty and every getDouble gives 0.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
		return YamlConfiguration.loadConfiguration(new File("plugins/GKSkyblock/playerData/" + uuid + ".yml"));
	}
	
	@Test
	void enablingWritesTheConfigAndABreakReachesSkillListeners() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/GKSkyblock/config.yml"));
		assertTrue(config.getBoolean("skills.enabled") && config.getBoolean("regeneratingBlocks.enabled"));
		assertEquals(false, config.get("regeneratingBlocks.giveExpOnBypass"));
		assertEquals(Arrays.asList(), config.get("mining.disabledWorlds.containsName"));
		assertEquals(Arrays.asList(), config.get("mining.disabledWorlds.exactName"));
		// Starter never turned expblock on and the ore was set, not placed, yet the break still
		// leaves BEDROCK.
		assertTrue(run("join Starter", "set world 0 10 0 COAL_ORE", "break Starter 0 10 0", "block world 0 10 0").contains("world 0 10 0 BEDROCK:0"));
	}
	
	private static Boolean record(int x, int y) {
		// Records are keyed by the serialized location with each '.' written as "```"; null means
		// no record, true a block placed with the switch on, false one already mined.
		return PlayerData.getBlockDataLocations().get(PlayerData.getSerializedLocation(new Location(Bukkit.getWorld("world"), x, y, 0)).replace(".", "```"));
	}
	
	@Test
	void placedBlocksAreRecordedEncryptedOnlyWithTheSwitchOn() throws IOException {
		run("join Placer", "place Placer 1 20 0 STONE", "cmd Placer expblock", "place Placer 2 20 0 STONE");
		assertNull(record(1, 20));
		assertEquals(true, record(2, 20));
		String file = new String(java.nio.file.Files.readAllBytes(Paths.get("plugins/GKSkyblock/blockData")));
		// Keys and values are stored only as AES Base64, so neither appears in plain text.
		assertFalse(file.contains("world") || file.contains("true"), file);
	}
	
	@Test
	void miningARecordedBlockGivesExpAndEveryBrokenBlockRegenerates() {
		String printed = run("join Miner", "cmd Miner expblock", "place Miner 0 30 0 OBSIDIAN", "set world 1 30 0 OBSIDIAN",
				"break Miner 0 30 0", "break Miner 1 30 0", "block world 0 30 0", "tick 2");
		assertTrue(printed.contains("dropped OBSIDIAN:0 x1 at world 0.0 30.0 0.0") && printed.contains("world 0 30 0 BEDROCK:0"), printed);
		// 24 is one obsidian's worth: the block at x 1 was set directly, not placed, and paid
		// nothing.
		assertEquals(24, data("Miner").getDouble("skills.MINING"));
		// Mining turns the record to false rather than removing it.
		assertEquals(false, record(0, 30));
		// By 140 ticks after the breaks both blocks are OBSIDIAN again, the unrecorded one
		// included.
		assertTrue(run("tick 138", "block world 0 30 0", "block world 1 30 0").contains("world 0 30 0 OBSIDIAN:0\nworld 1 30 0 OBSIDIAN:0"));
		run("break Miner 0 30 0", "tick 2");
		// The record is false now, so breaking the same spot again adds no EXP.
		assertEquals(24, data("Miner").getDouble("skills.MINING"));
	}
	
	@Test
	void foragingGivesExpForLogsAndFlowersAndRegrowsThem() {
		run("join Forager", "cmd Forager expblock", "place Forager 0 40 0 LOG_2:1", "place Forager 1 40 0 YELLOW_FLOWER", "place Forager 2 40 0 LEAVES_2",
				"break Forager 0 40 0", "break Forager 1 40 0", "break Forager 2 40 0", "tick 2");
		assertEquals(6.5, data("Forager").getDouble("skills.FORAGING"));
		// Ticks add up: the flower is back by tick 160 while the log spot is still AIR, and the
		// log and leaves are back by tick 400.
		assertTrue(run("tick 158", "block world 0 40 0", "block world 1 40 0").contains("world 0 40 0 AIR:0\nworld 1 40 0 YELLOW_FLOWER:0"));
		assertTrue(run("tick 240", "block world 0 40 0", "block world 2 40 0").contains("world 0 40 0 LOG_2:1\nworld 2 40 0 LEAVES_2:0"));
	}
	
	@Test
	void farmingGivesExpForGrownCropsStackedCaneMelonsAndPumpkins() {
		run("join Farmer", "cmd Farmer expblock", "place Farmer 0 50 0 CROPS:7", "place Farmer 1 50 0 POTATO:6", "place Farmer 2 50 0 SUGAR_CANE_BLOCK:1",
				"set world 2 51 0 SUGAR_CANE_BLOCK", "place Farmer 3 50 0 CACTUS:0", "place Farmer 4 50 0 MELON_BLOCK", "place Farmer 5 50 0 PUMPKIN");
		for(int x = 0; x < 6; x++) run("break Farmer " + x + " 50 0");
		run("tick 2");
		// wheat 4, unripe potato 0, cane 2 and 2 for the one above, young cactus 0, melon 4, pumpkin 4.5
		assertEquals(16.5, data("Farmer").getDouble("skills.FARMING"));
	}
	
	public static class Canceller implements Listener {
		/**
		 * Vetoes every EXP gain while cancel is true; it is never unregistered, so it stays for
		 * later tests with cancel false.
		 */
		boolean cancel;
		@EventHandler
		public void onGain(SkyblockSkillExpGainEvent e) {
			e.setCancelled(cancel);
		}
	}
	
	@Test
	void breaksAreLeftAloneOrHandledAsTheConfigAndSwitchesSay() {
		Canceller canceller = new Canceller();
		Bukkit.getPluginManager().registerEvents(canceller, Main.getMain());
		run("join Ruler", "cmd Ruler expblock", "set my_nether 0 60 0 COAL_ORE", "set nether 0 60 0 COAL_ORE", "tp Ruler nether");
		// "my_nether" matches by containing "_neth", "nether" only by exact name, so each list is
		// exercised by one break.
		Files.cfg.set("mining.disabledWorlds.containsName", Arrays.asList("_neth"));
		Files.cfg.set("mining.disabledWorlds.exactName", Arrays.asList("nether"));
		try {
			// In a disabled world the break runs as on a plain server: the block becomes AIR and
			// the ore's 1 EXP drops.
			assertTrue(run("break Ruler 0 60 0", "tp Ruler my_nether", "break Ruler 0 60 0").contains("dropped 1 exp at nether 0.0 60.0 0.0"));
			assertTrue(run("block my_nether 0 60 0", "tp Ruler world").contains("AIR"));
			// With skills off, and then with regenerating blocks off, a broken placed ore stays
			// AIR.
			Files.cfg.set("skills.enabled", false);
			assertTrue(run("place Ruler 0 60 0 COAL_ORE", "break Ruler 0 60 0", "block world 0 60 0").contains("world 0 60 0 AIR:0"));
			Files.cfg.set("skills.enabled", true);
			Files.cfg.set("regeneratingBlocks.enabled", false);
			assertTrue(run("place Ruler 1 60 0 COAL_ORE", "break Ruler 1 60 0", "block world 1 60 0").contains("world 1 60 0 AIR:0"));
			Files.cfg.set("regeneratingBlocks.enabled", true);
			
			// bypassed with EXP: a log breaks for good, an ore drops its items and stays, STONE still turns to COBBLESTONE and back
			Files.cfg.set("regeneratingBlocks.giveExpOnBypass", true);
			run("cmd Ruler blockbypass", "place Ruler 2 60 0 LOG", "place Ruler 3 60 0 COAL_ORE", "place Ruler 4 60 0 STONE");
			String printed = run("break Ruler 2 60 0", "break Ruler 3 60 0", "break Ruler 4 60 0", "tick 400", "block world 2 60 0", "block world 3 60 0", "block world 4 60 0");
			assertTrue(printed.contains("dropped COAL_ORE:0 x1") && printed.contains("world 2 60 0 AIR:0\nworld 3 60 0 COAL_ORE:0\nworld 4 60 0 STONE:0"), printed);
			// FORAGING 6 is the one log; MINING totals 1 over every break in this test so far.
			assertEquals(6, data("Ruler").getDouble("skills.FORAGING"));
			assertEquals(1, data("Ruler").getDouble("skills.MINING"));
			
			// blockbypass toggles back off; in creative a placed log, once broken, is gone for
			// good.
			run("cmd Ruler blockbypass", "gamemode Ruler creative", "place Ruler 5 60 0 LOG", "break Ruler 5 60 0", "tick 400");
			assertTrue(run("block world 5 60 0", "gamemode Ruler survival").contains("world 5 60 0 AIR:0"));
			canceller.cancel = true;
			// The canceller vetoes the diamond ore's gain, so MINING stays at 1.
			run("place Ruler 6 60 0 DIAMOND_ORE", "break Ruler 6 60 0", "tick 2");
			assertEquals(1, data("Ruler").getDouble("skills.MINING"));
		}finally {
			canceller.cancel = false;
			// The config changes were made in memory only, so reloading the file restores the
			// defaults.
			Files.cfg = YamlConfiguration.loadConfiguration(new File("plugins/GKSkyblock/config.yml"));
		}
	}
	
	@Test
	void theExperienceEnchantmentDoublesTheExpToDrop() {
		// Enchanting reads "&9Experience 8" as Experience level 8, and the spawner's 1 EXP becomes
		// 2.
		assertTrue(run("join Enchanter", "set world 0 70 0 MOB_SPAWNER", "hold Enchanter DIAMOND &9Experience 8", "break Enchanter 0 70 0").contains("dropped 2 exp"));
	}
	
	@Test
	void switchingToCreativeTellsWhetherPlacedBlocksGiveExp() {
		assertTrue(run("join Builder", "gamemode Builder creative").contains("[Builder] [GKSkyblock] Blocks you place will not give skill EXP"));
		assertTrue(run("gamemode Builder survival", "cmd Builder expblock", "gamemode Builder creative").contains("[Builder] [GKSkyblock] Blocks you place will give skill EXP"));
	}
	
	@Test
	void skillsOpensTheMenuAndClicksWalkThroughItsPages() {
		run("join Walker", "cmd Walker expblock");
		// 21 obsidian at 24 EXP each make 504, which getLevel turns into level 2.
		for(int x = 0; x < 21; x++) run("place Walker " + x + " 80 0 OBSIDIAN", "break Walker " + x + " 80 0");
		run("tick 2");
		
		String base = run("cmd Walker skills");
		assertTrue(base.contains("opens Your Skills") && base.contains("13 STONE_PICKAXE:0 x1 Mining [Level: 2, EXP: 504.0]"), base);
		// Slot 13 is Mining (9 + 2 × 2); levels 1 and 2 show the reached pane and level 3 the
		// unreached one.
		String mining = run("click Walker 13");
		assertTrue(mining.contains("opens Mining Skill\n  0 STAINED_GLASS_PANE:5 x1 Mining Level 1") && mining.contains("1 STAINED_GLASS_PANE:5 x1 Mining Level 2")
				&& mining.contains("2 STAINED_GLASS_PANE:14 x1 Mining Level 3"), mining);
		// Slot 35 switches between the 1–25 and 26–50 pages; 27 goes back and 22 on the overview
		// closes it.
		assertTrue(run("click Walker 35").contains("opens Mining Skill\n  0 STAINED_GLASS_PANE:14 x1 Mining Level 26"));
		assertTrue(run("click Walker 35").contains("opens Mining Skill\n  0 STAINED_GLASS_PANE:5 x1 Mining Level 1"));
		assertTrue(run("click Walker 27").contains("opens Your Skills"));
		assertTrue(run("click Walker 22").contains("closes the inventory\nWalker has no inventory open"));
	}
	
	@Test
	void clicksOnLevelsOrTheOwnInventoryChangeNothing() {
		run("join Idler", "hold Idler DIAMOND", "cmd Idler skills", "click Idler 11");
		// The console click empties the slot unless the event is cancelled, so the pane still
		// being there shows the menu cancelled the click.
		String pane = run("click Idler 0");
		assertTrue(pane.startsWith("Idler sees Farming Skill\n  0 STAINED_GLASS_PANE:14 x1 Farming Level 1"), pane);
		// raw slot 36 is the item in hand, in the player's own inventory below the menu
		assertTrue(run("click Idler 36").startsWith("Idler sees Farming Skill\n  0 STAINED_GLASS_PANE:14"));
	}
	
	
	public static class Watcher implements Listener {
		PClass picker;
		@EventHandler(priority = EventPriority.MONITOR)
		public void onPickup(PlayerPickupItemEvent e) {
			picker = PClass.getPlayer(e.getPlayer());
		}
	}
	
	@Test
	void coinsGoIntoThePurseInsteadOfTheInventory() {
		Watcher watcher = new Watcher();
		Bukkit.getPluginManager().registerEvents(watcher, Main.getMain());
		String printed = run("join Collector", "pickup Collector IRON_INGOT &6coin_iron_10");
		// A gold-coloured coin name is taken as coins: the player hears ORB_PICKUP and the item is
		// removed instead of entering the inventory.
		assertTrue(printed.contains("[Collector] hears ORB_PICKUP\nremoved IRON_INGOT:0 x1 coin_iron_10"), printed);
		assertEquals(10, watcher.picker.lastPickedUpCoins);
		// The amount stays for 59 ticks and is cleared to 0 on the 60th.
		run("tick 59");
		assertEquals(10, watcher.picker.lastPickedUpCoins);
		run("tick 1");
		assertEquals(0, watcher.picker.lastPickedUpCoins);
		
		assertFalse(run("pickup Collector DIAMOND &6coin_diamond_25").contains("picked up"));
		// 10 from the iron coin plus 25 from the diamond one.
		assertEquals(35, data("Collector").getDouble("purse"));
	}
	
	@Test
	void otherItemsArePickedUpAsUsual() {
		String printed = run("join Finder", "pickup Finder GOLD_INGOT &6coin_gold_5", "pickup Finder GOLD_INGOT &ecoin_gold_5", "pickup Finder COBBLESTONE coin");
		// Only the &6-coloured name counts: the &e coin and the plain "coin" are picked up as
		// usual, so the purse holds 5.
		assertTrue(printed.contains("Finder picked up GOLD_INGOT:0 x1 coin_gold_5\n") && printed.contains("Finder picked up COBBLESTONE:0 x1 coin\n"), printed);
		assertEquals(5, data("Finder").getDouble("purse"));
	}
	
}
