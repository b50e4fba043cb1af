// Stand-in for Minecraft's text colour (intermediary name), which no reachable registry serves.
package net.minecraft;

public class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb;
    }

    /** A colour from its RGB value. */
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public int getRgb() {
        return rgb;
    }
}
