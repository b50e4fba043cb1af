// Stand-in for Minecraft's text style (intermediary name), which no reachable registry serves.
package net.minecraft;

/**
 * A colour and a bold flag, each null while unset.
 */
public class class_2583 {
    /** The empty style. */
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final class_5251 color;
    private final Boolean bold;

    private class_2583(class_5251 color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /** This style with a colour. */
    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold);
    }

    /** This style with bold set. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold);
    }

    class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }

    public class_5251 getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }
}
