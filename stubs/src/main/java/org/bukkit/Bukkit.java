// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import java.util.UUID;

/**
 * Static access to the running server.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static Inventory createInventory(Player owner, int size, String title) {
        // The owner is ignored here, unlike Bukkit, which keeps it as the inventory's holder.
        return new Inventory(size, title);
    }

    /** The online player with that id, or null. */
    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }
}
