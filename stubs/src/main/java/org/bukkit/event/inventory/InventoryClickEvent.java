// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click on a slot of the inventory a player has open or, past its slots, of the player's own:
 * its 27 upper storage slots, then the hotbar.
 */
public class InventoryClickEvent {
    private final Player who;
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Player who, InventoryView view, int rawSlot, ClickType click) {
        this.who = who;
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return who;
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot within the inventory clicked. */
    public int getSlot() {
        int below = rawSlot - view.getTopInventory().getSize();
        return below < 0 ? rawSlot : below < 27 ? below + 9 : below - 27;
    }

    public ClickType getClick() {
        return click;
    }

    /** What is in the clicked slot, or null when it is empty. */
    public ItemStack getCurrentItem() {
        return (rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : who.getInventory()).getItem(getSlot());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
