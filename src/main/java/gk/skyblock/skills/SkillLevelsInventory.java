/*
 * Builds each player's skill menu from their stored EXP and keeps it in playerMap, where Main's
 * skills command fetches the overview page. Each createInventories call replaces the player's
 * whole entry, so the pages show EXP as it was when they were built.
 */
package gk.skyblock.skills;

import com.cryptomorin.xseries.XMaterial;

import gk.skyblock.utils.PlayerData;
import gk.skyblock.utils.enums.SkillType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkillLevelsInventory {
	
	public static HashMap<Player, HashMap<SkillType, ArrayList<Inventory>>> playerMap = new HashMap<>();
	
	// level N is reached at a total EXP of 50 x N x (N + 1)
	public static int getLevel(double exp) {
		// Counts up while the total reaches the next threshold: 504 EXP passes 100 and 300 but not
		// 600, giving level 2; negative EXP gives 0, and 127,500 or more gives the cap of 50.
		int level = 0;
		while(level < 50 && exp >= 50D*(level+1)*(level+2)) level++;
		return level;
	}
	
	// the player's pages, built from their current EXP: "Your Skills", then two pages for each skill
	public static void createInventories(Player p) {
		HashMap<SkillType, ArrayList<Inventory>> pages = new HashMap<>();
		Inventory base = Bukkit.createInventory(p, 27, SkillType.BASE.getName());
		XMaterial[] icons = {XMaterial.WHEAT, XMaterial.STONE_PICKAXE, XMaterial.OAK_SAPLING};
		
		for(SkillType skill : SkillType.values()) {
			if(skill == SkillType.BASE) continue;
			
			double exp = PlayerData.getSkillEXP(p, skill);
			int level = getLevel(exp);
			// Skills land in slots 11, 13 and 15 (9 + ordinal × 2) and take icons[ordinal − 1], so
			// BASE must stay first and each skill needs an icon; a fourth skill would index past
			// the array.
			base.setItem(9+skill.ordinal()*2, getItem(icons[skill.ordinal()-1], ChatColor.GREEN + skill.getName(), ChatColor.GRAY + "Level: " + level, ChatColor.GRAY + "EXP: " + exp));
			
			ArrayList<Inventory> skillPages = new ArrayList<>();
			for(int page = 0; page < 2; page++) {
				Inventory inv = Bukkit.createInventory(p, 36, skill.getName() + " Skill");
				for(int slot = 0; slot < 25; slot++) {
					// Page 0 holds levels 1–25 and page 1 levels 26–50; at level 2, the panes for
					// 1 and 2 are LIME and the rest RED.
					int n = page*25+slot+1;
					XMaterial pane = level >= n ? XMaterial.LIME_STAINED_GLASS_PANE : XMaterial.RED_STAINED_GLASS_PANE;
					inv.setItem(slot, getItem(pane, (level >= n ? ChatColor.GREEN : ChatColor.RED) + skill.getName() + " Level " + n));
				}
				inv.setItem(27, getItem(XMaterial.ARROW, ChatColor.GREEN + "Go Back"));
				inv.setItem(31, getItem(XMaterial.BARRIER, ChatColor.RED + "Close"));
				inv.setItem(35, getItem(XMaterial.ARROW, ChatColor.GREEN + (page == 0 ? "Levels 26 - 50" : "Levels 1 - 25")));
				skillPages.add(inv);
			}
			pages.put(skill, skillPages);
		}
		
		base.setItem(22, getItem(XMaterial.BARRIER, ChatColor.RED + "Close"));
		pages.put(SkillType.BASE, new ArrayList<>(Arrays.asList(base)));
		playerMap.put(p, pages);
	}
	
	private static ItemStack getItem(XMaterial material, String name, String... lore) {
		ItemStack item = material.parseItem();
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}
	
}
