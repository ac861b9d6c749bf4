/*
 * Starts the plug-in and answers its three player commands. onEnable keeps the instance for
 * getMain, writes the default config.yml, loads the shared files into Files and registers
 * SkillListeners, in that order, so Files reads a config that already exists. The skills command
 * builds the player's menu pages and opens the overview; expblock and blockbypass each flip one
 * flag in the player's data file and report the new state.
 */
package gk.skyblock;

import gk.skyblock.skills.SkillLevelsInventory;
import gk.skyblock.skills.SkillListeners;
import gk.skyblock.utils.PlayerData;
import gk.skyblock.utils.enums.SkillType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private static Main main;
	
	public static Main getMain() {
		return main;
	}
	
	@Override
	public void onEnable() {
		main = this;
		saveDefaultConfig();
		Files.load(this);
		Bukkit.getPluginManager().registerEvents(new SkillListeners(this), this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player p = (Player) sender;
		
		switch(cmd.getName()) {
			case "skills":
				SkillLevelsInventory.createInventories(p);
				p.openInventory(SkillLevelsInventory.playerMap.get(p).get(SkillType.BASE).get(0));
				return true;
			case "expblock":
				boolean expBlock = !PlayerData.getEXPBlock(p);
				PlayerData.setEXPBlock(p, expBlock);
				p.sendMessage(ChatColor.GOLD + "[GKSkyblock] Blocks you place will now " + (expBlock ? "" : "not ") + "give skill EXP when broken by players!");
				return true;
			case "blockbypass":
				boolean bypass = !PlayerData.getBlockBypass(p);
				PlayerData.setBlockBypass(p, bypass);
				p.sendMessage(ChatColor.GOLD + "[GKSkyblock] Block bypass is now " + (bypass ? "on" : "off") + "!");
				return true;
		}
		
		// Returning false makes Bukkit show the command's usage from plugin.yml.
		return false;
	}
	
}
