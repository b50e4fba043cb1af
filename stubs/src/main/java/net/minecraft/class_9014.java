// Stand-in for Minecraft's score access (intermediary name), which no reachable registry serves.
package net.minecraft;

/**
 * A score: its value and the text shown for its holder, null when the holder's name is shown.
 */
public class class_9014 {
    private int value;
    private class_2561 display;

    /** Sets the value. */
    public void method_55410(int value) {
        this.value = value;
    }

    /** Sets the text shown in place of the holder's name. */
    public void method_55411(class_2561 display) {
        this.display = display;
    }

    public int getValue() {
        return value;
    }

    public class_2561 getDisplay() {
        return display;
    }
}
