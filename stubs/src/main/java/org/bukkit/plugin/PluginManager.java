// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	// every listener's @EventHandler methods as {listener, method}, LOWEST priority first
	private final ArrayList<Object[]> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for(Method method : listener.getClass().getDeclaredMethods()) if(method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[]{listener, method});
		handlers.sort(Comparator.comparing(handler -> ((Method) handler[1]).getAnnotation(EventHandler.class).priority()));
	}

	// each handler whose parameter fits the event; one that throws is reported, and the rest still run
	public void callEvent(Event event) {
		for(Object[] handler : new ArrayList<>(handlers)) {
			Method method = (Method) handler[1];
			if(!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.setAccessible(true);
				method.invoke(handler[0], event);
			}catch(ReflectiveOperationException ex) {
				System.out.println("Could not pass event " + event.getEventName() + ": " + (ex.getCause() == null ? ex : ex.getCause()));
			}
		}
	}
}
