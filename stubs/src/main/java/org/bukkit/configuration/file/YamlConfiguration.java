// Stand-in for the Bukkit API (see README). YAML goes through SnakeYAML; paths are dotted.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();

	// a missing or empty file gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(InputStream in = new FileInputStream(file)) {
			Object loaded = new Yaml().load(in);
			// A top level that is not a map loads empty silently here; Bukkit logs an error.
			if(loaded instanceof Map) config.root = (Map<String, Object>) loaded;
		}catch(IOException ex) {}
		return config;
	}

	public Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		return value;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length-1; i++) section = (Map<String, Object>) section.compute(keys[i], (key, old) -> old instanceof Map ? old : new LinkedHashMap<>());
		// A null value stays as a null entry here; Bukkit's set removes the path instead.
		section.put(keys[keys.length-1], value);
	}

	public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }
	public List<String> getStringList(String path) { return get(path) instanceof List ? new ArrayList<>((List<String>) get(path)) : new ArrayList<>(); }
	// the top-level keys: the plug-in asks for no deeper ones
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(root.keySet()); }

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(root, writer);
		}
	}
}
