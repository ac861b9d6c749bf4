/*
 * Turns lore lines into name-to-level entries: colour codes and outer spaces are stripped, then a
 * line ending in a space and digits splits at its last space, so "§9Experience 8" gives Experience
 * → 8, and a repeated name keeps its last level.
 */
package gk.skyblock.enchants;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Enchanting {
	
	// enchantments are lore lines of the form "<Name> <level>"
	public static HashMap<String, Integer> getEnchants(ItemStack item) {
		HashMap<String, Integer> enchants = new HashMap<>();
		ItemMeta meta = item.getItemMeta();
		
		if(meta.getLore() == null) return enchants;
		
		for(String line : meta.getLore()) {
			String stripped = ChatColor.stripColor(line).trim();
			if(stripped.matches(".+ \\d+")) {
				enchants.put(stripped.substring(0, stripped.lastIndexOf(' ')), Integer.parseInt(stripped.substring(stripped.lastIndexOf(' ')+1)));
			}
		}
		
		return enchants;
	}
	
}
