// Stand-in for Minecraft's text (intermediary name), which no reachable registry serves.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * A piece of text with a style, followed by appended texts that take what their own style
 * leaves unset from it.
 */
public class class_2561 {
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String content) {
        this.content = content;
    }

    /** A literal text. */
    public static class_2561 method_43470(String content) {
        return new class_2561(content);
    }

    /** An empty text. */
    public static class_2561 method_43473() {
        return new class_2561("");
    }

    /** Sets the style. */
    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** Appends a text. */
    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Each non-empty piece, in order, with the style it is shown in. */
    public void visit(BiConsumer<String, class_2583> visitor) {
        visit(visitor, class_2583.field_24360);
    }

    private void visit(BiConsumer<String, class_2583> visitor, class_2583 parent) {
        class_2583 shown = style.withParent(parent);
        if (!content.isEmpty()) visitor.accept(content, shown);
        for (class_2561 sibling : siblings) {
            sibling.visit(visitor, shown);
        }
    }

    public String getString() {
        StringBuilder text = new StringBuilder();
        visit((piece, style) -> text.append(piece));
        return text.toString();
    }
}
