// Stand-in for Minecraft's scoreboard objective (intermediary name), which no reachable registry serves.
package net.minecraft;

public class class_266 {
    private final String name;
    private final class_2561 title;

    class_266(String name, class_2561 title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public class_2561 getTitle() {
        return title;
    }
}
