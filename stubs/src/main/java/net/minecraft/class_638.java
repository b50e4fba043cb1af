// Stand-in for Minecraft's client world (intermediary name), which no reachable registry serves.
package net.minecraft;

/**
 * A loaded world, with a scoreboard of its own.
 */
public class class_638 {
    private final class_269 scoreboard = new class_269();

    /** The world's scoreboard. */
    public class_269 method_8428() {
        return scoreboard;
    }
}
