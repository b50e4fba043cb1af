// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

/**
 * Slots of item stacks; an empty slot holds null. The title is the one it was created with.
 */
public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    /** The stack in a slot, the one kept there and not a copy, or null when it is empty. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** The slots that addItem fills; here all of them. */
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(slots, slots.length);
    }

    /**
     * Adds copies of the stacks, first onto similar stacks, then into empty slots, no slot over
     * the material's stack size. What did not fit comes back, by the index of its argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        int storage = getStorageContents().length;
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            for (int slot = 0; slot < storage && left > 0; slot++) {
                ItemStack held = slots[slot];
                if (held != null && held.isSimilar(item)) {
                    int moved = Math.min(left, item.getMaxStackSize() - held.getAmount());
                    if (moved > 0) {
                        held.setAmount(held.getAmount() + moved);
                        left -= moved;
                    }
                }
            }
            for (int slot = 0; slot < storage && left > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(left, item.getMaxStackSize()));
                    slots[slot] = placed;
                    left -= placed.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
