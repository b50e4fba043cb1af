// Stand-in for Minecraft's client (intermediary name), which no reachable registry serves.
package net.minecraft;

/**
 * The client; field_1687 is the loaded world, null while none is loaded.
 */
public class class_310 {
    public class_638 field_1687;
}
