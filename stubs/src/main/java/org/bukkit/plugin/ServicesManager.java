// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * One provider a service type; a later registration replaces an earlier one.
 */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        // Bukkit keeps every provider, ordered by priority.
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    /** The registration for a service type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
