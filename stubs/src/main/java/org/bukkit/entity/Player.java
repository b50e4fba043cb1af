// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player on the stand-in server. What they receive, open and hear is printed by the server.
 */
public class Player extends OfflinePlayer implements CommandSender {
    private final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory open;
    private int exp;

    public Player(Server server, UUID id, String name) {
        super(id, name);
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** What the player has open: their own inventory, titled "Crafting", when nothing else is. */
    public InventoryView getOpenInventory() {
        return new InventoryView(open != null ? open : inventory);
    }

    /** Opens an inventory; one already open is closed first, with its close event. */
    public InventoryView openInventory(Inventory inventory) {
        if (open != null) server.getPluginManager().callEvent(new InventoryCloseEvent(this, getOpenInventory()));
        open = inventory;
        server.printInventory(getName() + " opens", inventory);
        return getOpenInventory();
    }

    public void closeInventory() {
        InventoryView closed = getOpenInventory();
        open = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    public Location getLocation() {
        // A fresh empty location, unlike Bukkit, which gives the player's position.
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + getName() + "] sound " + sound);
    }

    public void giveExp(int amount) {
        // Only the total grows here, unlike Bukkit, which also raises the player's level and
        // progress.
        exp += amount;
    }

    public int getTotalExperience() {
        return exp;
    }
}
