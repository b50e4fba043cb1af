package com.valdeno;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import standin.ServerHost;

/**
 * The plug-in on the stand-in server, loaded through its plugin.yml, with a data folder of the
 * test's own.
 */
final class Session {
    final ServerHost host;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * This is how much of the output earlier runs already returned, so each run gives back only
     * what is new.
     */
    private int read;

    /**
     * The vault flag chooses whether the server offers an economy; without one the plug-in
     * disables itself.
     */
    Session(Path folder, boolean vault) throws Exception {
        host = new ServerHost(folder, vault, new PrintStream(output, true, StandardCharsets.UTF_8),
                List.of(Path.of("target/classes")));
    }

    /** Takes the lines and gives back what the server printed for them. */
    String run(String... lines) {
        // With no lines, this returns what was printed since the last call, such as the start-up
        // log.
        for (String line : lines) {
            host.handle(line);
        }
        String all = output.toString(StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    Player player(String name) {
        return host.server.getPlayer(ServerHost.idOf(name));
    }

    double balance(String name) {
        // The balance is read through the offline player, so it still works after the player
        // quits.
        return host.economy.getBalance(host.server.getOfflinePlayer(ServerHost.idOf(name)));
    }

    /** How many of a material the player holds, over all slots. */
    int count(String name, Material material) {
        int count = 0;
        // Storage contents are the 36 main and hotbar slots, so armour and the off hand are not
        // counted.
        for (ItemStack stack : player(name).getInventory().getStorageContents()) {
            if (stack != null && stack.getType() == material) count += stack.getAmount();
        }
        return count;
    }

    /** What is in a slot of what the player has open, or null. */
    ItemStack slot(String name, int slot) {
        // With no menu open, the top inventory is the crafting grid.
        return player(name).getOpenInventory().getTopInventory().getItem(slot);
    }

    String title(String name) {
        return player(name).getOpenInventory().getTitle();
    }
}
