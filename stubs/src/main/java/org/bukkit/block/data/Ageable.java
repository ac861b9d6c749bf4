// Stand-in for the Bukkit API (see README). Only the plug-in's 1.13+ branch names it.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
	int getAge();
	int getMaximumAge();
}
