// Stand-in Minecraft client for the Fabric loader: not the game, only what a client mod needs to
// start and run (a world that loads and unloads, its scoreboard and the client tick).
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
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_8646;
import net.minecraft.class_9014;

/**
 * Loads a mod from its jar (or classes folder) through its fabric.mod.json, calls its client
 * entrypoints, then takes lines: {@code join}, {@code leave} and {@code tick N}.
 */
public class ClientHost {
    public final class_310 client = new class_310();
    private final PrintStream out;

    public ClientHost(Path mod, PrintStream out) throws Exception {
        this.out = out;
        URLClassLoader loader = new URLClassLoader(new URL[] {mod.toUri().toURL()}, ClientHost.class.getClassLoader());
        URL modJson = loader.findResource("fabric.mod.json");
        if (modJson == null) throw new IOException("No fabric.mod.json in " + mod);
        Map<String, Object> metadata;
        try (InputStream in = modJson.openStream()) {
            // JSON is read as the YAML it also is.
            metadata = new Yaml().load(in);
        }
        @SuppressWarnings("unchecked")
        Map<String, List<String>> entrypoints = (Map<String, List<String>>) metadata.get("entrypoints");
        // Only the client entrypoints run here, while Fabric Loader also runs a mod's main
        // entrypoints, before the client ones.
        for (String entrypoint : entrypoints.getOrDefault("client", List.of())) {
            ClientModInitializer initializer = (ClientModInitializer) loader.loadClass(entrypoint)
                    .getDeclaredConstructor().newInstance();
            initializer.onInitializeClient();
        }
        out.println("Loaded " + metadata.get("id") + " " + metadata.get("version"));
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> client.field_1687 = new class_638();
            case "leave" -> client.field_1687 = null;
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    // Each tick fires only END_CLIENT_TICK here, while Fabric also fires
                    // START_CLIENT_TICK at the start of every client tick.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
                printSidebar();
            }
            default -> out.println("Unknown input: " + line);
        }
    }

    /** What the sidebar shows: the title, then each line, highest score first. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        class_269 scoreboard = client.field_1687 == null ? null : client.field_1687.method_8428();
        class_266 objective = scoreboard == null ? null : scoreboard.getDisplayed(class_8646.field_45157);
        if (objective == null) return lines;
        lines.add(strip(objective.getTitle().getString()));
        scoreboard.getScores(objective).entrySet().stream()
                .sorted(Map.Entry.<String, class_9014>comparingByValue((a, b) -> b.getValue() - a.getValue())
                        .thenComparing(Map.Entry.comparingByKey()))
                .forEach(e -> lines.add(e.getValue().getValue() + " | "
                        + strip(e.getValue().getDisplay() != null ? e.getValue().getDisplay().getString() : e.getKey())));
        return lines;
    }

    private void printSidebar() {
        List<String> lines = sidebar();
        if (lines.isEmpty()) {
            out.println("No sidebar shown");
            return;
        }
        out.println("Sidebar: " + lines.get(0));
        for (String line : lines.subList(1, lines.size())) {
            out.println("  " + line);
        }
    }

    private static String strip(String text) {
        return text.replaceAll("§.", "");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -cp stubs.jar standin.ClientHost MOD_JAR");
            System.exit(2);
        }
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ClientHost host = new ClientHost(Paths.get(args[0]), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) host.handle(line);
        }
    }
}
