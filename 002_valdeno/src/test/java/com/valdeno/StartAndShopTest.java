/*
 * Checks the plug-in's start-up and its /shop menus on a server host driven by Session lines. With
 * Vault present, the plug-in enables, writes its files and greets joining players. Without Vault
 * it disables itself, and its commands and spawner XP do nothing. Shop tests walk from the home
 * menu to a category, then an item, then the buying menu, where slot 22 buys.
 */
package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndShopTest {
    @TempDir
    Path folder;

    @Test
    void enablesWithVaultAndMakesItsFiles() throws Exception {
        Session session = new Session(folder, true);
        // session.run() with no lines returns the start-up log.
        assertTrue(session.run().contains("[TeamsOfClans] INFO: TeamsOfClans Shop enabled successfully!"));
        assertTrue(Files.isRegularFile(folder.resolve("plugins/TeamsOfClans/auctions.yml")));
        assertTrue(Files.isRegularFile(folder.resolve("plugins/TeamsOfClans/config.yml")));
    }

    @Test
    void withoutVaultItDisablesItselfAndDoesNothing() throws Exception {
        Session session = new Session(folder, false);
        assertTrue(session.run().contains("[TeamsOfClans] SEVERE: Vault economy not found! Plugin disabled."));
        assertFalse(((JavaPlugin) session.host.server.getPluginManager().getPlugin("TeamsOfClans")).isEnabled());

        String printed = session.run("join Alice", "Alice /shop", "Alice rightclick spawner zombie");
        // Only the join line and an unknown-command reply appear; there is no welcome, and /shop
        // is not known.
        assertEquals(List.of("Alice joined the game", "[Alice] Unknown command. Type \"/help\" for help."), printed.lines().toList());
        assertEquals(0, session.player("Alice").getTotalExperience());
    }

    @Test
    void welcomesAJoiningPlayer() throws Exception {
        Session session = new Session(folder, true);
        // Drains the start-up log so the join output is compared alone.
        session.run();
        assertEquals(List.of("Alice joined the game", "[Alice] Welcome to TeamsOfClans!",
                "[Alice] Use /shop to access the shop system!",
                "[Alice] Use /sell to sell items or /sellall to sell all items!"), session.run("join Alice").lines().toList());
    }

    @Test
    void buysBundlesInTheChosenQuantity() throws Exception {
        Session session = new Session(folder, true);
        // Shop slot 11 opens the End category, and its slot 11 opens the End Stone bundle.
        session.run("join Alice", "Alice money 1000", "Alice /shop", "Alice click 11");
        assertEquals("SHOP - END", session.title("Alice"));
        session.run("Alice click 11");
        assertEquals("BUYING END STONE (X16)", session.title("Alice"));

        // +64, -64, +10, -10, -1 (already at 1) and +1
        int[][] clicks = {{17, 65}, {9, 1}, {16, 11}, {10, 1}, {11, 1}, {15, 2}};
        // Each pair is a button slot and the quantity expected after it; the -1 at 1 shows the
        // quantity never falls below 1.
        for (int[] click : clicks) {
            session.run("Alice click " + click[0]);
            assertEquals("Quantity: " + click[1], ChatColor.stripColor(session.slot("Alice", 22).getItemMeta().getLore().get(0)));
        }

        // Two bundles cost $256, so $128 each: 1000 − 256 = 744, and 2 × 16 = 32 end stone. The
        // menu closes after buying, leaving the Crafting view.
        assertTrue(session.run("Alice click 22").contains("[Alice] Bought 2x End Stone (x16) for $256.0!"));
        assertEquals(744.0, session.balance("Alice"));
        assertEquals(32, session.count("Alice", Material.END_STONE));
        assertEquals("Crafting", session.title("Alice"));
    }

    @Test
    void aBoughtSpawnerSpawnsItsType() throws Exception {
        Session session = new Session(folder, true);
        // Category 15, item 9 is a zombie spawner; spending all 5000 shows it costs exactly that.
        session.run("join Alice", "Alice money 5000", "Alice /shop", "Alice click 15", "Alice click 9", "Alice click 22");

        ItemStack spawner = session.player("Alice").getInventory().getItem(0);
        assertEquals(Material.SPAWNER, spawner.getType());
        // The spawned type is held in the item's block state meta.
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) ((BlockStateMeta) spawner.getItemMeta()).getBlockState()).getSpawnedType());
        assertEquals(List.of("§7Right-click for XP! §e+50 XP", "§7Spawner Type: §eZOMBIE", "§7XP Reward: §e+50 XP"),
                spawner.getItemMeta().getLore());
        assertEquals(0.0, session.balance("Alice"));
    }

    @Test
    void refusesAPurchaseWithoutMoneyOrRoom() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice money 100", "Alice /shop", "Alice click 11", "Alice click 9");
        // Slot 9 of category 11 costs $2500; with 100, nothing is paid and nothing is given.
        assertTrue(session.run("Alice click 22").contains("[Alice] You don't have enough money! Need: $2500.0"));
        assertEquals(100.0, session.balance("Alice"));
        assertNull(session.player("Alice").getInventory().getItem(0));

        // The buy menu stays open, so 22 is clicked again. The 36 swords fill every storage slot,
        // and 2400 more makes exactly 2500, so only the lack of room can refuse the purchase.
        session.run("Alice give diamond_sword 36", "Alice money 2400");
        assertTrue(session.run("Alice click 22").contains("[Alice] Not enough inventory space!"));
        assertEquals(2500.0, session.balance("Alice"));
        assertEquals(0, session.count("Alice", Material.ENDER_CHEST));
    }

    @Test
    void returnsHomeAndAnswersTheConsole() throws Exception {
        Session session = new Session(folder, true);
        // Slot 18 of a category returns to the home SHOP menu.
        session.run("join Alice", "Alice /shop", "Alice click 11", "Alice click 18");
        assertEquals("SHOP", session.title("Alice"));
        // The console is refused because the command needs a player.
        assertTrue(session.run("console /shop").contains("[console] Only players can use this command!"));
    }
}
