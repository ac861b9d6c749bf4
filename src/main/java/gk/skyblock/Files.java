package gk.skyblock;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class Files {
	
	public static YamlConfiguration cfg;
	
	// encrypted records of the blocks placed with the EXP-block switch on
	public static File blockData;
	public static YamlConfiguration blockDataConfig;
	
	public static void load(Main plugin) {
		cfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
		blockData = new File("plugins/GKSkyblock/blockData");
		blockDataConfig = YamlConfiguration.loadConfiguration(blockData);
	}
	
}
