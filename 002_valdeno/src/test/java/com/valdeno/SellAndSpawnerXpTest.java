/*
 * Checks the plug-in's /sell, /sellall and spawner XP on a server host driven by Session lines.
 * After each step it reads printed messages, inventory counts and economy balances. The money
 * command adds to a balance, which starts at zero. Prices seen here are one dollar per cobblestone
 * and fifty per diamond.
 */
package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SellAndSpawnerXpTest {
    @TempDir
    Path folder;

    @Test
    void sellsPartOfTheStackThenWhatIsLeftThenAWholeStack() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice give cobblestone 40");

        // Cobblestone sells at $1 each, so 10 bring $10.00; asking for 100 with 30 left sells just
        // the 30.
        assertTrue(session.run("Alice /sell 10").contains("[Alice] Sold 10x Cobblestone for $10.00!"));
        assertEquals(30, session.count("Alice", Material.COBBLESTONE));
        assertTrue(session.run("Alice /sell 100").contains("[Alice] Sold 30x Cobblestone for $30.00!"));
        assertEquals(0, session.count("Alice", Material.COBBLESTONE));

        session.run("Alice give diamond 5");
        // No amount sells the whole held stack: 5 diamonds at $50 make $250, for 10 + 30 + 250 =
        // 290 in all.
        assertTrue(session.run("Alice /sell").contains("[Alice] Sold 5x Diamond for $250.00!"));
        assertEquals(290.0, session.balance("Alice"));
    }

    @Test
    void sellsBackWhatTheShopSoldForLessThanItCost() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice");
        // Category slot, item slot and the price paid less the price sold for: Gear Shop
        // obsidian, End Stone (x16) and the Totem of Undying.
        for (String purchase : List.of("13 9 25", "11 11 32", "13 13 375")) {
            String[] fields = purchase.split(" ");
            // The balance is read per purchase, so each round checks only its own loss. Each round
            // adds 1500, buys one item, sells it back, and must end short by the listed gap.
            double before = session.balance("Alice");
            session.run("Alice money 1500", "Alice /shop", "Alice click " + fields[0], "Alice click " + fields[1],
                    "Alice click 22", "Alice /sell");
            assertEquals(before + 1500 - Double.parseDouble(fields[2]), session.balance("Alice"), purchase);
        }
    }

    @Test
    void refusesWhatItCannotSell() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice");
        assertTrue(session.run("Alice /sell").contains("[Alice] You must hold an item to sell!"));
        session.run("Alice give barrier");
        assertTrue(session.run("Alice /sell").contains("[Alice] This item cannot be sold!"));

        session.run("join Bob", "Bob give cobblestone 5");
        assertTrue(session.run("Bob /sell abc").contains("[Bob] Invalid amount! Use /sell [amount]"));
        assertTrue(session.run("Bob /sell 0").contains("[Bob] Invalid amount to sell!"));
        // More than one argument prints the usage line.
        assertTrue(session.run("Bob /sell 1 2").contains("[Bob] Usage: /sell [amount]"));
        // Each refusal must leave the items and the balance untouched.
        assertEquals(5, session.count("Bob", Material.COBBLESTONE));
        assertEquals(0.0, session.balance("Bob"));
    }

    @Test
    void sellAllSellsEverySellableStackAndKeepsTheRest() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice give cobblestone 100", "Alice give diamond 3", "Alice give barrier 2");
        // Worn armour and the off hand are not sold.
        session.player("Alice").getInventory().setItem(39, new ItemStack(Material.TURTLE_HELMET));
        session.player("Alice").getInventory().setItem(40, new ItemStack(Material.SHIELD));

        String printed = session.run("Alice /sellall");
        // 103 items: 100 cobblestone at $1 plus 3 diamonds at $50 make $250. The barriers cannot
        // be sold and stay.
        assertTrue(printed.contains("[Alice] Total items sold: 103"));
        assertTrue(printed.contains("[Alice] Total earned: $250.00"));
        assertTrue(printed.contains("[Alice] - 100x Cobblestone"));
        assertTrue(printed.contains("[Alice] - 3x Diamond"));
        assertEquals(250.0, session.balance("Alice"));
        assertEquals(0, session.count("Alice", Material.COBBLESTONE));
        assertEquals(2, session.count("Alice", Material.BARRIER));
        // The off-hand shield in slot 40 is left alone.
        assertEquals(Material.SHIELD, session.player("Alice").getInventory().getItem(40).getType());

        // Nothing sellable remains, so a second run reports none.
        assertTrue(session.run("Alice /sellall").contains("[Alice] No sellable items found in your inventory!"));
    }

    @Test
    void onlyARewardedSpawnerGivesXp() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice");

        // Right-clicking a zombie spawner is cancelled and gives 50 XP with a pickup sound.
        PlayerInteractEvent zombie = session.host.rightClick(session.player("Alice"), Material.SPAWNER, EntityType.ZOMBIE);
        assertTrue(zombie.isCancelled());
        assertEquals("[Alice] +50 XP from zombie spawner!\n[Alice] sound ENTITY_EXPERIENCE_ORB_PICKUP\n", session.run());
        assertEquals(50, session.player("Alice").getTotalExperience());

        // A pig spawner, a spawner with no type and plain stone are not cancelled, print nothing
        // and add no XP.
        assertFalse(session.host.rightClick(session.player("Alice"), Material.SPAWNER, EntityType.PIG).isCancelled());
        assertFalse(session.host.rightClick(session.player("Alice"), Material.SPAWNER, null).isCancelled());
        assertFalse(session.host.rightClick(session.player("Alice"), Material.STONE, null).isCancelled());
        // run with no lines returns only what was printed since the last read.
        assertEquals("", session.run());
        assertEquals(50, session.player("Alice").getTotalExperience());
    }
}
