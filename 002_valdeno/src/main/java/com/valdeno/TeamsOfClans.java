/*
 * Adds a chest-menu shop, a player auction house and fixed-price selling to a Bukkit server,
 * moving all money through a Vault Economy provider, and grants XP for right-clicking spawners of
 * certain mob types. Commands open menus, and onInventoryClick routes every later click by the
 * open view's title and the colour-stripped display name of the clicked item, so titles and button
 * names act as identifiers. Per-player progress lives in UUID-keyed maps: current page, shop
 * category, pending item and quantity, sort, filter and search. onEnable loads listings from
 * auctions.yml and must find the economy before registering events; onDisable writes the listings
 * back.
 */
package com.valdeno;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamsOfClans extends JavaPlugin implements Listener {
    /**
     * Set once by setupEconomy during onEnable; every balance check, withdrawal and deposit goes
     * through it, and the listener is registered only after it is found, so no handler runs while
     * it is unset.
     */
    private Economy economy = null;
    private File auctionsFile;
    private File configFile;
    /**
     * YAML view of auctionsFile, loaded in onEnable; saveAuctionData rewrites its "auctions"
     * section from auctionItems and saves it back to the same file.
     */
    private FileConfiguration auctionsConfig;
    /**
     * Zero-based page last drawn by openAuctionHouse for each player; listing clicks use it to
     * turn a slot into a list index, and Back, Cancel and the sort and filter choices reopen this
     * page.
     */
    private Map<UUID, Integer> auctionPages = new HashMap<>();
    /**
     * Category key of the category shop the player last opened, needed to resolve a click in a
     * "SHOP - " menu back to its ShopItem; onInventoryClose drops it when the player leaves the
     * shop menus.
     */
    private Map<UUID, String> shopCategories = new HashMap<>();
    private Map<UUID, Long> lastInteraction = new HashMap<>();
    /**
     * pendingSales and pendingPrices are written together by startSellProcess and removed together
     * by listPendingSale, which unboxes the price, so both maps must hold the same players.
     */
    private Map<UUID, ItemStack> pendingSales = new HashMap<>();
    private Map<UUID, Double> pendingPrices = new HashMap<>();
    /**
     * The ShopItem and quantity shown in a player's BUYING menu; handleQuantityAdjustment and
     * processPurchase read them, and both are cleared after a purchase or when the shop menus are
     * left.
     */
    private Map<UUID, ShopItem> pendingPurchases = new HashMap<>();
    private Map<UUID, Integer> selectedQuantities = new HashMap<>();
    /**
     * Per-player auction view settings; when a player has no entry, readers fall back to
     * RECENTLY_LISTED, ALL and an empty search term, which means no search.
     */
    private Map<UUID, AuctionSortType> playerSortPreference = new HashMap<>();
    private Map<UUID, AuctionFilterType> playerFilterPreference = new HashMap<>();
    private Map<UUID, String> playerSearchTerm = new HashMap<>();
    /**
     * The listing shown in a player's ITEM INFO or CONFIRM PURCHASE menu; the BUY ITEM and CONFIRM
     * PURCHASE buttons act on this entry rather than on the clicked slot.
     */
    private Map<UUID, AuctionItem> pendingAuctionPurchases = new HashMap<>();
    /**
     * Every live listing, in the order it was listed or loaded. AuctionItem keeps Object's
     * identity equals, so contains and remove match only the same instance; completePurchase
     * relies on this to detect a listing already sold or withdrawn.
     */
    private List<AuctionItem> auctionItems = new ArrayList<>();
    /**
     * Money paid per single item by /sell and /sellall, keyed by material only, so names,
     * enchantments and other item data do not change the price; a material without an entry cannot
     * be sold.
     */
    private Map<Material, Double> sellPrices = new HashMap<>();

    // Auction enums
    public enum AuctionSortType {
        /**
         * The sort buttons' stripped names equal these display names, and handleSortSelection maps
         * the same texts back to constants, so renaming one means changing both places.
         */
        HIGHEST_PRICE("Highest Price"),
        LOWEST_PRICE("Lowest Price"),
        LAST_LISTED("Last Listed"),
        RECENTLY_LISTED("Recently Listed");

        private final String displayName;

        AuctionSortType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * handleFilterSelection finds the constant whose display name equals the clicked button's
     * stripped name, and openFilterMenu places the constants in declaration order from slot 10, so
     * the nine values fill slots 10 to 18.
     */
    public enum AuctionFilterType {
        ALL("All"),
        BLOCKS("Blocks"),
        TOOLS("Tools"),
        FOOD("Food"),
        COMBAT("Combat"),
        POTIONS("Potions"),
        BOOKS("Books"),
        INGREDIENTS("Ingredients"),
        UTILITIES("Utilities");

        private final String displayName;

        AuctionFilterType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // Shop structure
    private final Map<String, List<ShopItem>> shopItems = new HashMap<>();
    /**
     * shopItems, just above, and categoryIcons are filled by initializeShopItems under the keys
     * end, nether, gear, food and shard; openShopHome and openCategoryShop read them by exactly
     * those keys.
     */
    private final Map<String, ItemStack> categoryIcons = new HashMap<>();

    /**
     * Listings are loaded before the economy check on purpose: if Vault is missing, disablePlugin
     * runs onDisable, and saveAuctionData then writes back what was read instead of meeting an
     * unloaded config. Events are registered and the shop and sell tables built only when an
     * economy provider exists.
     */
    @Override
    public void onEnable() {
        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        auctionsFile = new File(getDataFolder(), "auctions.yml");
        configFile = new File(getDataFolder(), "config.yml");

        createFileIfNotExists(auctionsFile);
        createFileIfNotExists(configFile);

        auctionsConfig = YamlConfiguration.loadConfiguration(auctionsFile);
        ConfigurationSection savedAuctions = auctionsConfig.getConfigurationSection("auctions");
        if (savedAuctions != null) {
            // Each child key of "auctions" is one listing. A seller value that is missing or not a
            // valid UUID makes UUID.fromString throw, which stops onEnable at this point.
            for (String key : savedAuctions.getKeys(false)) {
                auctionItems.add(new AuctionItem(UUID.fromString(savedAuctions.getString(key + ".seller")),
                        savedAuctions.getItemStack(key + ".item"), savedAuctions.getDouble(key + ".price"),
                        savedAuctions.getString(key + ".dateListed")));
            }
        }

        if (!setupEconomy()) {
            getLogger().log(Level.SEVERE, "Vault economy not found! Plugin disabled.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        getServer().getPluginManager().registerEvents(this, this);
        initializeShopItems();
        initializeSellPrices();

        getLogger().log(Level.INFO, "TeamsOfClans Shop enabled successfully!");
    }

    @Override
    public void onDisable() {
        saveAuctionData();
        getLogger().log(Level.INFO, "TeamsOfClans Shop disabled!");
    }

    /**
     * Fails when the Vault plugin is not loaded or no plugin has registered an Economy service;
     * the provider found is kept in the economy field.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    /**
     * Makes an empty file when none exists; an IOException is only printed, and startup carries
     * on.
     */
    private void createFileIfNotExists(File file) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each category holds nine items, the most openCategoryShop shows, in slots 9 to 17. Within a
     * category, display names must differ after colour stripping, because a click is resolved by
     * name and the first match wins. The icon names must equal the texts onInventoryClick compares
     * in the SHOP menu, such as "End Shop".
     */
    private void initializeShopItems() {
        // Category icons
        categoryIcons.put("end", createGuiItem(Material.SANDSTONE, "§aEnd Shop", "§7Click to view end items."));
        categoryIcons.put("nether", createGuiItem(Material.NETHERRACK, "§cNether Shop", "§7Click to view nether items."));
        categoryIcons.put("gear", createGuiItem(Material.TOTEM_OF_UNDYING, "§6Gear Shop", "§7Click to view gear items."));
        categoryIcons.put("food", createGuiItem(Material.COOKED_BEEF, "§eFood Shop", "§7Click to view food items."));
        categoryIcons.put("shard", createGuiItem(Material.SPAWNER, "§bShard Shop", "§7Click to view spawner items."));

        // End items
        List<ShopItem> endItems = Arrays.asList(
                new ShopItem(Material.ENDER_CHEST, 2500.0, "§dEnder Chest", "§7Portable storage"),
                new ShopItem(Material.ENDER_PEARL, 75.0, "§dEnder Pearl", "§7Teleportation item"),
                new ShopItem(Material.END_STONE, 128.0, "§dEnd Stone (x16)", "§7End dimension block", 16),
                new ShopItem(Material.DRAGON_BREATH, 1000.0, "§dDragon Breath Potion", "§7Rare potion"),
                new ShopItem(Material.END_ROD, 100.0, "§dEnd Rod", "§7Light source"),
                new ShopItem(Material.CHORUS_FRUIT, 108.0, "§dChorus Fruit", "§7Teleportation food"),
                new ShopItem(Material.POPPED_CHORUS_FRUIT, 24.0, "§dPopped Chorus Fruit", "§7Crafting item"),
                new ShopItem(Material.SHULKER_SHELL, 250.0, "§dShulker Shell", "§7Crafting material"),
                new ShopItem(Material.SHULKER_BOX, 800.0, "§dShulker Box", "§7Portable storage")
        );
        shopItems.put("end", endItems);

        // Nether items
        List<ShopItem> netherItems = Arrays.asList(
                new ShopItem(Material.BLAZE_ROD, 350.0, "§cBlaze Rod", "§7Brewing ingredient"),
                new ShopItem(Material.NETHER_WART, 100.0, "§cNether Wart", "§7Brewing ingredient"),
                new ShopItem(Material.MAGMA_CREAM, 150.0, "§cMagma Cream", "§7Brewing ingredient"),
                new ShopItem(Material.FIRE_CHARGE, 80.0, "§cFire Charge", "§7Projectile"),
                new ShopItem(Material.GHAST_TEAR, 250.0, "§cGhast Tear", "§7Brewing ingredient"),
                new ShopItem(Material.QUARTZ, 120.0, "§cNether Quartz", "§7Building material"),
                new ShopItem(Material.BLACKSTONE, 90.0, "§cBlackstone", "§7Nether stone"),
                new ShopItem(Material.NETHERRACK, 60.0, "§cNetherrack", "§7Nether block"),
                new ShopItem(Material.OBSIDIAN, 500.0, "§cObsidian", "§7Portal material")
        );
        shopItems.put("nether", netherItems);

        // Gear items
        List<ShopItem> gearItems = Arrays.asList(
                new ShopItem(Material.OBSIDIAN, 100.0, "§6Obsidian", "§6Strong portal block"),
                new ShopItem(Material.END_CRYSTAL, 350.0, "§6End Crystal", "§6Powerful crystal"),
                new ShopItem(Material.RESPAWN_ANCHOR, 1000.0, "§6Respawn Anchor", "§6Nether respawn point"),
                new ShopItem(Material.GLOWSTONE, 100.0, "§6Glowstone", "§6Light source"),
                new ShopItem(Material.TOTEM_OF_UNDYING, 1500.0, "§6Totem of Undying", "§6Second chance"),
                new ShopItem(Material.ENDER_PEARL, 75.0, "§6Ender Pearl", "§6Teleportation item"),
                new ShopItem(Material.GOLDEN_APPLE, 250.0, "§6Golden Apple", "§6Enhanced food"),
                new ShopItem(Material.EXPERIENCE_BOTTLE, 100.0, "§6XP Potion", "§6Experience bottle"),
                new ShopItem(Material.SPECTRAL_ARROW, 500.0, "§6Slow Falling Arrow", "§6Special arrow")
        );
        shopItems.put("gear", gearItems);

        // Food items
        List<ShopItem> foodItems = Arrays.asList(
                new ShopItem(Material.BREAD, 32.0, "§eBread", "§7Basic food"),
                new ShopItem(Material.BEETROOT, 24.0, "§eBeetroot", "§7Vegetable"),
                new ShopItem(Material.MELON_SLICE, 20.0, "§eWatermelon Slice", "§7Fresh fruit"),
                new ShopItem(Material.CARROT, 24.0, "§eCarrot", "§7Healthy vegetable"),
                new ShopItem(Material.APPLE, 40.0, "§eApple", "§7Fresh fruit"),
                new ShopItem(Material.BAKED_POTATO, 36.0, "§eBaked Potato", "§7Cooked food"),
                new ShopItem(Material.COOKED_BEEF, 64.0, "§eCooked Beef", "§7Nutritious meat"),
                new ShopItem(Material.GOLDEN_CARROT, 180.0, "§eGolden Carrot", "§7Premium food"),
                new ShopItem(Material.GOLDEN_APPLE, 500.0, "§eGolden Apple", "§7Enhanced food")
        );
        shopItems.put("food", foodItems);

        // Shard items with XP rewards
        List<ShopItem> shardItems = Arrays.asList(
                new SpawnerShopItem(Material.SPAWNER, 5000.0, "§bZombie Spawner", "§7Right-click for XP! §e+50 XP", "ZOMBIE", 50),
                new SpawnerShopItem(Material.SPAWNER, 6000.0, "§bSkeleton Spawner", "§7Right-click for XP! §e+60 XP", "SKELETON", 60),
                new SpawnerShopItem(Material.SPAWNER, 7500.0, "§bCreeper Spawner", "§7Right-click for XP! §e+75 XP", "CREEPER", 75),
                new SpawnerShopItem(Material.SPAWNER, 8000.0, "§bSpider Spawner", "§7Right-click for XP! §e+80 XP", "SPIDER", 80),
                new SpawnerShopItem(Material.SPAWNER, 10000.0, "§bEnderman Spawner", "§7Right-click for XP! §e+100 XP", "ENDERMAN", 100),
                new SpawnerShopItem(Material.SPAWNER, 12000.0, "§bBlaze Spawner", "§7Right-click for XP! §e+120 XP", "BLAZE", 120),
                new SpawnerShopItem(Material.SPAWNER, 15000.0, "§bWither Skeleton Spawner", "§7Right-click for XP! §e+150 XP", "WITHER_SKELETON", 150),
                new SpawnerShopItem(Material.SPAWNER, 20000.0, "§bGhast Spawner", "§7Right-click for XP! §e+200 XP", "GHAST", 200),
                new SpawnerShopItem(Material.SPAWNER, 25000.0, "§bDragon Spawner", "§7Right-click for XP! §e+250 XP", "ENDER_DRAGON", 250)
        );
        shopItems.put("shard", shardItems);
    }

    /**
     * Routes by the registered command name, so /ah and /auction share a branch. Non-player
     * senders get a message for every command, and an unknown name returns false so Bukkit shows
     * the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        if (command.getName().equalsIgnoreCase("shop")) {
            openShopHome(player);
            return true;
        }

        if (command.getName().equalsIgnoreCase("ah") || command.getName().equalsIgnoreCase("auction")) {
            // "/ah sell <price>" needs exactly one word after sell; a price that does not parse as
            // a double is reported and no pending sale starts.
            if (args.length > 0 && args[0].equalsIgnoreCase("sell")) {
                if (args.length != 2) {
                    player.sendMessage("§cUsage: /ah sell <price>");
                    return true;
                }
                try {
                    startSellProcess(player, Double.parseDouble(args[1]));
                } catch (NumberFormatException e) {
                    player.sendMessage("§cInvalid price! Use /ah sell <price>");
                }
                return true;
            }
            // No words after "search" clears the search.
            if (args.length > 0 && args[0].equalsIgnoreCase("search")) {
                // Every /ah and /auction form except sell, with or without a search, ends by
                // opening page 0.
                playerSearchTerm.put(player.getUniqueId(), String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
            }
            openAuctionHouse(player);
            return true;
        }

        if (command.getName().equalsIgnoreCase("sell")) {
            // With no argument the whole stack in hand is sold; one integer argument sells up to
            // that many, and any other shape prints the usage.
            if (args.length == 0) {
                sellItemInHand(player);
            } else if (args.length == 1) {
                try {
                    int amount = Integer.parseInt(args[0]);
                    sellItemInHand(player, amount);
                } catch (NumberFormatException e) {
                    player.sendMessage("§cInvalid amount! Use /sell [amount]");
                }
            } else {
                player.sendMessage("§cUsage: /sell [amount]");
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("sellall")) {
            sellAllItems(player);
            return true;
        }

        return false;
    }

    /**
     * Reacts only to a right-click on a spawner block. The reward depends only on the spawner's
     * mob type, so any spawner of a listed type gives XP, not just ones bought from the shard
     * shop. The event is cancelled only when a reward is given, leaving other spawner clicks to
     * normal handling.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        if (event.getClickedBlock().getType() != Material.SPAWNER) return;

        Player player = event.getPlayer();
        // The block type was checked as SPAWNER above, so its state is a CreatureSpawner.
        CreatureSpawner spawner = (CreatureSpawner) event.getClickedBlock().getState();

        // Empty spawners have no spawned type
        if (spawner.getSpawnedType() == null) return;

        // Check if it's a shard spawner
        String spawnerType = spawner.getSpawnedType().toString();
        // Example: a blaze spawner yields "BLAZE", which maps to 120 XP and the message "from
        // blaze spawner".
        int xpReward = getXPRewardForSpawner(spawnerType);

        if (xpReward > 0) {
            player.giveExp(xpReward);
            player.sendMessage("§a§l+§e" + xpReward + " XP §a§lfrom " + spawnerType.toLowerCase() + " spawner!");
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
            event.setCancelled(true);
        }
    }

    /**
     * Keys are EntityType names; 0 means no reward and skips the XP, message and cancel in
     * onPlayerInteract. The values mirror the xpReward numbers on the shard shop items.
     */
    private int getXPRewardForSpawner(String spawnerType) {
        switch (spawnerType) {
            case "ZOMBIE": return 50;
            case "SKELETON": return 60;
            case "CREEPER": return 75;
            case "SPIDER": return 80;
            case "ENDERMAN": return 100;
            case "BLAZE": return 120;
            case "WITHER_SKELETON": return 150;
            case "GHAST": return 200;
            case "ENDER_DRAGON": return 250;
            default: return 0;
        }
    }

    /**
     * The title "SHOP" is matched exactly in onInventoryClick and onInventoryClose. The five icons
     * fill slots 11 to 15, the middle row of the 27-slot menu.
     */
    private void openShopHome(Player player) {
        Inventory shopMenu = Bukkit.createInventory(player, 27, "SHOP");

        shopMenu.setItem(11, categoryIcons.get("end"));
        shopMenu.setItem(12, categoryIcons.get("nether"));
        shopMenu.setItem(13, categoryIcons.get("gear"));
        shopMenu.setItem(14, categoryIcons.get("food"));
        shopMenu.setItem(15, categoryIcons.get("shard"));

        player.openInventory(shopMenu);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * The title is "SHOP - " plus the key in upper case, e.g. "SHOP - NETHER". Shop items fill
     * slots 9 to 17 and the back button sits at 18. The category is stored before the menu opens
     * so the click handler can look the items up again.
     */
    private void openCategoryShop(Player player, String category) {
        String title = "SHOP - " + category.toUpperCase();
        Inventory shopMenu = Bukkit.createInventory(player, 27, title);

        ItemStack backButton = createGuiItem(Material.RED_WOOL, "§cClick to return", "§7Return to shop home");
        shopMenu.setItem(18, backButton);

        List<ShopItem> items = shopItems.get(category);
        if (items != null) {
            for (int i = 0; i < Math.min(items.size(), 9); i++) {
                ItemStack displayItem = createShopDisplayItem(items.get(i));
                shopMenu.setItem(i + 9, displayItem);
            }
        }

        shopCategories.put(player.getUniqueId(), category);
        player.openInventory(shopMenu);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * Stores a clone of the held stack, so later changes to the hand do not alter what
     * listPendingSale compares against. A second /ah sell before confirming replaces the first
     * pending sale and price. Nothing leaves the inventory until the player confirms with an
     * empty-slot click.
     */
    private void startSellProcess(Player player, double price) {
        ItemStack handItem = player.getInventory().getItemInMainHand();
        if (handItem == null || handItem.getType() == Material.AIR) {
            player.sendMessage("§cHold an item in your hand to sell!");
            return;
        }

        pendingSales.put(player.getUniqueId(), handItem.clone());
        pendingPrices.put(player.getUniqueId(), price);

        player.sendMessage("§aClick an empty inventory slot to confirm selling: §e" + getItemName(handItem) + " §afor §2$" + price);
    }

    /**
     * Rebuilt on every quantity change. The title is "BUYING " plus the item name without colours
     * in upper case. Total cost is bundle price times quantity: three Blaze Rods at 350.0 show
     * 1050.0. Buttons sit at 9 to 11 and 15 to 17 around the item at 13, with BUY at 22.
     */
    private void openBuyingMenu(Player player, ShopItem item) {
        Inventory buyMenu = Bukkit.createInventory(player, 27, "BUYING " + ChatColor.stripColor(item.name).toUpperCase());

        // The quantity persists across refreshes of this menu. onInventoryClose clears it when the
        // player leaves the shop flow, and choosing an item in a category shop resets it.
        int currentQty = selectedQuantities.getOrDefault(player.getUniqueId(), 1);

        // Item display in center
        ItemStack displayItem = createShopDisplayItem(item);
        buyMenu.setItem(13, displayItem);

        // Quantity decrease buttons (left side), shown only when the current quantity reaches the step
        if (currentQty >= 64) {
            ItemStack minus64 = createGuiItem(Material.RED_STAINED_GLASS_PANE, "§c-64", "§7Decrease by 64", "§7Current: §e" + currentQty);
            buyMenu.setItem(9, minus64);
        }
        if (currentQty >= 10) {
            ItemStack minus10 = createGuiItem(Material.ORANGE_STAINED_GLASS_PANE, "§6-10", "§7Decrease by 10", "§7Current: §e" + currentQty);
            buyMenu.setItem(10, minus10);
        }
        // The default quantity and every adjusted one are at least 1, so this button appears each
        // time the menu is drawn.
        if (currentQty >= 1) {
            ItemStack minus1 = createGuiItem(Material.YELLOW_STAINED_GLASS_PANE, "§e-1", "§7Decrease by 1", "§7Current: §e" + currentQty);
            buyMenu.setItem(11, minus1);
        }

        // Quantity adjustment buttons (right side)
        ItemStack plus1 = createGuiItem(Material.LIME_STAINED_GLASS_PANE, "§a+1", "§7Increase by 1", "§7Current: §e" + currentQty);
        buyMenu.setItem(15, plus1);

        ItemStack plus10 = createGuiItem(Material.GREEN_STAINED_GLASS_PANE, "§2+10", "§7Increase by 10", "§7Current: §e" + currentQty);
        buyMenu.setItem(16, plus10);

        ItemStack plus64 = createGuiItem(Material.BLUE_STAINED_GLASS_PANE, "§9+64", "§7Increase by 64", "§7Current: §e" + currentQty);
        buyMenu.setItem(17, plus64);

        // BUY button
        double totalCost = item.price * currentQty;
        ItemStack buyButton = createGuiItem(Material.EMERALD_BLOCK, "§a§lBUY",
                "§7Quantity: §e" + currentQty,
                "§7Total Cost: §a$" + totalCost,
                "§7Click to purchase!");
        buyMenu.setItem(22, buyButton);

        // Recorded after drawing so handleQuantityAdjustment and processPurchase find the item and
        // quantity this menu shows.
        pendingPurchases.put(player.getUniqueId(), item);
        selectedQuantities.put(player.getUniqueId(), currentQty);

        player.openInventory(buyMenu);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * Each menu branch cancels the click before anything else, so items cannot be taken from or
     * put into the menus. Branches are chosen by view title, and a view that matches none falls
     * through to the pending-sale check at the end.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();

        // Shop menu clicks
        if (title.equals("SHOP")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            // Buttons are told apart by display name with colour codes stripped, so "§aEnd Shop"
            // compares as "End Shop".
            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            if (displayName.equals("End Shop")) {
                openCategoryShop(player, "end");
            } else if (displayName.equals("Nether Shop")) {
                openCategoryShop(player, "nether");
            } else if (displayName.equals("Gear Shop")) {
                openCategoryShop(player, "gear");
            } else if (displayName.equals("Food Shop")) {
                openCategoryShop(player, "food");
            } else if (displayName.equals("Shard Shop")) {
                openCategoryShop(player, "shard");
            }
            return;
        }

        // Category shop clicks
        if (title.startsWith("SHOP - ")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            if (displayName.equals("Click to return")) {
                openShopHome(player);
                return;
            }

            // Check if clicked item is a shop item
            String category = shopCategories.get(player.getUniqueId());
            List<ShopItem> items = shopItems.get(category);
            if (items != null) {
                for (ShopItem item : items) {
                    if (ChatColor.stripColor(item.name).equals(displayName)) {
                        // A newly chosen item starts again at a quantity of 1.
                        selectedQuantities.remove(player.getUniqueId());
                        openBuyingMenu(player, item);
                        break;
                    }
                }
            }
            return;
        }

        // Buying menu clicks
        if (title.startsWith("BUYING ")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            // Every quantity button's name begins with + or -, and handleQuantityAdjustment reads
            // the exact step from the text.
            if (displayName.startsWith("+") || displayName.startsWith("-")) {
                handleQuantityAdjustment(player, displayName);
            } else if (displayName.equals("BUY")) {
                processPurchase(player);
            }
            return;
        }

        // Auction house clicks
        if (title.startsWith("AUCTION (Page ")) {
            handleAuctionHouseClick(event, player);
            return;
        }

        // Purchase confirmation clicks
        if (title.equals("CONFIRM PURCHASE")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            // The confirm button's stripped name equals the menu title, "CONFIRM PURCHASE". The
            // pending listing is dropped after completePurchase whatever its outcome, so after a
            // failed check the player must open the listing again.
            if (displayName.equals("CONFIRM PURCHASE")) {
                AuctionItem auctionItem = pendingAuctionPurchases.get(player.getUniqueId());
                if (auctionItem != null) {
                    completePurchase(player, auctionItem);
                    pendingAuctionPurchases.remove(player.getUniqueId());
                }
            } else if (displayName.equals("CANCEL")) {
                pendingAuctionPurchases.remove(player.getUniqueId());
                // Cancel returns to the page stored when the auction house was last drawn.
                int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
                openAuctionHouse(player, page);
            }
            return;
        }

        // Item info clicks
        if (title.equals("ITEM INFO")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            // BUY ITEM opens the confirmation menu without the checks in handleAuctionPurchase;
            // completePurchase makes them when the player confirms.
            if (displayName.equals("BUY ITEM")) {
                AuctionItem auctionItem = pendingAuctionPurchases.get(player.getUniqueId());
                if (auctionItem != null) {
                    openPurchaseConfirmation(player, auctionItem);
                }
            } else if (displayName.equals("Back")) {
                int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
                openAuctionHouse(player, page);
            }
            return;
        }

        // Sort/filter menu clicks
        if (title.equals("SORT OPTIONS") || title.equals("FILTER OPTIONS")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            // Both menus carry a button named Back, at slot 22 in the sort menu and 49 in the
            // filter menu.
            if (displayName.equals("Back")) {
                int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
                openAuctionHouse(player, page);
                return;
            }

            if (title.equals("SORT OPTIONS")) {
                handleSortSelection(player, displayName);
            } else if (title.equals("FILTER OPTIONS")) {
                handleFilterSelection(player, displayName);
            }
            return;
        }

        // Your items, transactions and insert item menu clicks
        if (title.equals("auction -> Your Items") || title.equals("TRANSACTIONS") || title.equals("INSERT ITEM")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || !clicked.hasItemMeta()) return;

            if (title.equals("auction -> Your Items") && event.getRawSlot() < 45) {
                withdrawAuctionItem(player, event.getRawSlot());
            } else if (ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).equals("Back")) {
                int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
                openAuctionHouse(player, page);
            }
            return;
        }

        // A click on an empty slot confirms a pending /ah sell.
        if (pendingSales.containsKey(player.getUniqueId()) && event.getCurrentItem() == null) {
            event.setCancelled(true);
            listPendingSale(player);
        }
    }

    /**
     * Both pending entries are removed first, so a refused listing also ends the pending sale and
     * the player must run /ah sell again. isSimilar ignores amount, so the check needs the same
     * item data plus at least as many. Example: 16 diamonds stored; with 20 in hand, 16 are listed
     * and 4 remain, while with 10 in hand nothing is listed.
     */
    private void listPendingSale(Player player) {
        ItemStack sale = pendingSales.remove(player.getUniqueId());
        double price = pendingPrices.remove(player.getUniqueId());

        // The stored copy is listed only while the hand still holds at least that stack.
        ItemStack handItem = player.getInventory().getItemInMainHand();
        if (!handItem.isSimilar(sale) || handItem.getAmount() < sale.getAmount()) {
            player.sendMessage("§cYou no longer hold that item! Nothing was listed.");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }
        // Takes exactly the stored amount from the hand; the listing holds the stored clone, not
        // the stack in hand.
        if (handItem.getAmount() > sale.getAmount()) {
            handItem.setAmount(handItem.getAmount() - sale.getAmount());
        } else {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }

        // This format sorts as text in date order, as getFilteredAndSortedItems requires.
        String dateListed = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        auctionItems.add(new AuctionItem(player.getUniqueId(), sale, price, dateListed));

        player.sendMessage("§a§lITEM LISTED! §e" + getItemName(sale) + " §afor §2$" + price);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
    }

    /**
     * The grid shows the seller's listings from position 0, so a slot is a position in that list.
     * Space is checked before removing, so a full inventory leaves the listing in place. The menu
     * is redrawn afterwards, shifting later listings down: withdrawing B from A, B, C puts C in
     * slot 1.
     */
    private void withdrawAuctionItem(Player player, int slot) {
        // Same list and order as openYourItemsMenu, so the slot maps back to its listing.
        List<AuctionItem> playerItems = getSellerItems(player.getUniqueId());
        if (slot >= playerItems.size()) return;

        AuctionItem auctionItem = playerItems.get(slot);
        if (!hasSpace(player, auctionItem.item)) {
            player.sendMessage("§cNot enough inventory space!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Removes by identity, the same instance just taken from getSellerItems.
        auctionItems.remove(auctionItem);
        player.getInventory().addItem(auctionItem.item);
        player.sendMessage("§a§lITEM REMOVED! §e" + getItemName(auctionItem.item) + " §7was taken off the auction.");
        openYourItemsMenu(player);
    }

    /**
     * Bottom-row buttons are told apart by stripped name, and anything else goes to
     * handleAuctionItemClick. Next Page is drawn only when a further page has listings and
     * Previous Page only above page 0; Previous Page also clamps at 0.
     */
    private void handleAuctionHouseClick(InventoryClickEvent event, Player player) {
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();

        if (clicked == null || !clicked.hasItemMeta()) return;

        String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

        if (displayName.equals("SORT")) {
            openSortMenu(player);
        } else if (displayName.equals("FILTER")) {
            openFilterMenu(player);
        } else if (displayName.equals("AUCTION")) {
            int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, page);
        } else if (displayName.equals("SEARCH")) {
            openSearchMenu(player);
        } else if (displayName.equals("YOUR ITEMS")) {
            openYourItemsMenu(player);
        } else if (displayName.equals("TRANSACTIONS")) {
            openTransactionsMenu(player);
        } else if (displayName.equals("Sell Item")) {
            openSellItemMenu(player);
        } else if (displayName.equals("Previous Page")) {
            int currentPage = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, Math.max(0, currentPage - 1));
        } else if (displayName.equals("Next Page")) {
            int currentPage = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, currentPage + 1);
        } else {
            // Handle clicks on auction listings
            // The raw slot counts the player's own inventory after the 54 auction slots, so a click
            // there maps to no listing.
            handleAuctionItemClick(player, event.getRawSlot(), event);
        }
    }

    /**
     * The buttons' names, stripped of colour, are the texts handleSortSelection switches on, and
     * the chosen one carries a check-mark lore line. With no saved choice, Recently Listed shows
     * as selected.
     */
    private void openSortMenu(Player player) {
        Inventory sortMenu = Bukkit.createInventory(player, 27, "SORT OPTIONS");

        AuctionSortType current = playerSortPreference.getOrDefault(player.getUniqueId(), AuctionSortType.RECENTLY_LISTED);

        ItemStack highest = createGuiItem(Material.EMERALD, "§aHighest Price", current == AuctionSortType.HIGHEST_PRICE ? "§a§l✓ SELECTED" : "§7Click to select");
        ItemStack lowest = createGuiItem(Material.COPPER_INGOT, "§6Lowest Price", current == AuctionSortType.LOWEST_PRICE ? "§a§l✓ SELECTED" : "§7Click to select");
        ItemStack lastListed = createGuiItem(Material.CLOCK, "§eLast Listed", current == AuctionSortType.LAST_LISTED ? "§a§l✓ SELECTED" : "§7Click to select");
        ItemStack recentlyListed = createGuiItem(Material.COMPASS, "§bRecently Listed", current == AuctionSortType.RECENTLY_LISTED ? "§a§l✓ SELECTED" : "§7Click to select");

        sortMenu.setItem(11, highest);
        sortMenu.setItem(12, lowest);
        sortMenu.setItem(14, lastListed);
        sortMenu.setItem(15, recentlyListed);

        ItemStack back = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        sortMenu.setItem(22, back);

        player.openInventory(sortMenu);
    }

    /**
     * The nine filters sit at slots 10 to 18 of the 54-slot menu and Back at 49; the chosen
     * filter, ALL by default, carries the check-mark line.
     */
    private void openFilterMenu(Player player) {
        Inventory filterMenu = Bukkit.createInventory(player, 54, "FILTER OPTIONS");

        AuctionFilterType current = playerFilterPreference.getOrDefault(player.getUniqueId(), AuctionFilterType.ALL);

        AuctionFilterType[] filters = AuctionFilterType.values();
        for (int i = 0; i < filters.length; i++) {
            AuctionFilterType filter = filters[i];
            Material icon = getFilterIcon(filter);
            String selected = current == filter ? "§a§l✓ SELECTED" : "§7Click to select";
            ItemStack filterItem = createGuiItem(icon, "§e" + filter.getDisplayName(), selected);
            filterMenu.setItem(10 + i, filterItem);
        }

        ItemStack back = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        filterMenu.setItem(49, back);

        player.openInventory(filterMenu);
    }

    /**
     * Every constant has a case; BARRIER is reached only by a constant without one.
     */
    private Material getFilterIcon(AuctionFilterType filter) {
        switch (filter) {
            case ALL: return Material.CHEST;
            case BLOCKS: return Material.COBBLESTONE;
            case TOOLS: return Material.IRON_PICKAXE;
            case FOOD: return Material.BREAD;
            case COMBAT: return Material.IRON_SWORD;
            case POTIONS: return Material.POTION;
            case BOOKS: return Material.BOOK;
            case INGREDIENTS: return Material.BLAZE_POWDER;
            case UTILITIES: return Material.HOPPER;
            default: return Material.BARRIER;
        }
    }

    /**
     * Closes the menu so the player can type in chat; the search term itself is set by /ah search.
     */
    private void openSearchMenu(Player player) {
        player.sendMessage("§e§lSEARCH: §7Type in chat what you want to search for, or use /ah search <term>");
        player.closeInventory();
    }

    /**
     * Shows the seller's first 45 listings in slots 0 to 44, in getSellerItems order, which
     * withdrawAuctionItem reuses to find the clicked one.
     */
    private void openYourItemsMenu(Player player) {
        Inventory yourItems = Bukkit.createInventory(player, 54, "auction -> Your Items");

        List<AuctionItem> playerItems = getSellerItems(player.getUniqueId());

        for (int i = 0; i < Math.min(playerItems.size(), 45); i++) {
            ItemStack display = createYourItemDisplay(playerItems.get(i));
            yourItems.setItem(i, display);
        }

        ItemStack back = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        yourItems.setItem(49, back);

        player.openInventory(yourItems);
    }

    /**
     * Static text only; the click handler acts on nothing here but its Back button.
     */
    private void openTransactionsMenu(Player player) {
        Inventory transactions = Bukkit.createInventory(player, 27, "TRANSACTIONS");

        ItemStack info = createGuiItem(Material.BOOK, "§dTRANSACTIONS", "§7Click to see your purchases and sales",
                "§7This feature would show:", "§7• Items you've bought", "§7• Items you've sold", "§7• Transaction history");
        transactions.setItem(13, info);

        ItemStack back = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        transactions.setItem(22, back);

        player.openInventory(transactions);
    }

    /**
     * Points the player to /ah sell; the click handler acts only on its Back button.
     */
    private void openSellItemMenu(Player player) {
        Inventory sellMenu = Bukkit.createInventory(player, 27, "INSERT ITEM");

        ItemStack info = createGuiItem(Material.LIME_STAINED_GLASS_PANE, "§aSell Item", "§7Click to list an item",
                "§7Or:", "§7Hold an item and type", "§7/ah sell <price>");
        sellMenu.setItem(13, info);

        ItemStack back = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        sellMenu.setItem(22, back);

        player.openInventory(sellMenu);
    }

    /**
     * Works on a clone so the stored listing's lore is not changed. startSellProcess refuses an
     * empty hand, so a listing made there is never air and has meta to edit.
     */
    private ItemStack createYourItemDisplay(AuctionItem auctionItem) {
        ItemStack display = auctionItem.item.clone();
        ItemMeta meta = display.getItemMeta();

        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) {
            lore.addAll(meta.getLore());
        }
        lore.add("");
        lore.add("§7Price: §a$" + auctionItem.price);
        lore.add("§7Listed: §e" + auctionItem.dateListed);
        lore.add("");
        lore.add("§cClick to remove from auction");

        meta.setLore(lore);
        display.setItemMeta(meta);
        return display;
    }

    private void handleAuctionItemPurchase(Player player, int slot) {
        // Unused placeholder; auction slot clicks go through handleAuctionItemClick
        if (slot >= 45) return;
        player.sendMessage("§7Auction purchase system would be implemented here");
        player.sendMessage("§7Slot clicked: " + slot);
    }

    /**
     * Must rebuild the list exactly as openAuctionHouse does, with the player's current sort,
     * filter, search and stored page, so slot and index line up. Example: page 2, slot 7 gives
     * index 2 * 45 + 7 = 97. Slots 45 and up are the button row or the player's own inventory.
     */
    private void handleAuctionItemClick(Player player, int slot, InventoryClickEvent event) {
        if (slot >= 45) return; // Not an auction item slot

        AuctionSortType sortType = playerSortPreference.getOrDefault(player.getUniqueId(), AuctionSortType.RECENTLY_LISTED);
        AuctionFilterType filterType = playerFilterPreference.getOrDefault(player.getUniqueId(), AuctionFilterType.ALL);
        String searchTerm = playerSearchTerm.getOrDefault(player.getUniqueId(), "");

        List<AuctionItem> displayItems = getFilteredAndSortedItems(filterType, sortType, searchTerm);
        int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
        int itemIndex = (page * 45) + slot;

        if (itemIndex >= displayItems.size()) return;

        AuctionItem auctionItem = displayItems.get(itemIndex);

        // Handle different click types
        switch (event.getClick()) {
            // Left opens the confirmation, shift-left buys at once, right and any other click type
            // open the info view, shift-right notes the watchlist and middle shows seller stats.
            case LEFT:
                handleAuctionPurchase(player, auctionItem);
                break;
            case RIGHT:
                showAuctionItemInfo(player, auctionItem);
                break;
            case SHIFT_LEFT:
                handleQuickAuctionPurchase(player, auctionItem);
                break;
            case SHIFT_RIGHT:
                handleAuctionWatchlist(player, auctionItem);
                break;
            case MIDDLE:
                showSellerInfo(player, auctionItem);
                break;
            default:
                showAuctionItemInfo(player, auctionItem);
                break;
        }
    }

    /**
     * These checks only decide whether to show the confirmation; completePurchase runs them again,
     * since money, space or the listing itself can change before the player confirms.
     */
    private void handleAuctionPurchase(Player player, AuctionItem auctionItem) {
        if (auctionItem.seller.equals(player.getUniqueId())) {
            player.sendMessage("§cYou cannot buy your own item!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!economy.has(player, auctionItem.price)) {
            player.sendMessage("§cYou don't have enough money! Need: §a$" + auctionItem.price);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!hasSpace(player, auctionItem.item)) {
            player.sendMessage("§cNot enough inventory space!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Show confirmation
        openPurchaseConfirmation(player, auctionItem);
    }

    /**
     * The same checks as handleAuctionPurchase but buys at once; completePurchase repeats them and
     * also confirms the listing is still present.
     */
    private void handleQuickAuctionPurchase(Player player, AuctionItem auctionItem) {
        if (auctionItem.seller.equals(player.getUniqueId())) {
            player.sendMessage("§cYou cannot buy your own item!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!economy.has(player, auctionItem.price)) {
            player.sendMessage("§cYou don't have enough money! Need: §a$" + auctionItem.price);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!hasSpace(player, auctionItem.item)) {
            player.sendMessage("§cNot enough inventory space!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Instant purchase
        completePurchase(player, auctionItem);
    }

    /**
     * Records the listing as pending so the BUY ITEM button knows what to buy. The lore lists
     * every click action of the auction grid, and the item keeps its own display name.
     */
    private void showAuctionItemInfo(Player player, AuctionItem auctionItem) {
        Inventory infoMenu = Bukkit.createInventory(player, 27, "ITEM INFO");

        ItemStack display = auctionItem.item.clone();
        ItemMeta meta = display.getItemMeta();

        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) {
            lore.addAll(meta.getLore());
        }
        lore.add("");
        lore.add("§7Price: §a$" + auctionItem.price);
        lore.add("§7Seller: §e" + Bukkit.getOfflinePlayer(auctionItem.seller).getName());
        lore.add("§7Listed: §e" + auctionItem.dateListed);
        lore.add("");
        lore.add("§a§lLeft Click: §7Buy item");
        lore.add("§e§lShift + Left: §7Quick buy");
        lore.add("§b§lRight Click: §7View this info");
        lore.add("§d§lShift + Right: §7Add to watchlist");
        lore.add("§6§lMiddle Click: §7Seller info");

        meta.setLore(lore);
        display.setItemMeta(meta);
        infoMenu.setItem(13, display);

        ItemStack buyButton = createGuiItem(Material.EMERALD, "§a§lBUY ITEM",
                "§7Price: §a$" + auctionItem.price, "§7Click to purchase!");
        infoMenu.setItem(11, buyButton);

        ItemStack backButton = createGuiItem(Material.ARROW, "§cBack", "§7Return to auction house");
        infoMenu.setItem(15, backButton);

        pendingAuctionPurchases.put(player.getUniqueId(), auctionItem);
        player.openInventory(infoMenu);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
    }

    private void handleAuctionWatchlist(Player player, AuctionItem auctionItem) {
        // Only notifies the player; the watchlist is not stored
        player.sendMessage("§b§lWATCHLIST: §7Added §e" + getItemName(auctionItem.item) + " §7to your watchlist!");
        player.sendMessage("§7You'll be notified of price changes and similar items.");
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.5f);
    }

    /**
     * The statistics cover only the seller's current listings: with listings at 100.0 and 250.0,
     * the count is 2 and the average 175.0.
     */
    private void showSellerInfo(Player player, AuctionItem auctionItem) {
        String sellerName = Bukkit.getOfflinePlayer(auctionItem.seller).getName();
        player.sendMessage("§6§lSELLER INFO:");
        player.sendMessage("§7Name: §e" + sellerName);
        player.sendMessage("§7Items listed: §e" + getSellerItemCount(auctionItem.seller));
        player.sendMessage("§7Average price: §a$" + getSellerAveragePrice(auctionItem.seller));
        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_TRADE, 1.0f, 1.0f);
    }

    /**
     * The pending listing is set before opening so the confirm click can read it.
     */
    private void openPurchaseConfirmation(Player player, AuctionItem auctionItem) {
        Inventory confirmMenu = Bukkit.createInventory(player, 27, "CONFIRM PURCHASE");

        ItemStack display = auctionItem.item.clone();
        ItemMeta meta = display.getItemMeta();
        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) {
            lore.addAll(meta.getLore());
        }
        lore.add("");
        lore.add("§7Price: §a$" + auctionItem.price);
        lore.add("§7Seller: §e" + Bukkit.getOfflinePlayer(auctionItem.seller).getName());
        meta.setLore(lore);
        display.setItemMeta(meta);
        confirmMenu.setItem(13, display);

        ItemStack confirmButton = createGuiItem(Material.LIME_STAINED_GLASS_PANE, "§a§lCONFIRM PURCHASE",
                "§7Price: §a$" + auctionItem.price, "§7Click to buy!");
        confirmMenu.setItem(11, confirmButton);

        ItemStack cancelButton = createGuiItem(Material.RED_STAINED_GLASS_PANE, "§c§lCANCEL", "§7Return to auction house");
        confirmMenu.setItem(15, cancelButton);

        pendingAuctionPurchases.put(player.getUniqueId(), auctionItem);
        player.openInventory(confirmMenu);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * Checks run in order: listing still present, not the buyer's own, enough money, enough space,
     * then the withdrawal's own result. The seller is paid the full price and the buyer receives
     * the stored stack itself. Each early return after the first leaves the confirmation menu
     * open.
     */
    private void completePurchase(Player player, AuctionItem auctionItem) {
        if (!auctionItems.contains(auctionItem)) {
            player.sendMessage("§cThis item is no longer available!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, page);
            return;
        }

        if (auctionItem.seller.equals(player.getUniqueId())) {
            player.sendMessage("§cYou cannot buy your own item!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!economy.has(player, auctionItem.price)) {
            player.sendMessage("§cYou don't have enough money! Need: §a$" + auctionItem.price);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!hasSpace(player, auctionItem.item)) {
            player.sendMessage("§cNot enough inventory space!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // has can pass while the provider still refuses the withdrawal, so the transaction result
        // decides; on failure the listing stays for sale.
        if (!economy.withdrawPlayer(player, auctionItem.price).transactionSuccess()) {
            player.sendMessage("§cPayment failed! Need: §a$" + auctionItem.price);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }
        // Removed before the seller is paid and the item handed over, so a second confirm for the
        // same listing fails the presence check.
        auctionItems.remove(auctionItem);

        // The seller is paid whether online or not. Bukkit.getPlayer returns null for an offline
        // seller, who then gets no message.
        economy.depositPlayer(Bukkit.getOfflinePlayer(auctionItem.seller), auctionItem.price);
        Player seller = Bukkit.getPlayer(auctionItem.seller);
        if (seller != null) {
            seller.sendMessage("§a§lITEM SOLD! §7" + getItemName(auctionItem.item) + " §7for §a$" + auctionItem.price);
        }

        player.getInventory().addItem(auctionItem.item);

        player.sendMessage("§a§lPURCHASE SUCCESSFUL!");
        player.sendMessage("§7Bought §e" + getItemName(auctionItem.item) + " §7for §a$" + auctionItem.price);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);

        // Return to auction house
        int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
        openAuctionHouse(player, page);
    }

    /**
     * The seller's listings in list order.
     */
    private List<AuctionItem> getSellerItems(UUID sellerId) {
        return auctionItems.stream()
                .filter(item -> item.seller.equals(sellerId))
                .collect(Collectors.toList());
    }

    private int getSellerItemCount(UUID sellerId) {
        return (int) auctionItems.stream().filter(item -> item.seller.equals(sellerId)).count();
    }

    /**
     * Averages the seller's current listing prices; OptionalDouble.orElse gives 0.0 when they have
     * none.
     */
    private double getSellerAveragePrice(UUID sellerId) {
        return auctionItems.stream()
                .filter(item -> item.seller.equals(sellerId))
                .mapToDouble(item -> item.price)
                .average()
                .orElse(0.0);
    }

    /**
     * A name other than the four leaves sortType null and nothing happens; a match saves the
     * choice and redraws the stored page.
     */
    private void handleSortSelection(Player player, String sortName) {
        AuctionSortType sortType = null;
        switch (sortName) {
            case "Highest Price": sortType = AuctionSortType.HIGHEST_PRICE; break;
            case "Lowest Price": sortType = AuctionSortType.LOWEST_PRICE; break;
            case "Last Listed": sortType = AuctionSortType.LAST_LISTED; break;
            case "Recently Listed": sortType = AuctionSortType.RECENTLY_LISTED; break;
        }

        if (sortType != null) {
            playerSortPreference.put(player.getUniqueId(), sortType);
            player.sendMessage("§a§lSORT UPDATED: §7" + sortType.getDisplayName());
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

            int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, page);
        }
    }

    /**
     * A name matching no display name leaves filterType null and nothing happens; a match saves
     * the choice and redraws the stored page.
     */
    private void handleFilterSelection(Player player, String filterName) {
        AuctionFilterType filterType = null;
        for (AuctionFilterType filter : AuctionFilterType.values()) {
            if (filter.getDisplayName().equals(filterName)) {
                filterType = filter;
                break;
            }
        }

        if (filterType != null) {
            playerFilterPreference.put(player.getUniqueId(), filterType);
            player.sendMessage("§a§lFILTER UPDATED: §7" + filterType.getDisplayName());
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

            int page = auctionPages.getOrDefault(player.getUniqueId(), 0);
            openAuctionHouse(player, page);
        }
    }

    /**
     * The step comes from the button text; decreases floor at 1 and every result is capped at
     * 9999. Example: at 5, -10 gives max(1, -5) = 1; at 9990, +64 gives 10054, capped to 9999. An
     * unknown text keeps the quantity but still redraws the menu.
     */
    private void handleQuantityAdjustment(Player player, String buttonText) {
        ShopItem item = pendingPurchases.get(player.getUniqueId());
        if (item == null) return;

        int currentQty = selectedQuantities.getOrDefault(player.getUniqueId(), 1);
        int newQty = currentQty;

        if (buttonText.equals("+1")) newQty = currentQty + 1;
        else if (buttonText.equals("+10")) newQty = currentQty + 10;
        else if (buttonText.equals("+64")) newQty = currentQty + 64;
        else if (buttonText.equals("-1")) newQty = Math.max(1, currentQty - 1);
        else if (buttonText.equals("-10")) newQty = Math.max(1, currentQty - 10);
        else if (buttonText.equals("-64")) newQty = Math.max(1, currentQty - 64);

        // Cap at reasonable limits
        newQty = Math.min(newQty, 9999);

        selectedQuantities.put(player.getUniqueId(), newQty);
        openBuyingMenu(player, item); // Refresh the menu with new quantity

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
    }

    // Auction House Methods
    private void openAuctionHouse(Player player) {
        // Entry from the /ah command starts at the first page.
        openAuctionHouse(player, 0);
    }

    /**
     * The title shows page + 1, so page 0 is "AUCTION (Page 1)", and onInventoryClick matches only
     * the "AUCTION (Page " prefix. Slots 0 to 44 show listings from index page * 45, and 45 to 53
     * hold buttons. Example: with 100 matching listings, page 1 shows indexes 45 to 89 and Next
     * Page appears since 90 < 100; page 2 shows 90 to 99 and no Next Page. A page past the end
     * draws an empty grid.
     */
    private void openAuctionHouse(Player player, int page) {
        Inventory auctionMenu = Bukkit.createInventory(player, 54, "AUCTION (Page " + (page + 1) + ")");

        AuctionSortType sortType = playerSortPreference.getOrDefault(player.getUniqueId(), AuctionSortType.RECENTLY_LISTED);
        AuctionFilterType filterType = playerFilterPreference.getOrDefault(player.getUniqueId(), AuctionFilterType.ALL);
        String searchTerm = playerSearchTerm.getOrDefault(player.getUniqueId(), "");

        List<AuctionItem> displayItems = getFilteredAndSortedItems(filterType, sortType, searchTerm);

        int startIndex = page * 45;
        for (int i = 0; i < 45; i++) {
            int itemIndex = startIndex + i;
            if (itemIndex < displayItems.size()) {
                ItemStack auctionDisplay = createAuctionDisplayItem(displayItems.get(itemIndex));
                auctionMenu.setItem(i, auctionDisplay);
            }
        }

        // Bottom row buttons
        ItemStack sortButton = createGuiItem(Material.COMPARATOR, "§6SORT",
                "§7Current: §e" + sortType.getDisplayName(),
                "§7• Highest Price",
                "§7• Lowest Price",
                "§7• Last Listed",
                "§7• Recently Listed");
        auctionMenu.setItem(45, sortButton);

        ItemStack filterButton = createGuiItem(Material.HOPPER, "§9FILTER",
                "§7Current: §e" + filterType.getDisplayName(),
                "§7• All", "§7• Blocks", "§7• Tools", "§7• Food", "§7• Combat", "§7• Potions", "§7• Books", "§7• Ingredients", "§7• Utilities");
        auctionMenu.setItem(46, filterButton);

        ItemStack refreshButton = createGuiItem(Material.EMERALD, "§aAUCTION", "§7Click to refresh");
        auctionMenu.setItem(47, refreshButton);

        ItemStack searchButton = createGuiItem(Material.COMPASS, "§bSEARCH", "§7Click to search",
                searchTerm.isEmpty() ? "§7No active search" : "§7Searching: §e" + searchTerm);
        auctionMenu.setItem(48, searchButton);

        ItemStack yourItemsButton = createGuiItem(Material.CHEST, "§eYOUR ITEMS", "§7Click to view the items you have listed");
        auctionMenu.setItem(49, yourItemsButton);

        ItemStack transactionsButton = createGuiItem(Material.BOOK, "§dTRANSACTIONS", "§7Click to see your purchases and sales");
        auctionMenu.setItem(50, transactionsButton);

        ItemStack sellButton = createGuiItem(Material.GOLD_INGOT, "§6Sell Item", "§7Click to list an item", "§7Or:", "§7Hold an item and type", "§7/ah sell <price>");
        auctionMenu.setItem(51, sellButton);

        if (page > 0) {
            ItemStack prevPage = createGuiItem(Material.ARROW, "§7Previous Page");
            auctionMenu.setItem(52, prevPage);
        }
        if ((page + 1) * 45 < displayItems.size()) {
            ItemStack nextPage = createGuiItem(Material.ARROW, "§7Next Page");
            auctionMenu.setItem(53, nextPage);
        }

        auctionPages.put(player.getUniqueId(), page);
        player.openInventory(auctionMenu);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * Copies into a new list, so sorting never reorders auctionItems, whose order the Your Items
     * slots depend on. List.sort is stable, so equal prices or dates keep listing order. ALL skips
     * the category test and an empty search skips the name test.
     */
    private List<AuctionItem> getFilteredAndSortedItems(AuctionFilterType filter, AuctionSortType sort, String search) {
        List<AuctionItem> filtered = new ArrayList<>();

        for (AuctionItem item : auctionItems) {
            if (filter != AuctionFilterType.ALL && !matchesFilter(item.item, filter)) continue;
            if (!search.isEmpty() && !matchesSearch(item.item, search)) continue;

            filtered.add(item);
        }

        // Sort the filtered items
        switch (sort) {
            case HIGHEST_PRICE:
                filtered.sort((a, b) -> Double.compare(b.price, a.price));
                break;
            case LOWEST_PRICE:
                filtered.sort((a, b) -> Double.compare(a.price, b.price));
                break;
            case RECENTLY_LISTED:
                // Dates are compared as strings, so ordering is chronological only if the stored
                // format sorts lexicographically. RECENTLY_LISTED puts the larger (newest) value
                // first and LAST_LISTED the smaller (oldest).
                filtered.sort((a, b) -> b.dateListed.compareTo(a.dateListed));
                break;
            case LAST_LISTED:
                filtered.sort((a, b) -> a.dateListed.compareTo(b.dateListed));
                break;
        }

        return filtered;
    }

    /**
     * Tests are substring matches on the material's enum name, so categories overlap: IRON_SWORD
     * matches TOOLS and COMBAT, ENCHANTED_BOOK matches BOOKS, and EXPERIENCE_BOTTLE matches
     * POTIONS. BLOCKS and FOOD use Material's own isBlock and isEdible.
     */
    private boolean matchesFilter(ItemStack item, AuctionFilterType filter) {
        Material material = item.getType();

        switch (filter) {
            case BLOCKS:
                return material.isBlock();
            case TOOLS:
                return material.toString().contains("SWORD") || material.toString().contains("AXE") ||
                        material.toString().contains("PICKAXE") || material.toString().contains("SHOVEL") ||
                        material.toString().contains("HOE");
            case FOOD:
                return material.isEdible();
            case COMBAT:
                return material.toString().contains("SWORD") || material.toString().contains("BOW") ||
                        material.toString().contains("ARMOR") || material.toString().contains("HELMET") ||
                        material.toString().contains("CHESTPLATE") || material.toString().contains("LEGGINGS") ||
                        material.toString().contains("BOOTS");
            case POTIONS:
                return material.toString().contains("POTION") || material.toString().contains("BOTTLE");
            case BOOKS:
                return material.toString().contains("BOOK");
            case INGREDIENTS:
                return material.toString().contains("INGREDIENT") || material.toString().contains("DUST") ||
                        material.toString().contains("POWDER") || material == Material.BLAZE_ROD ||
                        material == Material.NETHER_WART || material == Material.SPIDER_EYE;
            case UTILITIES:
                // UTILITIES is whatever matches none of the other seven categories; a SADDLE, for
                // example, passes none and counts as a utility. Each recursive call targets a case
                // other than UTILITIES, so it goes only one level deep.
                return !matchesFilter(item, AuctionFilterType.BLOCKS) && !matchesFilter(item, AuctionFilterType.TOOLS) &&
                        !matchesFilter(item, AuctionFilterType.FOOD) && !matchesFilter(item, AuctionFilterType.COMBAT) &&
                        !matchesFilter(item, AuctionFilterType.POTIONS) && !matchesFilter(item, AuctionFilterType.BOOKS) &&
                        !matchesFilter(item, AuctionFilterType.INGREDIENTS);
            case ALL:
            default:
                return true;
        }
    }

    /**
     * A case-insensitive substring of getItemName, which is the custom name without colours or
     * else the tidied material name, so "pearl" finds "Ender pearl".
     */
    private boolean matchesSearch(ItemStack item, String search) {
        String itemName = getItemName(item).toLowerCase();
        return itemName.contains(search.toLowerCase());
    }

    /**
     * Works on a clone with price, seller and date appended to any existing lore; the listing's
     * own stack is left as is.
     */
    private ItemStack createAuctionDisplayItem(AuctionItem auctionItem) {
        ItemStack display = auctionItem.item.clone();
        ItemMeta meta = display.getItemMeta();

        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) {
            lore.addAll(meta.getLore());
        }
        lore.add("");
        lore.add("§7Price: §a$" + auctionItem.price);
        lore.add("§7Seller: §e" + Bukkit.getOfflinePlayer(auctionItem.seller).getName());
        lore.add("§7Listed: §e" + auctionItem.dateListed);
        lore.add("");
        lore.add("§7Click to purchase!");

        meta.setLore(lore);
        display.setItemMeta(meta);
        return display;
    }

    /**
     * Unmatched names fall back to 1, and the purchase runs at once with the chosen amount.
     */
    private void handleQuantitySelection(Player player, String displayName) {
        int quantity = 1;
        if (displayName.equals("1x")) quantity = 1;
        else if (displayName.equals("16x")) quantity = 16;
        else if (displayName.equals("64x")) quantity = 64;

        selectedQuantities.put(player.getUniqueId(), quantity);
        processPurchase(player);
    }

    /**
     * Cost is bundle price times quantity. A spawner item yields quantity spawners; others yield
     * quantity times defaultAmount, so three End Stone bundles cost 384.0 and give 48. Space is
     * checked before any money is taken. The state is cleared here because closing a BUYING view
     * leaves it in place in onInventoryClose.
     */
    private void processPurchase(Player player) {
        ShopItem item = pendingPurchases.get(player.getUniqueId());
        int quantity = selectedQuantities.getOrDefault(player.getUniqueId(), 1);

        if (item == null) {
            player.sendMessage("§cError: Item not found!");
            return;
        }

        double totalCost = item.price * quantity;

        if (!economy.has(player, totalCost)) {
            player.sendMessage("§cYou don't have enough money! Need: §a$" + totalCost);
            return;
        }

        ItemStack purchaseItem;
        if (item instanceof SpawnerShopItem spawnerItem) {
            purchaseItem = createSpawnerItem(spawnerItem, quantity);
        } else {
            purchaseItem = new ItemStack(item.material, quantity * item.defaultAmount);
        }

        if (!hasSpace(player, purchaseItem)) {
            player.sendMessage("§cNot enough inventory space!");
            return;
        }

        economy.withdrawPlayer(player, totalCost);
        player.getInventory().addItem(purchaseItem);

        player.sendMessage("§a§lPURCHASE SUCCESSFUL!");
        player.sendMessage("§7Bought §e" + quantity + "x " + item.name + " §7for §a$" + totalCost + "§7!");
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);

        player.closeInventory();
        pendingPurchases.remove(player.getUniqueId());
        selectedQuantities.remove(player.getUniqueId());
    }

    /**
     * The display meta is applied first, then the same meta object, as a BlockStateMeta carrying
     * the mob type, is applied again, so name and lore survive. An unknown type name is logged and
     * the spawner is returned without a mob set.
     */
    private ItemStack createSpawnerItem(SpawnerShopItem spawnerItem, int quantity) {
        ItemStack spawner = new ItemStack(Material.SPAWNER, quantity);
        ItemMeta meta = spawner.getItemMeta();
        meta.setDisplayName(spawnerItem.name);

        List<String> lore = new ArrayList<>();
        lore.add(spawnerItem.description);
        lore.add("§7Spawner Type: §e" + spawnerItem.spawnerType);
        lore.add("§7XP Reward: §e+" + spawnerItem.xpReward + " XP");
        meta.setLore(lore);

        spawner.setItemMeta(meta);

        if (meta instanceof BlockStateMeta blockMeta) {
            if (blockMeta.getBlockState() instanceof CreatureSpawner spawnerState) {
                try {
                    spawnerState.setSpawnedType(EntityType.valueOf(spawnerItem.spawnerType));
                    blockMeta.setBlockState(spawnerState);
                    spawner.setItemMeta(blockMeta);
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid entity type: " + spawnerItem.spawnerType);
                }
            }
        }

        return spawner;
    }

    /**
     * Lore lines are optional; with none, no lore is set. Names keep their § colour codes, which
     * the click handlers strip before comparing.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);

        if (lore != null && lore.length > 0) {
            List<String> loreList = new ArrayList<>();
            for (String line : lore) {
                loreList.add(line);
            }
            meta.setLore(loreList);
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * The stack shows defaultAmount items, 16 for End Stone, and the price line is for that whole
     * bundle.
     */
    private ItemStack createShopDisplayItem(ShopItem shopItem) {
        ItemStack item = new ItemStack(shopItem.material, shopItem.defaultAmount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(shopItem.name);

        List<String> lore = new ArrayList<>();
        lore.add(shopItem.description);
        lore.add("");
        lore.add("§7Price: §a$" + shopItem.price);
        lore.add("§7Click to purchase!");
        meta.setLore(lore);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Counts free room in the storage slots only, so armour and off-hand slots do not help. An
     * empty slot counts a full stack and a similar slot the gap to a full stack. Example: 100
     * arrows with a 64 stack size; an empty slot leaves 36 needed, a slot holding 40 arrows takes
     * 24 more leaving 12, and a further empty slot makes it fit.
     */
    private boolean hasSpace(Player player, ItemStack item) {
        Inventory inv = player.getInventory();
        int needed = item.getAmount();

        for (ItemStack slot : inv.getStorageContents()) {
            if (slot == null || slot.getType() == Material.AIR) {
                needed -= item.getMaxStackSize();
            } else if (slot.isSimilar(item)) {
                needed -= (item.getMaxStackSize() - slot.getAmount());
            }
            if (needed <= 0) return true;
        }
        return needed <= 0;
    }

    /**
     * Without a custom name, the material name is lower-cased, underscores become spaces and the
     * first letter is capitalised: DIAMOND_SWORD becomes "Diamond sword".
     */
    private String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return ChatColor.stripColor(item.getItemMeta().getDisplayName());
        }
        String materialName = item.getType().toString().toLowerCase().replace("_", " ");
        return materialName.substring(0, 1).toUpperCase() + materialName.substring(1);
    }

    /**
     * Keys are renumbered from 0 at each save, which suits onEnable since it reads whatever keys
     * are present.
     */
    private void saveAuctionData() {
        // The listings are written in full, so withdrawn and sold ones leave the file too.
        auctionsConfig.set("auctions", null);
        for (int i = 0; i < auctionItems.size(); i++) {
            AuctionItem auctionItem = auctionItems.get(i);
            auctionsConfig.set("auctions." + i + ".seller", auctionItem.seller.toString());
            auctionsConfig.set("auctions." + i + ".item", auctionItem.item);
            auctionsConfig.set("auctions." + i + ".price", auctionItem.price);
            auctionsConfig.set("auctions." + i + ".dateListed", auctionItem.dateListed);
        }
        try {
            auctionsConfig.save(auctionsFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save auction data!", e);
        }
    }

    /**
     * Only prints command hints; no state is touched.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        player.sendMessage("§a§lWelcome to TeamsOfClans!");
        player.sendMessage("§7Use §e/shop §7to access the shop system!");
        player.sendMessage("§7Use §e/sell §7to sell items or §e/sellall §7to sell all items!");
    }

    /**
     * When one menu opens over another, the close of the old view arrives here with the old title,
     * so moving among the SHOP, SHOP - and BUYING views keeps the shop state, while closing
     * anything else, auction menus included, clears category, pending item and quantity. Pending
     * auction purchases and pending sales are not touched.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        UUID playerId = player.getUniqueId();
        String title = event.getView().getTitle();
        if (!title.equals("SHOP") && !title.startsWith("SHOP - ") && !title.equals("CONFIRM PURCHASE") && !title.startsWith("BUYING ")) {
            shopCategories.remove(playerId);
            pendingPurchases.remove(playerId);
            selectedQuantities.remove(playerId);
        }
    }

    /**
     * price is for one bundle of defaultAmount items, which is 1 unless the five-argument
     * constructor sets it. name is compared after colour stripping to find the item on click.
     */
    private static class ShopItem {
        Material material;
        double price;
        String name;
        String description;
        int defaultAmount;

        ShopItem(Material material, double price, String name, String description) {
            this.material = material;
            this.price = price;
            this.name = name;
            this.description = description;
            this.defaultAmount = 1;
        }

        ShopItem(Material material, double price, String name, String description, int defaultAmount) {
            this.material = material;
            this.price = price;
            this.name = name;
            this.description = description;
            this.defaultAmount = defaultAmount;
        }
    }

    /**
     * spawnerType must be an EntityType constant name; xpReward appears only in the item's lore.
     */
    private static class SpawnerShopItem extends ShopItem {
        String spawnerType;
        int xpReward;

        SpawnerShopItem(Material material, double price, String name, String description, String spawnerType, int xpReward) {
            super(material, price, name, description);
            this.spawnerType = spawnerType;
            this.xpReward = xpReward;
        }
    }

    /**
     * Keeps Object's identity equals, so two listings with equal fields stay distinct in
     * auctionItems. dateListed is text, in "yyyy-MM-dd HH:mm:ss" form when made by
     * listPendingSale, and sorting compares it as text.
     */
    private static class AuctionItem {
        UUID seller;
        ItemStack item;
        double price;
        String dateListed;

        AuctionItem(UUID seller, ItemStack item, double price, String dateListed) {
            this.seller = seller;
            this.item = item;
            this.price = price;
            this.dateListed = dateListed;
        }
    }

    // ===== SELL COMMANDS =====

    private void initializeSellPrices() {
        // End items
        sellPrices.put(Material.ENDER_CHEST, 1875.0);
        // Most entries for shop items are 0.75 of the shop price per item: Ender Chest 2500 × 0.75
        // = 1875 and Ender Pearl 75 × 0.75 = 56.25.
        sellPrices.put(Material.ENDER_PEARL, 56.25);
        // Shop prices are per bundle, sell prices per item: 0.75 of 128 for 16 End Stone.
        sellPrices.put(Material.END_STONE, 6.0);
        sellPrices.put(Material.DRAGON_BREATH, 750.0);
        sellPrices.put(Material.END_ROD, 75.0);
        sellPrices.put(Material.CHORUS_FRUIT, 81.0);
        sellPrices.put(Material.POPPED_CHORUS_FRUIT, 18.0);
        sellPrices.put(Material.SHULKER_SHELL, 187.5);
        sellPrices.put(Material.SHULKER_BOX, 600.0);

        // Nether items
        sellPrices.put(Material.BLAZE_ROD, 262.5);
        // The nether entries follow the same rule: Blaze Rod 350 × 0.75 = 262.5 and Netherrack 60
        // × 0.75 = 45.
        sellPrices.put(Material.NETHER_WART, 75.0);
        sellPrices.put(Material.MAGMA_CREAM, 112.5);
        sellPrices.put(Material.FIRE_CHARGE, 60.0);
        sellPrices.put(Material.GHAST_TEAR, 187.5);
        sellPrices.put(Material.QUARTZ, 90.0);
        sellPrices.put(Material.BLACKSTONE, 67.5);
        sellPrices.put(Material.NETHERRACK, 45.0);
        // 0.75 of the Gear Shop's 100, the lower of obsidian's two shop prices.
        sellPrices.put(Material.OBSIDIAN, 75.0);

        // Gear items
        sellPrices.put(Material.END_CRYSTAL, 262.5);
        // End Crystal and Totem follow the 0.75 rule (350 gives 262.5, 1500 gives 1125); the other
        // gear entries here have no shop price to derive from.
        sellPrices.put(Material.TOTEM_OF_UNDYING, 1125.0);
        sellPrices.put(Material.ELYTRA, 3750.0);
        sellPrices.put(Material.TRIDENT, 2250.0);
        sellPrices.put(Material.TURTLE_HELMET, 750.0);
        sellPrices.put(Material.CONDUIT, 1125.0);
        sellPrices.put(Material.BEACON, 1500.0);
        sellPrices.put(Material.HEART_OF_THE_SEA, 600.0);

        // Food items
        sellPrices.put(Material.COOKED_BEEF, 15.0);
        // Food sell prices, like the cooked beef above, are not derived from shop prices: Cooked
        // Beef buys at 64.0 but sells at 15.0, and Bread buys at 32.0 but sells at 7.5.
        sellPrices.put(Material.COOKED_PORKCHOP, 13.5);
        sellPrices.put(Material.COOKED_CHICKEN, 11.25);
        sellPrices.put(Material.COOKED_MUTTON, 12.75);
        sellPrices.put(Material.BREAD, 7.5);
        sellPrices.put(Material.GOLDEN_APPLE, 112.5);
        sellPrices.put(Material.ENCHANTED_GOLDEN_APPLE, 750.0);
        sellPrices.put(Material.CAKE, 56.25);
        sellPrices.put(Material.PUMPKIN_PIE, 18.75);

        // Shard items
        sellPrices.put(Material.SPAWNER, 2500.0);

        // Common blocks
        sellPrices.put(Material.COBBLESTONE, 1.0);
        sellPrices.put(Material.STONE, 2.0);
        sellPrices.put(Material.DIRT, 0.5);
        sellPrices.put(Material.SAND, 1.5);
        sellPrices.put(Material.GRAVEL, 1.0);
        sellPrices.put(Material.GRANITE, 1.5);
        sellPrices.put(Material.DIORITE, 1.5);
        sellPrices.put(Material.ANDESITE, 1.5);
        sellPrices.put(Material.DEEPSLATE, 2.0);

        // Wood
        sellPrices.put(Material.OAK_LOG, 5.0);
        sellPrices.put(Material.BIRCH_LOG, 5.0);
        sellPrices.put(Material.SPRUCE_LOG, 5.0);
        sellPrices.put(Material.JUNGLE_LOG, 5.0);
        sellPrices.put(Material.ACACIA_LOG, 5.0);
        sellPrices.put(Material.DARK_OAK_LOG, 5.0);
        sellPrices.put(Material.OAK_PLANKS, 3.0);
        sellPrices.put(Material.BIRCH_PLANKS, 3.0);
        sellPrices.put(Material.SPRUCE_PLANKS, 3.0);
        sellPrices.put(Material.JUNGLE_PLANKS, 3.0);
        sellPrices.put(Material.ACACIA_PLANKS, 3.0);
        sellPrices.put(Material.DARK_OAK_PLANKS, 3.0);

        // Ores and materials
        sellPrices.put(Material.DIAMOND, 50.0);
        sellPrices.put(Material.EMERALD, 30.0);
        sellPrices.put(Material.GOLD_INGOT, 25.0);
        sellPrices.put(Material.IRON_INGOT, 15.0);
        sellPrices.put(Material.NETHERITE_INGOT, 500.0);
        sellPrices.put(Material.COAL, 5.0);
        sellPrices.put(Material.REDSTONE, 8.0);
        sellPrices.put(Material.LAPIS_LAZULI, 10.0);
        sellPrices.put(Material.NETHERITE_SCRAP, 125.0);
        sellPrices.put(Material.ANCIENT_DEBRIS, 100.0);

        // Special items
        sellPrices.put(Material.EXPERIENCE_BOTTLE, 25.0);
        sellPrices.put(Material.NAUTILUS_SHELL, 40.0);
        sellPrices.put(Material.PRISMARINE_SHARD, 12.0);
        sellPrices.put(Material.PRISMARINE_CRYSTALS, 18.0);

        // Crops
        sellPrices.put(Material.WHEAT, 3.0);
        sellPrices.put(Material.WHEAT_SEEDS, 1.0);
        sellPrices.put(Material.CARROT, 2.5);
        sellPrices.put(Material.POTATO, 2.5);
        sellPrices.put(Material.BEETROOT, 2.0);
        sellPrices.put(Material.BEETROOT_SEEDS, 1.0);
        sellPrices.put(Material.MELON_SLICE, 1.5);
        sellPrices.put(Material.PUMPKIN, 8.0);
        sellPrices.put(Material.SUGAR_CANE, 3.0);
        sellPrices.put(Material.BAMBOO, 1.0);
        sellPrices.put(Material.KELP, 1.5);
        sellPrices.put(Material.SWEET_BERRIES, 2.0);

        // Animal products
        sellPrices.put(Material.LEATHER, 8.0);
        sellPrices.put(Material.BEEF, 10.0);
        sellPrices.put(Material.PORKCHOP, 9.0);
        sellPrices.put(Material.CHICKEN, 7.0);
        sellPrices.put(Material.MUTTON, 8.0);
        sellPrices.put(Material.RABBIT, 6.0);
        sellPrices.put(Material.COD, 5.0);
        sellPrices.put(Material.SALMON, 6.0);
        sellPrices.put(Material.TROPICAL_FISH, 8.0);
        sellPrices.put(Material.PUFFERFISH, 10.0);
        sellPrices.put(Material.EGG, 3.0);
        sellPrices.put(Material.MILK_BUCKET, 12.0);
        sellPrices.put(Material.HONEY_BOTTLE, 15.0);
        sellPrices.put(Material.HONEYCOMB, 20.0);

        // Mob drops
        sellPrices.put(Material.STRING, 4.0);
        sellPrices.put(Material.SPIDER_EYE, 6.0);
        sellPrices.put(Material.GUNPOWDER, 8.0);
        sellPrices.put(Material.BONE, 5.0);
        sellPrices.put(Material.ROTTEN_FLESH, 2.0);
        sellPrices.put(Material.SLIME_BALL, 12.0);
        sellPrices.put(Material.PHANTOM_MEMBRANE, 25.0);
        sellPrices.put(Material.BLAZE_POWDER, 15.0);
        sellPrices.put(Material.ENDER_EYE, 45.0);
        sellPrices.put(Material.WITHER_SKELETON_SKULL, 200.0);

        // Flowers
        sellPrices.put(Material.POPPY, 2.0);
        sellPrices.put(Material.DANDELION, 2.0);
        sellPrices.put(Material.BLUE_ORCHID, 3.0);
        sellPrices.put(Material.ALLIUM, 3.0);
        sellPrices.put(Material.AZURE_BLUET, 3.0);
        sellPrices.put(Material.RED_TULIP, 3.0);
        sellPrices.put(Material.ORANGE_TULIP, 3.0);
        sellPrices.put(Material.WHITE_TULIP, 3.0);
        sellPrices.put(Material.PINK_TULIP, 3.0);
        sellPrices.put(Material.OXEYE_DAISY, 3.0);
        sellPrices.put(Material.CORNFLOWER, 3.0);
        sellPrices.put(Material.LILY_OF_THE_VALLEY, 3.0);
        sellPrices.put(Material.SUNFLOWER, 4.0);
        sellPrices.put(Material.LILAC, 4.0);
        sellPrices.put(Material.ROSE_BUSH, 4.0);
        sellPrices.put(Material.PEONY, 4.0);

        // Wool
        sellPrices.put(Material.WHITE_WOOL, 6.0);
        sellPrices.put(Material.ORANGE_WOOL, 6.0);
        sellPrices.put(Material.MAGENTA_WOOL, 6.0);
        sellPrices.put(Material.LIGHT_BLUE_WOOL, 6.0);
        sellPrices.put(Material.YELLOW_WOOL, 6.0);
        sellPrices.put(Material.LIME_WOOL, 6.0);
        sellPrices.put(Material.PINK_WOOL, 6.0);
        sellPrices.put(Material.GRAY_WOOL, 6.0);
        sellPrices.put(Material.LIGHT_GRAY_WOOL, 6.0);
        sellPrices.put(Material.CYAN_WOOL, 6.0);
        sellPrices.put(Material.PURPLE_WOOL, 6.0);
        sellPrices.put(Material.BLUE_WOOL, 6.0);
        sellPrices.put(Material.BROWN_WOOL, 6.0);
        sellPrices.put(Material.GREEN_WOOL, 6.0);
        sellPrices.put(Material.RED_WOOL, 6.0);
        sellPrices.put(Material.BLACK_WOOL, 6.0);

        // Tools and weapons
        sellPrices.put(Material.WOODEN_SWORD, 5.0);
        sellPrices.put(Material.STONE_SWORD, 8.0);
        sellPrices.put(Material.IRON_SWORD, 20.0);
        sellPrices.put(Material.GOLDEN_SWORD, 15.0);
        sellPrices.put(Material.DIAMOND_SWORD, 75.0);
        sellPrices.put(Material.NETHERITE_SWORD, 400.0);

        sellPrices.put(Material.WOODEN_PICKAXE, 5.0);
        sellPrices.put(Material.STONE_PICKAXE, 8.0);
        sellPrices.put(Material.IRON_PICKAXE, 20.0);
        sellPrices.put(Material.GOLDEN_PICKAXE, 15.0);
        sellPrices.put(Material.DIAMOND_PICKAXE, 75.0);
        sellPrices.put(Material.NETHERITE_PICKAXE, 400.0);

        sellPrices.put(Material.WOODEN_AXE, 5.0);
        sellPrices.put(Material.STONE_AXE, 8.0);
        sellPrices.put(Material.IRON_AXE, 20.0);
        sellPrices.put(Material.GOLDEN_AXE, 15.0);
        sellPrices.put(Material.DIAMOND_AXE, 75.0);
        sellPrices.put(Material.NETHERITE_AXE, 400.0);

        sellPrices.put(Material.WOODEN_SHOVEL, 3.0);
        sellPrices.put(Material.STONE_SHOVEL, 5.0);
        sellPrices.put(Material.IRON_SHOVEL, 15.0);
        sellPrices.put(Material.GOLDEN_SHOVEL, 12.0);
        sellPrices.put(Material.DIAMOND_SHOVEL, 60.0);
        sellPrices.put(Material.NETHERITE_SHOVEL, 350.0);

        sellPrices.put(Material.WOODEN_HOE, 3.0);
        sellPrices.put(Material.STONE_HOE, 5.0);
        sellPrices.put(Material.IRON_HOE, 15.0);
        sellPrices.put(Material.GOLDEN_HOE, 12.0);
        sellPrices.put(Material.DIAMOND_HOE, 60.0);
        sellPrices.put(Material.NETHERITE_HOE, 350.0);

        // Armor
        sellPrices.put(Material.LEATHER_HELMET, 8.0);
        sellPrices.put(Material.LEATHER_CHESTPLATE, 12.0);
        sellPrices.put(Material.LEATHER_LEGGINGS, 10.0);
        sellPrices.put(Material.LEATHER_BOOTS, 6.0);

        sellPrices.put(Material.CHAINMAIL_HELMET, 15.0);
        sellPrices.put(Material.CHAINMAIL_CHESTPLATE, 25.0);
        sellPrices.put(Material.CHAINMAIL_LEGGINGS, 20.0);
        sellPrices.put(Material.CHAINMAIL_BOOTS, 12.0);

        sellPrices.put(Material.IRON_HELMET, 30.0);
        sellPrices.put(Material.IRON_CHESTPLATE, 50.0);
        sellPrices.put(Material.IRON_LEGGINGS, 40.0);
        sellPrices.put(Material.IRON_BOOTS, 25.0);

        sellPrices.put(Material.GOLDEN_HELMET, 25.0);
        sellPrices.put(Material.GOLDEN_CHESTPLATE, 40.0);
        sellPrices.put(Material.GOLDEN_LEGGINGS, 35.0);
        sellPrices.put(Material.GOLDEN_BOOTS, 20.0);

        sellPrices.put(Material.DIAMOND_HELMET, 100.0);
        sellPrices.put(Material.DIAMOND_CHESTPLATE, 160.0);
        sellPrices.put(Material.DIAMOND_LEGGINGS, 140.0);
        sellPrices.put(Material.DIAMOND_BOOTS, 80.0);

        sellPrices.put(Material.NETHERITE_HELMET, 600.0);
        sellPrices.put(Material.NETHERITE_CHESTPLATE, 1000.0);
        sellPrices.put(Material.NETHERITE_LEGGINGS, 800.0);
        sellPrices.put(Material.NETHERITE_BOOTS, 500.0);

        // Ranged weapons
        sellPrices.put(Material.ARROW, 2.0);
        sellPrices.put(Material.BOW, 25.0);
        sellPrices.put(Material.CROSSBOW, 35.0);

        // Shields
        sellPrices.put(Material.SHIELD, 40.0);

        // Books, paper and crafting materials
        sellPrices.put(Material.BOOK, 8.0);
        sellPrices.put(Material.PAPER, 3.0);
        sellPrices.put(Material.GLASS, 2.0);
        sellPrices.put(Material.CLAY_BALL, 4.0);
        sellPrices.put(Material.BRICK, 6.0);
        sellPrices.put(Material.NETHER_BRICK, 5.0);

        // Buckets
        sellPrices.put(Material.BUCKET, 20.0);
        sellPrices.put(Material.WATER_BUCKET, 25.0);
        sellPrices.put(Material.LAVA_BUCKET, 30.0);

        // Miscellaneous
        sellPrices.put(Material.SADDLE, 50.0);
        sellPrices.put(Material.NAME_TAG, 40.0);
        sellPrices.put(Material.LEAD, 25.0);
        // A repeated put replaces the earlier value; KELP gets 1.5 both times.
        sellPrices.put(Material.KELP, 1.5);
        sellPrices.put(Material.SEA_PICKLE, 8.0);
        sellPrices.put(Material.DRIED_KELP, 2.0);
    }

    /**
     * -1 is the sentinel the next method reads as the whole stack.
     */
    private void sellItemInHand(Player player) {
        sellItemInHand(player, -1);
    }

    /**
     * Sells from the main hand only. Example: 64 cobblestone and /sell 10 give 10 × 1.0 = $10.00
     * and leave 54. An amount above the stack sells the stack, 0 or a negative other than -1 is
     * refused, and /sell -1 acts like /sell.
     */
    private void sellItemInHand(Player player, int amount) {
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an item to sell!");
            return;
        }

        Material material = item.getType();
        if (!sellPrices.containsKey(material)) {
            player.sendMessage("§cThis item cannot be sold!");
            return;
        }

        double pricePerItem = sellPrices.get(material);
        int itemsInHand = item.getAmount();
        int itemsToSell = (amount == -1) ? itemsInHand : Math.min(amount, itemsInHand);

        if (itemsToSell <= 0) {
            player.sendMessage("§cInvalid amount to sell!");
            return;
        }

        double totalPrice = pricePerItem * itemsToSell;

        // Remove items from hand
        if (itemsToSell >= itemsInHand) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        } else {
            item.setAmount(itemsInHand - itemsToSell);
        }

        // Give player money
        economy.depositPlayer(player, totalPrice);

        // Built from the material alone, so the message uses the plain material name even for a
        // renamed item.
        String itemName = getItemName(new ItemStack(material));
        player.sendMessage("§a§lSALE SUCCESSFUL!");
        player.sendMessage("§7Sold §e" + itemsToSell + "x " + itemName + " §7for §a$" + String.format("%.2f", totalPrice) + "§7!");
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
    }

    /**
     * Sells every priced stack in the storage slots, pays the total in one deposit, and reports
     * counts per name; stacks sharing a name merge, so two slots of 64 coal show as "128x Coal".
     * Every price in the table is positive, so a zero total means nothing was sold and no deposit
     * happens.
     */
    private void sellAllItems(Player player) {
        double totalEarned = 0;
        int itemsSold = 0;
        Map<String, Integer> soldItems = new HashMap<>();

        // Go through the 36 storage slots; worn armour and the off hand are kept
        int storageSize = player.getInventory().getStorageContents().length;
        for (int i = 0; i < storageSize; i++) {
            // getItem uses the same slot indexes as the storage array for 0 to storageSize - 1.
            ItemStack item = player.getInventory().getItem(i);

            if (item == null || item.getType() == Material.AIR) continue;

            Material material = item.getType();
            if (sellPrices.containsKey(material)) {
                double pricePerItem = sellPrices.get(material);
                int amount = item.getAmount();
                double itemValue = pricePerItem * amount;

                totalEarned += itemValue;
                itemsSold += amount;

                String itemName = getItemName(item);
                soldItems.put(itemName, soldItems.getOrDefault(itemName, 0) + amount);

                // Remove item from inventory
                player.getInventory().setItem(i, new ItemStack(Material.AIR));
            }
        }

        if (totalEarned == 0) {
            player.sendMessage("§cNo sellable items found in your inventory!");
            return;
        }

        // Give player money
        economy.depositPlayer(player, totalEarned);

        player.sendMessage("§a§l=== SELL ALL RESULTS ===");
        player.sendMessage("§7Total items sold: §e" + itemsSold);
        player.sendMessage("§7Total earned: §a$" + String.format("%.2f", totalEarned));
        player.sendMessage("§a§l=== ITEMS SOLD ===");

        // The counts come from a HashMap, so the lines appear in no fixed order.
        for (Map.Entry<String, Integer> entry : soldItems.entrySet()) {
            player.sendMessage("§7- §e" + entry.getValue() + "x §f" + entry.getKey());
        }

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
}
