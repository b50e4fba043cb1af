// Stand-in for Minecraft's scoreboard display slot (intermediary name), which no reachable registry serves.
package net.minecraft;

public enum class_8646 {
    /** The sidebar. */
    field_45157
}
