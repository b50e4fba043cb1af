/*
 * Exercises the plug-in's auction house on a server host through Session, which feeds lines such
 * as joins, commands and clicks and returns what was printed. Tests either start empty or
 * pre-write auctions.yml with startWith, so that listings exist from the start. Menus are checked
 * by their title and by the items in fixed slots: listings fill slots 0 to 44, and buttons sit in
 * the bottom row from 45 to 53. Each test gets its own temporary folder, so no listings carry over
 * between tests.
 */
package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import standin.ServerHost;
import org.junit.jupiter.api.io.TempDir;

class AuctionHouseTest {
    @TempDir
    Path folder;

    /**
     * The display name with colour codes stripped, so tests compare plain text.
     */
    private static String name(Session session, String player, int slot) {
        return ChatColor.stripColor(session.slot(player, slot).getItemMeta().getDisplayName());
    }

    /**
     * One lore line of a slot's item with colour codes stripped; line is a zero-based index.
     */
    private static String lore(Session session, String player, int slot, int line) {
        return ChatColor.stripColor(session.slot(player, slot).getItemMeta().getLore().get(line));
    }

    /** Writes listings to auctions.yml before the server starts: seller, material, price, date. */
    private Session startWith(String... listings) throws Exception {
        StringBuilder yaml = new StringBuilder("auctions:\n");
        for (int i = 0; i < listings.length; i++) {
            // Fields are split on commas; the date holds a space and colons but no comma, so it
            // stays whole.
            String[] fields = listings[i].split(",");
            // Keys are quoted indexes so that YAML reads them as strings. The seller is written as
            // the id ServerHost.idOf gives for the name, and the date is quoted so it stays a
            // string.
            yaml.append("  '").append(i).append("':\n")
                    .append("    seller: ").append(ServerHost.idOf(fields[0])).append('\n')
                    .append("    item: {type: ").append(fields[1]).append(", amount: 1}\n")
                    .append("    price: ").append(fields[2]).append('\n')
                    .append("    dateListed: '").append(fields[3]).append("'\n");
        }
        // The file is written before the Session starts the server, so the listings are there when
        // a menu first opens.
        Files.createDirectories(folder.resolve("plugins/TeamsOfClans"));
        Files.writeString(folder.resolve("plugins/TeamsOfClans/auctions.yml"), yaml);
        return new Session(folder, true);
    }

    /** The materials shown on the auction page the player has open, in slot order. */
    private static List<Material> shown(Session session, String player) {
        List<Material> materials = new ArrayList<>();
        // Stops at the first empty slot or at slot 45, where the button row begins, so an empty
        // page gives an empty list.
        for (int slot = 0; slot < 45 && session.slot(player, slot) != null; slot++) {
            materials.add(session.slot(player, slot).getType());
        }
        return materials;
    }

    private static void list(Session session, String player, String material, int price) {
        // Closes any open menu first so the sale starts fresh. It then gives the item, starts a
        // sale at the price and clicks slot 35, an empty slot, to confirm it.
        session.run(player + " close", player + " give " + material, player + " /ah sell " + price, player + " click 35");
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
        // Slot 11 of the sort menu picks Highest Price. The main menu's sort button then shows
        // that choice, and the reopened sort menu marks it selected, so the choice persists for
        // the player.
        assertTrue(session.run("Alice click 11").contains("[Alice] SORT UPDATED: Highest Price"));
        assertEquals("Current: Highest Price", lore(session, "Alice", 45, 0));
        session.run("Alice click 45");
        assertEquals("✓ SELECTED", lore(session, "Alice", 11, 0));
        // Slot 22 of the sort menu returns to the auction page; the filter menu uses slot 49 for
        // the same step below.
        session.run("Alice click 22");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));

        session.run("Alice click 46");
        assertEquals("FILTER OPTIONS", session.title("Alice"));
        assertTrue(session.run("Alice click 11").contains("[Alice] FILTER UPDATED: Blocks"));
        assertEquals("Current: Blocks", lore(session, "Alice", 46, 0));
        session.run("Alice click 46", "Alice click 49");
        assertEquals("AUCTION (Page 1)", session.title("Alice"));

        assertTrue(session.run("Alice click 48").contains("[Alice] SEARCH: Type in chat what you want to search for, or use /ah search <term>"));
        // Search closes the menu and asks for chat input, so the open view falls back to the
        // player's own inventory, titled Crafting.
        assertEquals("Crafting", session.title("Alice"));

        session.run("Alice /ah", "Alice click 49");
        assertEquals("auction -> Your Items", session.title("Alice"));
        session.run("Alice /ah", "Alice click 50");
        assertEquals("TRANSACTIONS", session.title("Alice"));
        session.run("Alice /ah", "Alice click 51");
        assertEquals("INSERT ITEM", session.title("Alice"));
    }

    @Test
    void listsTheHeldItemOnAClickOnAnEmptySlot() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "join Bob", "Alice give diamond_sword", "Alice /ah sell 250");
        // Listing takes the sword out of the inventory. The price prints as a double, so 250 shows
        // as $250.0.
        assertTrue(session.run("Alice click 35").contains("[Alice] ITEM LISTED! Diamond sword for $250.0"));
        assertEquals(0, session.count("Alice", Material.DIAMOND_SWORD));

        session.run("Bob /ah");
        List<String> lore = session.slot("Bob", 0).getItemMeta().getLore();
        assertEquals("§7Price: §a$250.0", lore.get(1));
        assertEquals("§7Seller: §eAlice", lore.get(2));
        assertTrue(lore.get(3).matches("§7Listed: §e\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), lore.get(3));

        assertTrue(session.run("Alice /ah sell abc").contains("[Alice] Invalid price! Use /ah sell <price>"));
        assertTrue(session.run("Alice /ah sell").contains("[Alice] Usage: /ah sell <price>"));

        // Selling one of the two diamonds after the sale has started changes the held stack. The
        // confirm click must therefore refuse, and only the sword stays listed.
        session.run("Alice give diamond 2", "Alice /ah sell 10", "Alice /sell 1");
        assertTrue(session.run("Alice click 35").contains("[Alice] You no longer hold that item! Nothing was listed."));
        session.run("Bob /ah");
        assertEquals(List.of(Material.DIAMOND_SWORD), shown(session, "Bob"));
    }

    @Test
    void aBuyerPaysAnOfflineSellerAndTakesTheItem() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "join Bob", "Bob money 300");
        list(session, "Alice", "diamond_sword", 250);

        session.run("Bob /ah", "Bob click 0");
        assertEquals("CONFIRM PURCHASE", session.title("Bob"));
        session.run("Bob click 15");
        assertEquals("AUCTION (Page 1)", session.title("Bob"));
        session.run("Bob click 0 RIGHT");
        assertEquals("ITEM INFO", session.title("Bob"));
        // In the info menu, slot 11 leads to the confirm menu; Alice quits first, so the buyer
        // pays an offline seller.
        session.run("Bob click 11", "quit Alice");
        assertEquals("CONFIRM PURCHASE", session.title("Bob"));

        assertTrue(session.run("Bob click 11").contains("[Bob] Bought Diamond sword for $250.0"));
        // 300 less the 250 price leaves 50, and the offline seller still receives the full 250.
        assertEquals(50.0, session.balance("Bob"));
        assertEquals(250.0, session.balance("Alice"));
        assertEquals(1, session.count("Bob", Material.DIAMOND_SWORD));
        assertEquals(List.of(), shown(session, "Bob"));
    }

    @Test
    void refusesOwnListingsTooLittleMoneyAndAFullInventory() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "join Bob", "Bob money 100");
        list(session, "Alice", "diamond_sword", 250);

        assertTrue(session.run("Alice /ah", "Alice click 0").contains("[Alice] You cannot buy your own item!"));
        assertTrue(session.run("Bob /ah", "Bob click 0").contains("[Bob] You don't have enough money! Need: $250.0"));
        // money adds to the balance, so 100 plus 200 gives the 300 checked below. The 36
        // unstackable iron swords fill all 36 storage slots, so the bought item has nowhere to go.
        session.run("Bob money 200", "Bob give iron_sword 36");
        assertTrue(session.run("Bob click 0 SHIFT_LEFT").contains("[Bob] Not enough inventory space!"));
        // A refused buy moves no money and keeps the listing.
        assertEquals(300.0, session.balance("Bob"));
        assertEquals(0.0, session.balance("Alice"));
        assertEquals(List.of(Material.DIAMOND_SWORD), shown(session, "Bob"));
    }

    @Test
    void otherClicksBuyAtOnceOrTellOfTheListing() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "join Bob", "Bob money 300");
        list(session, "Alice", "diamond", 20);

        session.run("Bob /ah");
        // Shift-right adds the item to the watchlist. Middle click prints the seller's name,
        // listing count and average price, here one listing at $20.
        String printed = session.run("Bob click 0 SHIFT_RIGHT", "Bob click 0 MIDDLE");
        assertTrue(printed.contains("[Bob] WATCHLIST: Added Diamond to your watchlist!"));
        assertTrue(printed.contains("[Bob] Name: Alice"));
        assertTrue(printed.contains("[Bob] Items listed: 1"));
        assertTrue(printed.contains("[Bob] Average price: $20.0"));

        // Shift-left buys without a confirm menu: 300 less 20 leaves 280.
        assertTrue(session.run("Bob click 0 SHIFT_LEFT").contains("[Bob] PURCHASE SUCCESSFUL!"));
        assertEquals(280.0, session.balance("Bob"));
        assertEquals(1, session.count("Bob", Material.DIAMOND));
    }

    @Test
    void clicksInTheirOwnInventoryTakeNoListing() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice", "join Bob", "Bob money 300");
        list(session, "Alice", "diamond", 20);
        // A named item in hotbar slot 0, raw slot 81 under the 54 auction slots.
        for (String player : List.of("Alice", "Bob")) {
            ItemStack named = new ItemStack(Material.STONE);
            ItemMeta meta = named.getItemMeta();
            meta.setDisplayName("§eKeepsake");
            named.setItemMeta(meta);
            session.player(player).getInventory().setItem(0, named);
        }

        // Neither click may act. Bob's shift-click buys nothing, so his 300 stays, and Alice's
        // click in Your Items returns nothing, so her diamond stays listed.
        session.run("Bob /ah", "Bob click 81 SHIFT_LEFT", "Alice /ah", "Alice click 49", "Alice click 81");
        assertEquals(300.0, session.balance("Bob"));
        assertEquals(List.of(Material.DIAMOND), shown(session, "Alice"));
    }

    @Test
    void eachSortOrdersAsItsNameSays() throws Exception {
        // Stone was listed latest and at the lowest price, and the pickaxe earliest and at the
        // highest. Price order and listing-time order therefore coincide, and the default order is
        // stone, diamond, pickaxe.
        Session session = startWith("Alice,DIAMOND,50.0,2026-01-02 10:00:00", "Alice,STONE,10,2026-03-01 09:00:00",
                "Bob,IRON_PICKAXE,200.0,2025-12-31 23:59:59");
        session.run("join Carol", "Carol /ah");
        assertEquals(List.of(Material.STONE, Material.DIAMOND, Material.IRON_PICKAXE), shown(session, "Carol"));
        // Each pair of clicks opens the sort menu and picks a slot. Slots 14 and 11 give the
        // reverse of the default order; slots 12 and 15 give it back.
        session.run("Carol click 45", "Carol click 14");
        assertEquals(List.of(Material.IRON_PICKAXE, Material.DIAMOND, Material.STONE), shown(session, "Carol"));
        session.run("Carol click 45", "Carol click 11");
        assertEquals(List.of(Material.IRON_PICKAXE, Material.DIAMOND, Material.STONE), shown(session, "Carol"));
        session.run("Carol click 45", "Carol click 12");
        assertEquals(List.of(Material.STONE, Material.DIAMOND, Material.IRON_PICKAXE), shown(session, "Carol"));
        session.run("Carol click 45", "Carol click 15");
        assertEquals(List.of(Material.STONE, Material.DIAMOND, Material.IRON_PICKAXE), shown(session, "Carol"));
    }

    @Test
    void filtersSearchesAndPagesNarrowTheListings() throws Exception {
        Session session = startWith("Alice,DIAMOND,50.0,2026-01-02 10:00:00", "Alice,STONE,10,2026-03-01 09:00:00",
                "Bob,IRON_PICKAXE,200.0,2025-12-31 23:59:59");
        // Filter slot 11 (Blocks) keeps only the stone; slot 12 keeps only the pickaxe.
        session.run("join Carol", "Carol /ah", "Carol click 46", "Carol click 11");
        assertEquals(List.of(Material.STONE), shown(session, "Carol"));
        session.run("Carol click 46", "Carol click 12");
        assertEquals(List.of(Material.IRON_PICKAXE), shown(session, "Carol"));
        // Filter slot 10 brings back every listing before the search. "dia" then matches only the
        // diamond, and the search button's second lore line shows the term.
        session.run("Carol click 46", "Carol click 10", "Carol /ah search dia");
        assertEquals(List.of(Material.DIAMOND), shown(session, "Carol"));
        assertEquals("Searching: dia", lore(session, "Carol", 48, 1));
        // A search with no term clears it, so all three listings return.
        session.run("Carol /ah search");
        assertEquals(3, shown(session, "Carol").size());

        // There are 46 listings, one more than a page holds; prices 1 to 46 and seconds 00 to 45
        // keep each row valid and distinct.
        String[] many = new String[46];
        for (int i = 0; i < many.length; i++) {
            many[i] = "Alice,STONE," + (i + 1) + ",2026-01-01 00:00:" + String.format("%02d", i);
        }
        Session paged = startWith(many);
        paged.run("join Carol", "Carol /ah");
        // Page 1 shows 45 and offers Next Page in slot 53; page 2 holds the one left over, with
        // Previous Page in slot 52.
        assertEquals(45, shown(paged, "Carol").size());
        assertEquals("Next Page", name(paged, "Carol", 53));
        paged.run("Carol click 53");
        assertEquals("AUCTION (Page 2)", paged.title("Carol"));
        assertEquals(1, shown(paged, "Carol").size());
        assertEquals("Previous Page", name(paged, "Carol", 52));
    }

    @Test
    void yourItemsShowsAndReturnsOwnListings() throws Exception {
        Session session = startWith("Alice,DIAMOND,50.0,2026-01-02 10:00:00", "Bob,STONE,10,2026-03-01 09:00:00",
                "Alice,IRON_PICKAXE,200.0,2025-12-31 23:59:59");
        // Your Items shows only Alice's two listings, not Bob's stone.
        session.run("join Alice", "Alice /ah", "Alice click 49");
        assertEquals(List.of(Material.DIAMOND, Material.IRON_PICKAXE), shown(session, "Alice"));

        // The click goes through the host directly so the test can check that the event is
        // cancelled and the item is not picked up onto the cursor. The diamond goes back to her
        // inventory, and the menu stays open without it.
        assertTrue(session.host.click(session.player("Alice"), 0, ClickType.LEFT).isCancelled());
        assertEquals(1, session.count("Alice", Material.DIAMOND));
        assertEquals("auction -> Your Items", session.title("Alice"));
        assertEquals(List.of(Material.IRON_PICKAXE), shown(session, "Alice"));

        // 35 swords plus the returned diamond fill all 36 storage slots, so taking back the
        // pickaxe must fail and it stays listed.
        session.run("Alice give iron_sword 35");
        assertTrue(session.run("Alice click 0").contains("[Alice] Not enough inventory space!"));
        assertEquals(List.of(Material.IRON_PICKAXE), shown(session, "Alice"));

        // Each entry is a button slot and its back slot: Your Items goes back with 49, and
        // Transactions and Sell Item with 22, each back to page 1.
        for (String button : List.of("49 49", "50 22", "51 22")) {
            String[] slots = button.split(" ");
            session.run("Alice /ah", "Alice click " + slots[0]);
            assertFalse(session.title("Alice").startsWith("AUCTION"));
            session.run("Alice click " + slots[1]);
            assertEquals("AUCTION (Page 1)", session.title("Alice"));
        }
    }

    @Test
    void listingsSurviveARestart() throws Exception {
        Session session = new Session(folder, true);
        session.run("join Alice");
        list(session, "Alice", "diamond_sword", 250);
        // stop shuts the server down; the new Session on the same folder must load the sword back
        // from disk.
        session.run("stop");

        Session restarted = new Session(folder, true);
        restarted.run("join Alice", "Alice /ah");
        ItemStack listed = restarted.slot("Alice", 0);
        assertEquals(Material.DIAMOND_SWORD, listed.getType());
        assertEquals("§7Price: §a$250.0", listed.getItemMeta().getLore().get(1));
        assertEquals("§7Seller: §eAlice", listed.getItemMeta().getLore().get(2));
        // Slot 1 is empty, so the listing was loaded once and not duplicated.
        assertNull(restarted.slot("Alice", 1));
    }
}
