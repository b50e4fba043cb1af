// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of one material. Its meta stays unset until setItemMeta; getItemMeta hands out a copy.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta; a spawner's is a BlockStateMeta holding a CreatureSpawner. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        // Bukkit gives null for AIR; this stub gives an empty meta for every type.
        return type == Material.SPAWNER ? new BlockStateMeta(new CreatureSpawner(null)) : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // Always true here; Bukkit returns false for meta that does not fit the item.
        return true;
    }

    /** The same type and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    /** The stack as plain values: type, amount, name, lore and spawner type where set. */
    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("type", type.name());
        values.put("amount", amount);
        if (meta != null && meta.hasDisplayName()) values.put("name", meta.getDisplayName());
        if (meta != null && meta.hasLore()) values.put("lore", meta.getLore());
        if (meta instanceof BlockStateMeta blockMeta && blockMeta.getBlockState() instanceof CreatureSpawner spawner
                && spawner.getSpawnedType() != null) {
            values.put("spawner", spawner.getSpawnedType().name());
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> values) {
        ItemStack stack = new ItemStack(Material.valueOf((String) values.get("type")),
                ((Number) values.getOrDefault("amount", 1)).intValue());
        if (values.keySet().stream().anyMatch(key -> !key.equals("type") && !key.equals("amount"))) {
            ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName((String) values.get("name"));
            meta.setLore((List<String>) values.get("lore"));
            if (values.containsKey("spawner")) {
                ((BlockStateMeta) meta).setBlockState(new CreatureSpawner(EntityType.valueOf((String) values.get("spawner"))));
            }
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
