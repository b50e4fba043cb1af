// Stand-in for the Vault API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * An economy that keeps each player's balance.
 */
public interface Economy {
    boolean has(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
