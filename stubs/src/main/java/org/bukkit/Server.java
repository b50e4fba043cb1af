// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * The stand-in server's state: the players it has seen, who is online, the plug-in and services
 * managers, and where it prints.
 */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<UUID, Player> known = new HashMap<>();
    private final Set<UUID> online = new HashSet<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** The player's record, kept across quits, made on first sight. */
    public Player player(UUID id, String name) {
        return known.computeIfAbsent(id, key -> new Player(this, key, name));
    }

    public void setOnline(Player player, boolean isOnline) {
        if (isOnline) online.add(player.getUniqueId());
        else online.remove(player.getUniqueId());
    }

    public Player getPlayer(UUID id) {
        return online.contains(id) ? known.get(id) : null;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player seen = known.get(id);
        return seen != null ? seen : new OfflinePlayer(id, null);
    }

    public void print(String line) {
        out.println(line);
    }

    /** Prints a heading with the inventory's title, then each non-empty slot. */
    public void printInventory(String heading, Inventory inventory) {
        print(heading + " \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) print("  " + slot + ": " + describe(item));
        }
    }

    /** Material and amount, then the name, spawned type and lore where the stack has them. */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (!item.hasItemMeta()) return text.toString();
        if (item.getItemMeta().hasDisplayName()) {
            text.append(" \"").append(ChatColor.stripColor(item.getItemMeta().getDisplayName())).append('"');
        }
        if (item.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof CreatureSpawner spawner
                && spawner.getSpawnedType() != null) {
            text.append(" spawns ").append(spawner.getSpawnedType());
        }
        if (item.getItemMeta().hasLore()) {
            text.append(" | ").append(item.getItemMeta().getLore().stream()
                    .map(ChatColor::stripColor).collect(Collectors.joining(" | ")));
        }
        return text.toString();
    }
}
