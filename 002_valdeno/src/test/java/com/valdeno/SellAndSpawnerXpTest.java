package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SellAndSpawnerXpTest {
    @TempDir
    Path folder;

    @Test
    void sellsPartOfTheStackThenWhatIsLeftThenAWholeStack() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice give cobblestone 40");

        assertTrue(session.run("Alice /sell 10").contains("[Alice] Sold 10x Cobblestone for $10.00!"));
        assertEquals(30, session.count("Alice", Material.COBBLESTONE));
        assertTrue(session.run("Alice /sell 100").contains("[Alice] Sold 30x Cobblestone for $30.00!"));
        assertEquals(0, session.count("Alice", Material.COBBLESTONE));

        session.run("Alice give diamond 5");
        assertTrue(session.run("Alice /sell").contains("[Alice] Sold 5x Diamond for $250.00!"));
        assertEquals(290.0, session.balance("Alice"));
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
        assertTrue(session.run("Bob /sell 1 2").contains("[Bob] Usage: /sell [amount]"));
        assertEquals(5, session.count("Bob", Material.COBBLESTONE));
        assertEquals(0.0, session.balance("Bob"));
    }

    @Test
    void sellAllSellsEverySellableStackAndKeepsTheRest() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice give cobblestone 100", "Alice give diamond 3", "Alice give barrier 2");

        String printed = session.run("Alice /sellall");
        assertTrue(printed.contains("[Alice] Total items sold: 103"));
        assertTrue(printed.contains("[Alice] Total earned: $250.00"));
        assertTrue(printed.contains("[Alice] - 100x Cobblestone"));
        assertTrue(printed.contains("[Alice] - 3x Diamond"));
        assertEquals(250.0, session.balance("Alice"));
        assertEquals(0, session.count("Alice", Material.COBBLESTONE));
        assertEquals(2, session.count("Alice", Material.BARRIER));

        assertTrue(session.run("Alice /sellall").contains("[Alice] No sellable items found in your inventory!"));
    }

    @Test
    void onlyARewardedSpawnerGivesXp() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice");

        PlayerInteractEvent zombie = session.host.rightClick(session.player("Alice"), Material.SPAWNER, EntityType.ZOMBIE);
        assertTrue(zombie.isCancelled());
        assertEquals("[Alice] +50 XP from zombie spawner!\n[Alice] sound ENTITY_EXPERIENCE_ORB_PICKUP\n", session.run());
        assertEquals(50, session.player("Alice").getTotalExperience());

        assertFalse(session.host.rightClick(session.player("Alice"), Material.SPAWNER, EntityType.PIG).isCancelled());
        assertFalse(session.host.rightClick(session.player("Alice"), Material.SPAWNER, null).isCancelled());
        assertFalse(session.host.rightClick(session.player("Alice"), Material.STONE, null).isCancelled());
        assertEquals("", session.run());
        assertEquals(50, session.player("Alice").getTotalExperience());
    }
}
