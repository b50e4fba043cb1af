// Stand-in for the Vault API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package net.milkbowl.vault.economy;

/**
 * The outcome of a withdrawal or deposit.
 */
public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
