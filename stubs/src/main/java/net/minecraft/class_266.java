// Stand-in for Minecraft's scoreboard objective (intermediary name), which no reachable registry serves.
package net.minecraft;

public class class_266 {
    private final class_2561 title;

    class_266(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() {
        return title;
    }
}
