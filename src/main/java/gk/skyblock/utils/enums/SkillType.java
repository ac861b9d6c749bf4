/*
 * Menu page kinds with titles; BASE must stay first, as SkillLevelsInventory indexes by ordinal.
 */
package gk.skyblock.utils.enums;

public enum SkillType {
	
	BASE("Your Skills"), FARMING("Farming"), MINING("Mining"), FORAGING("Foraging");
	
	private String name;
	
	SkillType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
