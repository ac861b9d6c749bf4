/*
 * Turns block breaks, skill-menu clicks and coin pickups into skill EXP, inventory navigation and
 * purse credit. Breaking a recognised block cancels the server's own break, drops its items by
 * hand, swaps it for a temporary block and schedules its restore. EXP is granted two ticks later,
 * and only if the block then matches the expected material. Blocks placed while a player's
 * EXP-block flag is set are recorded under an encrypted location key in the block-data file. A
 * break reads and clears that record, and the static blockMap is checked by every restore task.
 */
package gk.skyblock.skills;

import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;

import gk.skyblock.Files;
import gk.skyblock.Main;
import gk.skyblock.PClass;
import gk.skyblock.api.SkyblockSkillExpGainEvent;
import gk.skyblock.enchants.Enchanting;
import gk.skyblock.utils.PlayerData;
import gk.skyblock.utils.enums.SkillType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener; each handler reads configuration from Files.cfg and player
 * state from PlayerData and PClass.
 */
public class SkillListeners implements Listener {
	
	/**
	 * Main instance handed in by the constructor; the scheduled tasks below use Main.getMain()
	 * instead.
	 */
	public Main plugin;
	
	public SkillListeners(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Per-world list of blocks waiting to be restored. getOrDefault returns a new, unstored list
	 * for a world with no entry, so adds and removes only take effect for worlds already present
	 * in the map.
	 */
	public static HashMap<World, ArrayList<Block>> blockMap = new HashMap<>();
	
	/**
	 * Sets the block to id/data straight away, then schedules one task that writes newId/newData
	 * after the delay. Callers pass the block's current id and data, so the first call only
	 * re-applies its state.
	 */
	public static void regenerateBlock(int id, byte data, int newId, byte newData, Block block, int seconds) {
		block.setTypeIdAndData(id, data, true);
		
		// Bukkit counts ticks at 20 per second, so seconds*20 turns the argument into ticks; 20
		// seconds gives 400 ticks and 8 gives 160.
		new BukkitRunnable() {
			public void run() {
				// Before restoring, checks whether the block has become air or has been dropped
				// from its world's list in blockMap.
				if(block.getType() == XMaterial.AIR.parseMaterial()
						|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
				block.setTypeIdAndData(newId, newData, true);
			}
		}.runTaskLater(Main.getMain(), seconds*20);
	}
	
	/**
	 * Treats every view whose title contains "Skill" as a skill menu, cancels all clicks in it and
	 * routes the click by the clicked item's type and display name.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		
		if(e.getView().getTitle().contains("Skill")) {
			
			// Cancelling first stops items from being taken from or moved into the menu, even when
			// a later check returns.
			e.setCancelled(true);
			
			try {
				
				// Clicks in the player's own inventory are cancelled but trigger nothing.
				if(e.getClickedInventory().equals(e.getWhoClicked().getInventory())) {
					return;
				}
				
				// Stained glass fills empty slots and does nothing when clicked.
				if(e.getCurrentItem().getType().toString().contains("STAINED_GLASS")) {
					return;
				}
				
				if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Close")) {
					e.getWhoClicked().closeInventory();
					return;
				}
				
				// On the top-level menu, whose title contains "Your Skills", Go Back does nothing;
				// elsewhere it reopens page 0 of the BASE entry.
				if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Go Back")) {
					if(e.getView().getTitle().contains("Your Skills")) return;
					
					// SkillLevelsInventory.playerMap holds, per player and skill, a list of pages;
					// index 0 is the first page.
					p.openInventory(SkillLevelsInventory.playerMap.get(p).get(SkillType.BASE).get(0));
					
					return;
				}
				
				// Arrows switch pages inside one skill; an arrow whose name matches neither page
				// label opens the BASE menu, and execution then falls through to the skill-name
				// loop below.
				if(e.getCurrentItem().getType() == XMaterial.ARROW.parseMaterial()) {
					
					if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Levels 1")) {
						// The skill comes from the title text before "Sk": for "Mining Skill",
						// indexOf("Sk") is 7, substring(0, 6) is "Mining", and stripping spaces
						// and upper-casing gives MINING. The -1 removes the space before "Sk". A
						// title that names no SkillType makes valueOf throw, and the catch below
						// swallows it.
						SkillType skill = SkillType.valueOf(e.getView().getTitle().substring(0, e.getView().getTitle().indexOf("Sk")-1).replace(" ", "").toUpperCase());
						e.getWhoClicked().openInventory(SkillLevelsInventory.playerMap.get(p).get(skill).get(0));
						return;
					}
					
					// Second page; index 1 of the skill's page list.
					if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Levels 26")) {
						SkillType skill = SkillType.valueOf(e.getView().getTitle().substring(0, e.getView().getTitle().indexOf("Sk")-1).replace(" ", "").toUpperCase());
						e.getWhoClicked().openInventory(SkillLevelsInventory.playerMap.get(p).get(skill).get(1));
						return;
					}
					
					e.getWhoClicked().openInventory(SkillLevelsInventory.playerMap.get(p).get(SkillType.BASE).get(0));
				}
				
				// Opens the first page of every skill whose name appears in the display name, so
				// when several match, the last one opened is what the player sees.
				for(SkillType skills : SkillType.values()) {
					if(e.getCurrentItem().getItemMeta().getDisplayName().contains(skills.getName())) {
						e.getWhoClicked().openInventory(SkillLevelsInventory.playerMap.get(p).get(skills).get(0));
					}
				}
				
			}catch(Exception ex) {}
			
		}
		
	}
	
	/**
	 * Records a placed block only when the placer's EXP-block flag is on, so that onBreak can
	 * later grant EXP for it.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) throws IOException {
		if(PlayerData.getEXPBlock(e.getPlayer())) {
			
			// Dots in the serialized location become "```" because Bukkit configuration paths
			// treat '.' as a section separator. Both the key and the value "true" are encrypted
			// with the same key string that onBreak uses.
			Files.blockDataConfig.set(PlayerData.encrypt(PlayerData.getSerializedLocation(e.getBlock().getLocation()).replace(".", "```"), "ENCRYPTION_KEY_PLACEHOLDER"), PlayerData.encrypt("true", "ENCRYPTION_KEY_PLACEHOLDER"));
			
			try {
				Files.blockDataConfig.save(Files.blockData);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			// After saving, the file handle and configuration are rebuilt from disk, so
			// Files.blockDataConfig reflects what was just written.
			Files.blockData = new File("plugins/GKSkyblock/blockData");
			Files.blockDataConfig = YamlConfiguration.loadConfiguration(Files.blockData);
			
		}
	}
	
	/**
	 * LOWEST priority makes this run before other handlers of this event, so later plugins see the
	 * cancel or uncancel decided here.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBreak(BlockBreakEvent e) throws IOException {
		
		boolean regenerate = true;
		
		// Worlds whose name contains any listed string, or equals any exact name below, are left
		// entirely to the server.
		for(String s : Files.cfg.getStringList("mining.disabledWorlds.containsName")) {
			if(e.getPlayer().getWorld().getName().contains(s)) {
				return;
			}
		}
		
		for(String s : Files.cfg.getStringList("mining.disabledWorlds.exactName")) {
			if(e.getPlayer().getWorld().getName().equals(s)) {
				return;
			}
		}
		
		// A break already cancelled before this handler runs is ignored.
		if(!e.isCancelled()) {
			
			if(Files.cfg.getBoolean("skills.enabled")) {
			
				// Creative players never trigger regeneration, and further down their break is
				// left uncancelled.
				if(e.getPlayer().getGameMode() == GameMode.CREATIVE) {
					regenerate = false;
				}
				
				// With regeneration off, the break still continues for EXP only when
				// giveExpOnBypass is true; otherwise it returns and the server handles the break.
				if(!Files.cfg.getBoolean("regeneratingBlocks.enabled")) {
					regenerate = false;
					if(!Files.cfg.getBoolean("regeneratingBlocks.giveExpOnBypass")) return;
				}
				
				PClass pS = PClass.getPlayer(e.getPlayer());
				
				// Per-player bypass works the same way as the global switch above.
				if(PlayerData.getBlockBypass(e.getPlayer())) {
					regenerate = false;
					if(!Files.cfg.getBoolean("regeneratingBlocks.giveExpOnBypass")) return;
				}
				
				// Cancelling stops the normal break and its drops; the cases below drop items
				// themselves or uncancel for blocks that should break normally.
				e.setCancelled(true);
				
				if(e.getPlayer().getGameMode() == GameMode.CREATIVE) {
					e.setCancelled(false);
				}
				
				Block block = e.getBlock();
				Material whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
				
				// Non-cobblestone blocks become the player's brokenBlock; the COBBLESTONE case
				// reads it, and the log, leaf and flower cases take its data value for
				// regeneration.
				if(!e.getBlock().getType().equals(XMaterial.COBBLESTONE.parseMaterial())) {
					pS.brokenBlock = e.getBlock();
				}
				
				// Without regeneration, the block is taken out of blockMap so the checks in any
				// pending restore task see it as no longer listed.
				if(!regenerate) blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).remove(block);
				
				SkyblockSkillExpGainEvent event = null;
				boolean giveEXP = true;
				
				// EXP is only possible when the stored block data maps this location key to true.
				// The entry is then rewritten to false so the same placement grants EXP once; any
				// other location sets giveEXP to false.
				if(PlayerData.getBlockDataLocations().getOrDefault(PlayerData.getSerializedLocation(block.getLocation()).replace(".", "```"), false)) {
					
					Files.blockDataConfig.set(PlayerData.encrypt(PlayerData.getSerializedLocation(block.getLocation()).replace(".", "```"), "ENCRYPTION_KEY_PLACEHOLDER"), PlayerData.encrypt("false", "ENCRYPTION_KEY_PLACEHOLDER"));
					
					try {
						Files.blockDataConfig.save(Files.blockData);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					
					// Same save-then-reload order as in onBlockPlace.
					Files.blockData = new File("plugins/GKSkyblock/blockData");
					Files.blockDataConfig = YamlConfiguration.loadConfiguration(Files.blockData);
					
				}else giveEXP = false;
				
				// On servers that support 1.13 block data, crop ripeness comes from Ageable;
				// getBlockData is fetched by reflection so the class still loads on older APIs.
				if(XMaterial.supports(13)) {
					try {
						Method method = block.getClass().getMethod("getBlockData");
						BlockData blockData = (BlockData) method.invoke(block);
						if(blockData instanceof Ageable) {
							Ageable ageable = (Ageable) blockData;
							// Any Ageable block at its maximum age yields 4 farming EXP; younger
							// crops leave event null.
							if(ageable.getAge() == ageable.getMaximumAge()) event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 4D);
						}
					} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {}
				}else {
					// Older servers use the raw data byte: wheat, potato and carrot need data 7,
					// cocoa needs data 2, and sugar cane and cactus need data of at least 1.
					if((XMaterial.matchXMaterial(block.getType()).equals(XMaterial.WHEAT) 
							|| XMaterial.matchXMaterial(block.getType()).equals(XMaterial.POTATO)
							|| XMaterial.matchXMaterial(block.getType()).equals(XMaterial.CARROT))
							&& block.getData() == 7) {
						event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 4D);
					}
					if(XMaterial.matchXMaterial(block.getType()).equals(XMaterial.COCOA_BEANS) && block.getData() == 2) {
						event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 4D);
					}
					if(XMaterial.matchXMaterial(block.getType()).equals(XMaterial.SUGAR_CANE) && block.getData() >= 1) {
						event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 2D);
						// one extra gain for every cane block stacked above
						Location above = block.getLocation().add(0, 1, 0);
						// Each cane found above fires its own 2-EXP event right away, not in the
						// delayed check; a cane with two canes above gives two immediate gains
						// plus the deferred 2. Nothing fires here when giveEXP is false.
						while(giveEXP && block.getWorld().getBlockAt(above).getType().equals(XMaterial.SUGAR_CANE.parseMaterial())) {
							SkyblockSkillExpGainEvent stackedGain = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 2D);
							Bukkit.getPluginManager().callEvent(stackedGain);
							if(!stackedGain.isCancelled()) stackedGain.run();
							above.add(0, 1, 0);
						}
					}
					if(XMaterial.matchXMaterial(block.getType()).equals(XMaterial.CACTUS) && block.getData() >= 1) {
						event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 2D);
						// one extra gain for every cactus block stacked above
						Location above = block.getLocation().add(0, 1, 0);
						// Same stacking rule as for sugar cane, checking cactus blocks above.
						while(giveEXP && block.getWorld().getBlockAt(above).getType().equals(XMaterial.CACTUS.parseMaterial())) {
							SkyblockSkillExpGainEvent stackedGain = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 2D);
							Bukkit.getPluginManager().callEvent(stackedGain);
							if(!stackedGain.isCancelled()) stackedGain.run();
							above.add(0, 1, 0);
						}
					}
					// Melon gives 4 and pumpkin 4.5 farming EXP, with no age check.
					if(XMaterial.matchXMaterial(block.getType()).equals(XMaterial.MELON)) event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 4D);
					if(XMaterial.matchXMaterial(block.getType()).equals(XMaterial.PUMPKIN)) event = new SkyblockSkillExpGainEvent(PClass.getPlayer(e.getPlayer()), SkillType.FARMING, 4.5D);
				}
				
				// A farming event from above survives unless a case below replaces it; crops reach
				// the default case, which lets them break normally.
				switch(XMaterial.matchXMaterial(block.getType())) {
					
					// Stone always becomes cobblestone, even without regeneration, and goes back
					// to stone after 140 ticks (7 seconds).
					case STONE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 1D);
						
						// The break is cancelled, so drops are spawned by hand at the block.
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						block.setType(XMaterial.COBBLESTONE.parseMaterial());
						whatFinalMatShouldBe = XMaterial.COBBLESTONE.parseMaterial();
						
						blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
						
						new BukkitRunnable() {
							public void run() {
								if(block.getType() == XMaterial.AIR.parseMaterial()
										|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
								block.setType(XMaterial.STONE.parseMaterial());
							}
						}.runTaskLater(Main.getMain(), 7*20);
						
						break;
						
					// All three branches do the same thing: 1 mining EXP, manual drops and, when
					// regenerating, bedrock that becomes stone after 140 ticks.
					case COBBLESTONE:
						
						// brokenBlock was not updated for this block, since it is cobblestone, so
						// it still holds the player's previous non-cobblestone break, or null if
						// there has been none.
						if(pS.brokenBlock != null) {
							
							if(pS.brokenBlock.getType().equals(XMaterial.COBBLESTONE.parseMaterial())) {
								
								event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 1D);
								
								for(ItemStack itemStack : block.getDrops()) {
									block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
								}
								
								if(regenerate) {
									block.setType(XMaterial.BEDROCK.parseMaterial());
									whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
									
									blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
									
									new BukkitRunnable() {
										public void run() {
											if(block.getType() == XMaterial.AIR.parseMaterial()
													|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
											block.setType(XMaterial.STONE.parseMaterial());
										}
									}.runTaskLater(Main.getMain(), 7*20);
								}
								
							}else {
								
								event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 1D);
								
								for(ItemStack itemStack : block.getDrops()) {
									block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
								}
								
								if(regenerate) {
									block.setType(XMaterial.BEDROCK.parseMaterial());
									whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
									
									blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
									
									new BukkitRunnable() {
										public void run() {
											if(block.getType() == XMaterial.AIR.parseMaterial()
													|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
											block.setType(XMaterial.STONE.parseMaterial());
										}
									}.runTaskLater(Main.getMain(), 7*20);
								}
								
							}
							
						}else {
							
							event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 1D);
							
							for(ItemStack itemStack : block.getDrops()) {
								block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
							}
							
							if(regenerate) {
								block.setType(XMaterial.BEDROCK.parseMaterial());
								whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
								
								blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
								
								new BukkitRunnable() {
									public void run() {
										if(block.getType() == XMaterial.AIR.parseMaterial()
												|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
										block.setType(XMaterial.STONE.parseMaterial());
									}
								}.runTaskLater(Main.getMain(), 7*20);
							}
							
						}
				
						break;
						
					// Logs break normally, since the event is uncancelled, give 6 foraging EXP and
					// grow back after 20 seconds (400 ticks).
					case OAK_LOG: case DARK_OAK_LOG: case ACACIA_LOG: case BIRCH_LOG: case JUNGLE_LOG: case SPRUCE_LOG:
					case STRIPPED_OAK_LOG: case STRIPPED_DARK_OAK_LOG: case STRIPPED_ACACIA_LOG: case STRIPPED_BIRCH_LOG: case STRIPPED_JUNGLE_LOG: case STRIPPED_SPRUCE_LOG:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.FORAGING, 6D);
						
						whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
						
						e.setCancelled(false);
						
						// brokenBlock was set to this same block above, so its data value is this
						// log's own.
						if(regenerate) regenerateBlock(block.getTypeId(), block.getData(), block.getTypeId(), pS.brokenBlock.getData(), e.getBlock(), 20);
						
						break;
						
					// Leaves break normally and regrow after 20 seconds but create no EXP event.
					case OAK_LEAVES: case DARK_OAK_LEAVES: case ACACIA_LEAVES: case BIRCH_LEAVES: case JUNGLE_LEAVES: case SPRUCE_LEAVES:
						
						e.setCancelled(false);
						
						whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
						
						if(regenerate) regenerateBlock(block.getTypeId(), block.getData(), block.getTypeId(), pS.brokenBlock.getData(), e.getBlock(), 20);
						
						break;
						
					// Dandelion, poppy and tall grass each give 0.5 foraging EXP, break normally
					// and are rewritten after 8 seconds using the fixed numeric id passed as
					// newId.
					case DANDELION:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.FORAGING, 0.5);
						
						e.setCancelled(false);
						
						whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
						
						if(regenerate) regenerateBlock(block.getTypeId(), block.getData(), 37, pS.brokenBlock.getData(), e.getBlock(), 8);
						
						break;
						
					case POPPY:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.FORAGING, 0.5);
						
						e.setCancelled(false);
						
						whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
						
						if(regenerate) regenerateBlock(block.getTypeId(), block.getData(), 38, pS.brokenBlock.getData(), e.getBlock(), 8);
						
						break;
						
					case TALL_GRASS:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.FORAGING, 0.5);
						
						e.setCancelled(false);
						
						whatFinalMatShouldBe = XMaterial.AIR.parseMaterial();
						
						if(regenerate) regenerateBlock(block.getTypeId(), block.getData(), 175, pS.brokenBlock.getData(), e.getBlock(), 8);
						
						break;
						
					// Every ore case follows one pattern: EXP by material (coal 5, iron 5, gold 6,
					// lapis 7, redstone 7, emerald 9, diamond 10, diamond block 15, netherrack
					// 0.5, quartz 5, glowstone 7, obsidian 24, end stone 3), manual drops, then
					// bedrock until the same material is restored 140 ticks later.
					case COAL_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 5D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						// Without regeneration the block keeps its type, so finalMat stays AIR and
						// the delayed check below does not match.
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.COAL_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case IRON_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 5D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.IRON_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case GOLD_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 6D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.GOLD_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case LAPIS_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 7D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.LAPIS_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case REDSTONE_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 7D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.REDSTONE_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case EMERALD_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 9D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.EMERALD_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case DIAMOND_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 10D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.DIAMOND_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case DIAMOND_BLOCK:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 15D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.DIAMOND_BLOCK.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case NETHERRACK:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 0.5);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.NETHERRACK.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case NETHER_QUARTZ_ORE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 5D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.NETHER_QUARTZ_ORE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case GLOWSTONE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 7D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.GLOWSTONE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case OBSIDIAN:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 24D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.OBSIDIAN.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					case END_STONE:
						
						event = new SkyblockSkillExpGainEvent(pS, SkillType.MINING, 3D);
						
						for(ItemStack itemStack : block.getDrops()) {
							block.getWorld().dropItemNaturally(block.getLocation(), itemStack);
						}
						
						if(regenerate) {
							block.setType(XMaterial.BEDROCK.parseMaterial());
							whatFinalMatShouldBe = XMaterial.BEDROCK.parseMaterial();
							
							blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).add(block);
							
							new BukkitRunnable() {
								public void run() {
									if(block.getType() == XMaterial.AIR.parseMaterial()
											|| !blockMap.getOrDefault(block.getWorld(), new ArrayList<>()).contains(block)) cancel();
									block.setType(XMaterial.END_STONE.parseMaterial());
								}
							}.runTaskLater(Main.getMain(), 7*20);
						}
						
						break;
						
					// Unlisted blocks, including crops, break normally; event keeps any farming
					// gain set earlier.
					default:
							
						e.setCancelled(false);
						
						break;
						
				}
				
				try {
					
					// Enchanting.getEnchants reads the held item's enchants; failures, such as an
					// empty hand, are swallowed by the catch.
					if(Enchanting.getEnchants(e.getPlayer().getItemInHand()).containsKey("Experience")) {
						// r runs from 0 to 99. At level 2 the limit is 25, so values 0 to 25 (26
						// chances in 100) double the dropped vanilla EXP; level 8 or higher always
						// doubles.
						int r = new Random().nextInt(100);
						if(r <= 12.5*Enchanting.getEnchants(e.getPlayer().getItemInHand()).get("Experience")) e.setExpToDrop(e.getExpToDrop()*2);
					}
					
				}catch(Exception ex) {}
				
				// Anonymous classes can capture only effectively final locals, hence the copies.
				SkyblockSkillExpGainEvent finalEvent = event;
				Material finalMat = whatFinalMatShouldBe;
				boolean finalGiveEXP = giveEXP;
				
				// grant the EXP only if the block ended up as the expected material
				new BukkitRunnable() {
					public void run() {
						if(finalMat != null) {
							// Compares the block's current XMaterial name with the expected one. A
							// log broken normally is air by then and matches AIR; an ore swapped
							// to bedrock matches BEDROCK.
							boolean endedAsFinalMat = XMaterial.matchXMaterial(block.getWorld().getBlockAt(new Location(block.getWorld(), block.getX(), block.getY(), block.getZ())).getType()).toString()
									.equals(
											XMaterial.matchXMaterial(finalMat).toString());
							// The gain is fired as a Bukkit event first, so other listeners can
							// cancel it before run() applies it.
							if(endedAsFinalMat && finalEvent != null && finalGiveEXP) {
								Bukkit.getPluginManager().callEvent(finalEvent);
								if(!finalEvent.isCancelled()) finalEvent.run();
							}
						}
					}
				}.runTaskLater(Main.getMain(), 2);
				
			}
			
		}
		
	}
	
	/**
	 * Coins are dropped items whose gold-coloured display name contains coin_iron_, coin_gold_ or
	 * coin_diamond_ followed by an amount. Picking one up credits the purse instead of adding the
	 * item.
	 */
	@EventHandler
	public void onCoinPickUp(PlayerPickupItemEvent e) throws IOException {
		Player p = e.getPlayer();
		PClass pS = PClass.getPlayer(p);
		
		try {
			ItemMeta meta = e.getItem().getItemStack().getItemMeta();
			
			// The amount is the third underscore-separated part: gold-coloured "coin_gold_50"
			// splits into the coloured "coin", "gold" and "50", giving 50. Items without meta, a
			// display name or a numeric third part throw before the pickup is cancelled, so they
			// are picked up normally.
			int amount = Integer.parseInt(meta.getDisplayName().split("_")[2]);
			
			if(meta.getDisplayName().contains(ChatColor.GOLD + "coin_iron_")) {
				// The three coin kinds run the same steps; only the name prefix differs.
				PlayerData.setPurseCoins(p, (int) (PlayerData.getPurseCoins(p)+amount));
				p.playSound(p.getLocation(), XSound.ENTITY_EXPERIENCE_ORB_PICKUP.parseSound(), 10F, 2F);
				e.setCancelled(true);
				e.getItem().remove();
				
				// lastPickedUpCoins keeps the latest amount for 60 ticks (3 seconds), then resets
				// to 0.
				pS.lastPickedUpCoins = amount;
				
				new BukkitRunnable() {
					public void run() {
						pS.lastPickedUpCoins = 0;
					}
				}.runTaskLater(Main.getMain(), 20*3);
				
			}else if(meta.getDisplayName().contains(ChatColor.GOLD + "coin_gold_")) {
				PlayerData.setPurseCoins(p, (int) (PlayerData.getPurseCoins(p)+amount));
				p.playSound(p.getLocation(), XSound.ENTITY_EXPERIENCE_ORB_PICKUP.parseSound(), 10F, 2F);
				e.setCancelled(true);
				e.getItem().remove();
				
				pS.lastPickedUpCoins = amount;
				
				new BukkitRunnable() {
					public void run() {
						pS.lastPickedUpCoins = 0;
					}
				}.runTaskLater(Main.getMain(), 20*3);
				
			}else if(meta.getDisplayName().contains(ChatColor.GOLD + "coin_diamond_")) {
				PlayerData.setPurseCoins(p, (int) (PlayerData.getPurseCoins(p)+amount));
				p.playSound(p.getLocation(), XSound.ENTITY_EXPERIENCE_ORB_PICKUP.parseSound(), 10F, 2F);
				e.setCancelled(true);
				e.getItem().remove();
				
				pS.lastPickedUpCoins = amount;
				
				new BukkitRunnable() {
					public void run() {
						pS.lastPickedUpCoins = 0;
					}
				}.runTaskLater(Main.getMain(), 20*3);
			}
			
		}catch(Exception ex) {}
	}
	
	/**
	 * Entering creative reminds the player, when skills are on, whether blocks they place will
	 * later grant EXP; this is the same flag onBlockPlace checks.
	 */
	@EventHandler
	public void onGamemodeChange(PlayerGameModeChangeEvent e) {
		if(e.getNewGameMode() == GameMode.CREATIVE) {
			if(Files.cfg.getBoolean("skills.enabled")) {
				String not = PlayerData.getEXPBlock(e.getPlayer()) ? "" : "not ";
				e.getPlayer().sendMessage(ChatColor.GOLD + "[GKSkyblock] Blocks you place will " + not + "give skill EXP when broken by players!");
			}
		}
	}
	
}
