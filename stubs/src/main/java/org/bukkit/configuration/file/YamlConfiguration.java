// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration kept as YAML, read and written by SnakeYAML. Item stacks are written as their
 * plain values.
 */
public class YamlConfiguration extends FileConfiguration {
    /** The file's values; a missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Stacks stay plain maps on load here, unlike Bukkit, which rebuilds serialized
            // objects by their "==" key.
            if (new Yaml().load(reader) instanceof Map<?, ?> loaded) config.values.putAll(plain(loaded, false));
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(values, true)), StandardCharsets.UTF_8);
    }

    /** A copy with text keys, and with stacks as plain values when writing. */
    private static Map<String, Object> plain(Map<?, ?> map, boolean writing) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map<?, ?> child) value = plain(child, writing);
            else if (writing && value instanceof ItemStack stack) value = stack.serialize();
            copy.put(String.valueOf(entry.getKey()), value);
        }
        return copy;
    }
}
