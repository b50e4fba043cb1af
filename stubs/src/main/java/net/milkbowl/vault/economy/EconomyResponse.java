// Stand-in for the Vault API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package net.milkbowl.vault.economy;

/**
 * The outcome of a withdrawal or deposit: the amount, the balance after it and, on failure, why.
 */
public class EconomyResponse {
    public final double amount;
    public final double balance;
    public final String errorMessage;
    private final boolean success;

    public EconomyResponse(double amount, double balance, boolean success, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
