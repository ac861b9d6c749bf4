// Stand-in for the Bukkit API (see README).
package org.bukkit.event;

public abstract class Event {
	public String getEventName() { return getClass().getSimpleName(); }
}
