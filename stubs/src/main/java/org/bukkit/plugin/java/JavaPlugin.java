// Stand-in for the Bukkit API (see README). A plug-in is made from its plugin.yml, as a server makes it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private Set<String> commands;

	@SuppressWarnings("unchecked")
	public static JavaPlugin load(URL description, ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<String, Object> yml;
		try(InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).newInstance();
		plugin.name = (String) yml.get("name");
		plugin.commands = yml.get("commands") instanceof Map ? ((Map<String, Object>) yml.get("commands")).keySet() : Collections.emptySet();
		return plugin;
	}

	public String getName() { return name; }
	/**
	 * Relative to the working directory here; Bukkit puts it beside the plugin's jar.
	 */
	public File getDataFolder() { return new File("plugins", name); }
	/**
	 * Stands in for Bukkit's getCommand, which returns the command or null rather than a boolean.
	 */
	public boolean hasCommand(String command) { return commands.contains(command); }

	// copies config.yml out of the plug-in's jar when the data folder has none
	public void saveDefaultConfig() {
		File config = new File(getDataFolder(), "config.yml");
		config.getParentFile().mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if(!config.exists()) Files.copy(in, config.toPath());
		}catch(IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
