// Stand-in for Minecraft's scoreboard criterion (intermediary name), which no reachable registry serves.
package net.minecraft;

public class class_274 {
    /** The dummy criterion: scores change only when set. */
    public static final class_274 field_1468 = new class_274();

    /** How an objective's scores are rendered. */
    public enum class_275 {
        /** As whole numbers. */
        field_1472
    }
}
