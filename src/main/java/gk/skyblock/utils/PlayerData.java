/*
 * Stores each player's skill EXP, purse and two switches in a YAML file named by their UUID, and
 * reads the shared block records. Nothing is cached: every getter loads the file again and every
 * setter loads, changes one path and saves, so the next get sees the change. getBlockDataLocations
 * decrypts the records in Files.blockDataConfig with the same key string they were written with.
 */
package gk.skyblock.utils;

import gk.skyblock.Files;
import gk.skyblock.utils.enums.SkillType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerData {
	
	// the key string that SkillListeners encrypts the block records with
	private static final String BLOCK_DATA_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	
	private static File getFile(Player player) {
		return new File("plugins/GKSkyblock/playerData/" + player.getUniqueId() + ".yml");
	}
	
	private static YamlConfiguration getData(Player player) {
		return YamlConfiguration.loadConfiguration(getFile(player));
	}
	
	/**
	 * Loading first keeps the file's other paths; if saving fails the stack trace is printed and
	 * the change is lost.
	 */
	private static void set(Player player, String path, Object value) {
		YamlConfiguration data = getData(player);
		data.set(path, value);
		
		try {
			data.save(getFile(player));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A missing file or path reads as 0.
	 */
	public static double getSkillEXP(Player player, SkillType skill) {
		return getData(player).getDouble("skills." + skill.name());
	}
	
	public static void setSkillEXP(Player player, SkillType skill, double exp) {
		set(player, "skills." + skill.name(), exp);
	}
	
	public static double getPurseCoins(Player player) {
		return getData(player).getDouble("purse");
	}
	
	public static void setPurseCoins(Player player, double coins) {
		set(player, "purse", coins);
	}
	
	/**
	 * A missing flag reads as false, so the first expblock command turns it on.
	 */
	public static boolean getEXPBlock(Player player) {
		return getData(player).getBoolean("expBlock");
	}
	
	public static void setEXPBlock(Player player, boolean expBlock) {
		set(player, "expBlock", expBlock);
	}
	
	public static boolean getBlockBypass(Player player) {
		return getData(player).getBoolean("blockBypass");
	}
	
	public static void setBlockBypass(Player player, boolean blockBypass) {
		set(player, "blockBypass", blockBypass);
	}
	
	/**
	 * World "world" at 2, 20, 0 gives "world:2.0:20.0:0.0", since the coordinates print as
	 * doubles.
	 */
	public static String getSerializedLocation(Location location) {
		return location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
	}
	
	public static HashMap<String, Boolean> getBlockDataLocations() {
		HashMap<String, Boolean> locations = new HashMap<>();
		// Needs Files.load to have run; a value other than "true" (in any case) becomes false, and
		// a key or value that is not this cipher's Base64 output throws.
		for(String key : Files.blockDataConfig.getKeys(false)) {
			locations.put(decrypt(key, BLOCK_DATA_KEY), Boolean.valueOf(decrypt(Files.blockDataConfig.getString(key), BLOCK_DATA_KEY)));
		}
		return locations;
	}
	
	// AES under a key made from the key string: the same text always gives the same Base64, which has no '.'
	public static String encrypt(String text, String key) {
		return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
	}
	
	public static String decrypt(String text, String key) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
	}
	
	private static byte[] crypt(int mode, byte[] input, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key is the first 16 bytes of the key string's SHA-256, an AES-128 key; a new
			// Cipher is made on each call.
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16), "AES"));
			return cipher.doFinal(input);
		}catch(GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
}
