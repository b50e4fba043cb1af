// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/**
 * 36 storage slots, then four armour slots and the off hand; slot 0 is the main hand.
 */
public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(41, "Crafting");
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(super.getStorageContents(), 36);
    }

    /** The held stack, or an AIR stack for an empty hand. */
    public ItemStack getItemInMainHand() {
        // Always slot 0, not Bukkit's held slot.
        ItemStack held = getItem(0);
        return held != null ? held : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
