// Stand-in for the Bukkit API (see README). A task runs once its ticks have passed on the stand-in's clock.
package org.bukkit.scheduler;

import org.bukkit.craftbukkit.Main;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		Main.tasks.put(this, Main.currentTick + Math.max(1, delay));
		return this;
	}

	public void cancel() { Main.tasks.remove(this); }
}
