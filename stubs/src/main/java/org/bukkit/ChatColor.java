// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GRAY('7'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }
	public String toString() { return "\u00a7" + code; }
	/**
	 * Only lowercase codes match here; Bukkit's strip pattern ignores case.
	 */
	public static String stripColor(String input) { return input == null ? null : input.replaceAll("\u00a7[0-9a-fk-or]", ""); }
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) { return textToTranslate.replaceAll(altColorChar + "([0-9a-fk-or])", "\u00a7$1"); }
}
