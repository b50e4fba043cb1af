// Stand-in for Minecraft's scoreboard (intermediary name), which no reachable registry serves.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps objectives by name, the objective shown in each display slot and each objective's
 * scores by holder name.
 */
public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();
    private final Map<class_8646, class_266> displayed = new EnumMap<>(class_8646.class);
    private final Map<class_266, Map<String, class_9014>> scores = new HashMap<>();

    /** The objective of that name, or null. */
    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    /** Adds an objective; a name that is taken is refused. */
    public class_266 method_1168(String name, class_274 criterion, class_2561 title,
            class_274.class_275 renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        // The criterion, render type, auto-update flag and number format are dropped here, unlike
        // Minecraft, which keeps them on the objective.
        class_266 objective = new class_266(title);
        objectives.put(name, objective);
        return objective;
    }

    /** Shows an objective in a display slot. */
    public void method_1158(class_8646 slot, class_266 objective) {
        displayed.put(slot, objective);
    }

    /** The score of a holder on an objective, made at 0 when it has none yet. */
    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        return scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
                .computeIfAbsent(holder.getName(), h -> new class_9014());
    }

    public class_266 getDisplayed(class_8646 slot) {
        return displayed.get(slot);
    }

    public Map<String, class_9014> getScores(class_266 objective) {
        return scores.getOrDefault(objective, Map.of());
    }
}
