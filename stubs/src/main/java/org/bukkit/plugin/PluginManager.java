// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-ins by name and the listeners they registered. A disabled plug-in's listeners are
 * dropped.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Plugin>> listeners = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** The plug-in of that name, or null. */
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        listeners.removeIf(entry -> entry.getValue() == plugin);
        if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.setEnabled(false);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws for a disabled plug-in; this stub does not.
        listeners.add(Map.entry(listener, plugin));
    }

    /** Calls each registered method marked EventHandler whose one parameter takes this event. */
    public void callEvent(Object event) {
        for (Map.Entry<Listener, Plugin> entry : new ArrayList<>(listeners)) {
            for (Method method : entry.getKey().getClass().getMethods()) {
                // Ignores EventPriority and ignoreCancelled, which Bukkit honours.
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + entry.getValue().getName());
                    (e.getCause() != null ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }
}
