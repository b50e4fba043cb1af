/*
 * On each client tick while a world is loaded, the mod writes an eight-line sidebar objective into
 * the client's own scoreboard. onTick creates the objective once, with a per-letter coloured title
 * from buildTitle, puts it in the sidebar slot, then rewrites every line's text and score. The
 * counter fields change every 40 ticks, and the playtime line comes from getPlaytimeFormatted.
 */
package com.valdeno;

import java.time.Duration;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_310;
import net.minecraft.class_5251;
import net.minecraft.class_8646;
import net.minecraft.class_9014;
import net.minecraft.class_9015;

public class OldValdeNoMod implements ClientModInitializer {
    /**
     * Picked by letter position in buildTitle; letters past the ninth reuse the last colour, but
     * the nine-character title uses each colour once.
     */
    private static final int[] GRADIENT_COLORS = {
        0x7DFC, 0x88FC, 0x92FC, 0x9DFC, 0xA8FC, 0xB3FC, 0xBDFC, 0xC8FC, 0xD3FC
    };

    private static final String TITLE_TEXT = "Donut SMP";

    /**
     * Set when this object is constructed, so playtime counts from that moment, not from joining a
     * world.
     */
    private long sessionStart = System.currentTimeMillis();
    private int fakeKills = 42;
    private int fakeDeaths = 13;
    private int fakeKeyall = 420;
    private int tickCounter = 0;

    public static final String OBJECTIVE_NAME = "odnsmp_sidebar";

    // Distinct invisible score holder names, one per sidebar line
    public static final String[] ENTRIES = {
        "\u00a70\u00a70\u00a70\u00a70",
        "\u00a71\u00a71\u00a71\u00a71",
        "\u00a72\u00a72\u00a72\u00a72",
        "\u00a73\u00a73\u00a73\u00a73",
        "\u00a74\u00a74\u00a74\u00a74",
        "\u00a75\u00a75\u00a75\u00a75",
        "\u00a76\u00a76\u00a76\u00a76",
        "\u00a77\u00a77\u00a77\u00a77"
    };

    /**
     * Must line up index by index with ENTRIES; only indexes 1, 2, 3 and 5 hold placeholders,
     * which onTick fills in.
     */
    public static final String[] LINE_TEXTS = {
        "\u00a77\u00a7m                            ",
        "  \u00a7f\u2694 \u00a7fKills \u00a7c%d",
        "  \u00a7f\u2620 \u00a7fDeaths \u00a76%d",
        "  \u00a7b\u231B \u00a7fKeyall \u00a7b%d",
        "\u00a77\u00a7m                            ",
        "  \u00a7e\u231A \u00a7fPlaytime \u00a7e%s",
        "\u00a77\u00a7m                            ",
        "\u00a7bplay.valdeno.net"
    };

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
    }

    private void onTick(class_310 client) {
        // Without a world there is no scoreboard to write to, and the tick counter does not
        // advance either.
        if (client.field_1687 == null) return;

        tickCounter++;

        // Every 40 ticks kills rise by 0 to 2, since (int)(random*3) is 0, 1 or 2; deaths rise
        // with 30% chance, and keyall is always kills times ten, e.g. 42 gives 420.
        if (tickCounter % 40 == 0) {
            fakeKills += (int)(Math.random() * 3);
            if (Math.random() < 0.3) fakeDeaths++;
            fakeKeyall = fakeKills * 10;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        class_266 objective = scoreboard.method_1170(OBJECTIVE_NAME);
        // Looked up by name so the objective is created once; a new world's scoreboard lacks it,
        // so it is made again there.
        if (objective == null) {
            class_2561 title = buildTitle();
            objective = scoreboard.method_1168(OBJECTIVE_NAME,
                class_274.field_1468, title,
                class_274.class_275.field_1472, false, null);
        }

        scoreboard.method_1158(class_8646.field_45157, objective);

        String playtime = getPlaytimeFormatted();

        for (int i = 0; i < ENTRIES.length; i++) {
            String text;
            switch (i) {
                case 1: text = String.format(LINE_TEXTS[i], fakeKills); break;
                case 2: text = String.format(LINE_TEXTS[i], fakeDeaths); break;
                case 3: text = String.format(LINE_TEXTS[i], fakeKeyall); break;
                case 5: text = String.format(LINE_TEXTS[i], playtime); break;
                default: text = LINE_TEXTS[i];
            }
            class_9014 playerScore = scoreboard.method_1180(
                class_9015.method_55422(ENTRIES[i]), objective);
            playerScore.method_55411(class_2561.method_43470(text));
            // Scores run from 8 for the first line down to 1 for the last, so the descending
            // sidebar shows lines in array order.
            playerScore.method_55410(ENTRIES.length - i);
        }
    }

    private class_2561 buildTitle() {
        class_2561 title = class_2561.method_43473();
        for (int i = 0; i < TITLE_TEXT.length(); i++) {
            char c = TITLE_TEXT.charAt(i);
            int colorIdx = Math.min(i, GRADIENT_COLORS.length - 1);
            class_2561 letter = class_2561.method_43470(String.valueOf(c))
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(GRADIENT_COLORS[colorIdx]))
                .method_10982(true));
            // Each pass wraps the title so far and the new letter in a fresh empty component.
            title = class_2561.method_43473().method_10852(title).method_10852(letter);
        }
        return title;
    }

    private String getPlaytimeFormatted() {
        long now = System.currentTimeMillis();
        long elapsed = now - sessionStart;
        Duration dur = Duration.ofMillis(elapsed);
        long hours = dur.toHours();
        // Minutes wrap at 60 and seconds are dropped: 5,400,000 ms gives "1h 30m", while anything
        // under an hour shows only minutes.
        long minutes = dur.toMinutes() % 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }
}
