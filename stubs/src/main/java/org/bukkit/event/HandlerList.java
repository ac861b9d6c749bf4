// Stand-in for the Bukkit API (see README). The stand-in's PluginManager keeps the handlers itself.
package org.bukkit.event;

public class HandlerList {}
