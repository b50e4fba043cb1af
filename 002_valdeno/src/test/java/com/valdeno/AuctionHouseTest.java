package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuctionHouseTest {
    @TempDir
    Path folder;

    private static String name(Session session, String player, int slot) {
        return ChatColor.stripColor(session.slot(player, slot).getItemMeta().getDisplayName());
    }

    private static String lore(Session session, String player, int slot, int line) {
        return ChatColor.stripColor(session.slot(player, slot).getItemMeta().getLore().get(line));
    }

    @Test
    void menusOpenAndKeepTheChosenSortAndFilter() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "Alice /auction");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));
        session.run("Alice /ah");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));
        assertEquals(List.of("SORT", "FILTER", "AUCTION", "SEARCH", "YOUR ITEMS", "TRANSACTIONS", "Sell Item"),
                List.of(45, 46, 47, 48, 49, 50, 51).stream().map(slot -> name(session, "Alice", slot)).toList());

        session.run("Alice click 45");
        assertEquals("SORT OPTIONS", session.title("Alice"));
        assertTrue(session.run("Alice click 11").contains("[Alice] SORT UPDATED: Highest Price"));
        assertEquals("Current: Highest Price", lore(session, "Alice", 45, 0));
        session.run("Alice click 45");
        assertEquals("✓ SELECTED", lore(session, "Alice", 11, 0));
        session.run("Alice click 22");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));

        session.run("Alice click 46");
        assertEquals("FILTER OPTIONS", session.title("Alice"));
        assertTrue(session.run("Alice click 11").contains("[Alice] FILTER UPDATED: Blocks"));
        assertEquals("Current: Blocks", lore(session, "Alice", 46, 0));
        session.run("Alice click 46", "Alice click 49");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));

        assertTrue(session.run("Alice click 48").contains("[Alice] SEARCH: Type in chat what you want to search for, or use /ah search <term>"));
        assertEquals("Crafting", session.title("Alice"));

        session.run("Alice /ah", "Alice click 49");
        assertEquals("auction -> Your Items", session.title("Alice"));
        session.run("Alice /ah", "Alice click 50");
        assertEquals("TRANSACTIONS", session.title("Alice"));
        session.run("Alice /ah", "Alice click 51");
        assertEquals("INSERT ITEM", session.title("Alice"));
    }
}
