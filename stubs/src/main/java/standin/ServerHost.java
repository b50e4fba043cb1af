// Stand-in Bukkit server: not a game server, only what a plug-in needs to start and run (players
// who join and quit, commands, inventories, block clicks) with an in-memory Vault economy.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plug-ins from their jars (or classes folders) through their plugin.yml, enables them,
 * then takes one line at a time; see the README for the lines it takes.
 */
public class ServerHost {
    public final Server server;
    /** The economy that Vault serves, or null when started without Vault. */
    public final MemoryEconomy economy;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console;
    private boolean stopped;

    private record PluginCommand(JavaPlugin plugin, String name, String usage) {
    }

    public ServerHost(Path folder, boolean vault, PrintStream out, List<Path> jars) throws Exception {
        server = new Server(out);
        Bukkit.setServer(server);
        console = message -> server.print("[console] " + ChatColor.stripColor(message));
        economy = vault ? new MemoryEconomy() : null;
        if (vault) {
            Plugin vaultPlugin = () -> "Vault";
            server.getPluginManager().addPlugin(vaultPlugin);
            server.getServicesManager().register(Economy.class, economy, vaultPlugin);
        }
        List<JavaPlugin> loaded = new ArrayList<>();
        for (Path jar : jars) {
            loaded.add(load(folder, jar));
        }
        // Plug-ins are enabled in the order their jars were given, and depend and softdepend in
        // plugin.yml are ignored, whereas Bukkit orders enabling by those dependencies.
        for (JavaPlugin plugin : loaded) {
            server.getPluginManager().enablePlugin(plugin);
        }
    }

    @SuppressWarnings("unchecked")
    private JavaPlugin load(Path folder, Path jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, ServerHost.class.getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) throw new IOException("No plugin.yml in " + jar);
        Map<String, Object> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        // Only name and main are read here, while Bukkit also requires a version in plugin.yml and
        // does not load a plug-in without one.
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, folder.resolve("plugins").resolve(name).toFile(), logger(name));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            // Only command names are registered here, while Bukkit also registers the aliases and
            // checks the permission that a command's plugin.yml entry declares.
            declared.forEach((command, details) -> commands.put(command.toLowerCase(),
                    new PluginCommand(plugin, command, details == null ? null : (String) details.get("usage"))));
        }
        server.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getLevel() + ": " + new SimpleFormatter().formatMessage(record)
                        + (record.getThrown() != null ? " (" + record.getThrown() + ")" : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** The id a name has on an offline-mode server, the same on every start. */
    public static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Takes one line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                stop();
            } else if (words[0].equals("join")) {
                join(words[1]);
            } else if (words[0].equals("quit")) {
                Player player = online(words[1]);
                if (player != null) quit(player);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                CommandSender sender = words[0].equals("console") ? console : online(words[0]);
                if (sender != null) command(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            } else {
                Player player = online(words[0]);
                if (player != null) act(player, words);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            server.print("Cannot read: " + line);
        }
        return !stopped;
    }

    private void act(Player player, String[] words) {
        switch (words[1]) {
            case "click" -> click(player, Integer.parseInt(words[2]),
                    words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
            case "close" -> player.closeInventory();
            case "give" -> {
                ItemStack stack = new ItemStack(Material.valueOf(words[2].toUpperCase()),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1);
                player.getInventory().addItem(stack)
                        .values().forEach(rest -> server.print("No room for " + Server.describe(rest)));
            }
            case "money" -> {
                if (economy == null) server.print("No economy without Vault");
                else economy.depositPlayer(player, Double.parseDouble(words[2]));
            }
            case "rightclick" -> rightClick(player, Material.valueOf(words[2].toUpperCase()),
                    words.length > 3 ? EntityType.valueOf(words[3].toUpperCase()) : null);
            case "status" -> {
                server.print(player.getName() + ": balance " + (economy == null ? "none" : economy.getBalance(player))
                        + ", xp " + player.getTotalExperience());
                server.printInventory(player.getName() + " holds", player.getInventory());
            }
            default -> throw new IllegalArgumentException(words[1]);
        }
    }

    public Player join(String name) {
        Player player = server.player(idOf(name), name);
        if (server.getPlayer(player.getUniqueId()) != null) return player;
        server.setOnline(player, true);
        server.print(name + " joined the game");
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * No PlayerQuitEvent is passed to listeners here, unlike Bukkit, which fires one when a player
     * leaves.
     */
    public void quit(Player player) {
        player.closeInventory();
        server.setOnline(player, false);
        server.print(player.getName() + " left the game");
    }

    private Player online(String name) {
        Player player = server.getPlayer(idOf(name));
        if (player == null) server.print(name + " is not online");
        return player;
    }

    /** Runs a command of an enabled plug-in; a false answer shows the command's usage. */
    public void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null || !command.plugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            if (!command.plugin().onCommand(sender, new Command(command.name()), label, args) && command.usage() != null) {
                sender.sendMessage(command.usage().replace("<command>", label));
            }
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }

    /**
     * Clicks a slot of what the player has open, or past it of their own inventory; the event
     * tells whether it was cancelled.
     */
    public InventoryClickEvent click(Player player, int slot, ClickType type) {
        Inventory top = player.getOpenInventory().getTopInventory();
        if (slot < 0 || slot >= top.getSize() + (top == player.getInventory() ? 0 : 36)) {
            throw new IllegalArgumentException("No slot " + slot);
        }
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot, type);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Right-clicks a block; a spawner spawns the given type, or nothing when it is null. */
    public PlayerInteractEvent rightClick(Player player, Material type, EntityType spawned) {
        BlockState state = type == Material.SPAWNER ? new CreatureSpawner(spawned) : new BlockState();
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(type, state));
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Disables the enabled plug-ins, last loaded first. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        List<Plugin> plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.size() - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins.get(i));
        }
        server.print("Server stopped");
    }

    public static void main(String[] args) throws Exception {
        boolean vault = !Arrays.asList(args).contains("--no-vault");
        List<Path> jars = Arrays.stream(args).filter(arg -> !arg.equals("--no-vault")).map(Paths::get).toList();
        if (jars.isEmpty()) {
            System.err.println("Usage: java -cp stubs.jar standin.ServerHost [--no-vault] PLUGIN_JAR...");
            System.exit(2);
        }
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ServerHost host = new ServerHost(Paths.get(""), vault, out, jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#") && !host.handle(line)) return;
        }
        host.stop();
    }
}
