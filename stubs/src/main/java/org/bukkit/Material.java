// Stand-in for the Bukkit API (see README). 1.8 names and ids: only those that the plug-in, XSeries, the tests or the README name.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), COBBLESTONE(4), SAPLING(6), BEDROCK(7), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LOG(17), LEAVES(18),
	LAPIS_ORE(21), YELLOW_FLOWER(37), RED_ROSE(38), OBSIDIAN(49), MOB_SPAWNER(52), DIAMOND_ORE(56), DIAMOND_BLOCK(57), CROPS(59),
	REDSTONE_ORE(73), CACTUS(81), SUGAR_CANE_BLOCK(83), PUMPKIN(86), NETHERRACK(87), GLOWSTONE(89), MELON_BLOCK(103), ENDER_STONE(121),
	COCOA(127), EMERALD_ORE(129), CARROT(141), POTATO(142), QUARTZ_ORE(153), STAINED_GLASS_PANE(160), LEAVES_2(161), LOG_2(162),
	BARRIER(166), DOUBLE_PLANT(175), ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), STONE_PICKAXE(274), WHEAT(296);

	private final int id;

	Material(int id) { this.id = id; }
	public int getId() { return id; }

	public static Material getMaterial(int id) {
		for(Material material : values()) if(material.id == id) return material;
		return null;
	}

	public static Material getMaterial(String name) {
		for(Material material : values()) if(material.name().equals(name)) return material;
		return null;
	}
}
