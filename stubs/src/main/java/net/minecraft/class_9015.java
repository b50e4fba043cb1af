// Stand-in for Minecraft's score holder (intermediary name), which no reachable registry serves.
package net.minecraft;

public class class_9015 {
    private final String name;

    private class_9015(String name) {
        this.name = name;
    }

    /** A holder known only by its name. */
    public static class_9015 method_55422(String name) {
        return new class_9015(name);
    }

    public String getName() {
        return name;
    }
}
