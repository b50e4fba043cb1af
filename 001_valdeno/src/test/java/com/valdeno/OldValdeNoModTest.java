/*
 * Drives a client host that loads the mod from target/classes and checks, through text commands,
 * the sidebar the mod shows. The host prints into a captured buffer, so its notices can be read
 * back. The steps run in order: ticks with no world, then a join and one tick, then forty more
 * ticks.
 */
package com.valdeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8646;
import org.junit.jupiter.api.Test;
import standin.ClientHost;

class OldValdeNoModTest {
    /**
     * Blank spacer used by the separator rows at scores 8, 4 and 2.
     */
    private static final String RULE = "                            ";

    @Test
    void sidebarShowsOnceAWorldIsLoadedAndKeyallStaysTenTimesKills() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ClientHost host = new ClientHost(Path.of("target/classes"), new PrintStream(output, true, StandardCharsets.UTF_8));

        host.handle("tick 3");
        assertTrue(host.sidebar().isEmpty());
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("No sidebar shown"));

        host.handle("join");
        host.handle("tick 1");
        // Scores run from 8 down to 1, top to bottom; Keyall 420 is ten times the 42 kills.
        assertEquals(List.of("Donut SMP", "8 | " + RULE, "7 |   ⚔ Kills 42", "6 |   ☠ Deaths 13",
                "5 |   ⌛ Keyall 420", "4 | " + RULE, "3 |   ⌚ Playtime 0m", "2 | " + RULE, "1 | play.valdeno.net"),
                host.sidebar());

        List<String> letters = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        host.client.field_1687.method_8428().getDisplayed(class_8646.field_45157).getTitle().visit((piece, style) -> {
            assertTrue(style.isBold(), piece);
            letters.add(piece);
            colors.add(style.getColor().getRgb());
        });
        assertEquals(List.of("D", "o", "n", "u", "t", " ", "S", "M", "P"), letters);
        // Red stays 0 and blue stays 0xFC, while green climbs from 0x7D to 0xD3 by 10 or 11 per
        // letter.
        assertEquals(List.of(0x7DFC, 0x88FC, 0x92FC, 0x9DFC, 0xA8FC, 0xB3FC, 0xBDFC, 0xC8FC, 0xD3FC), colors);

        host.handle("tick 40");
        List<String> lines = host.sidebar();
        int kills = Integer.parseInt(lines.get(2).replace("7 |   ⚔ Kills ", ""));
        int keyall = Integer.parseInt(lines.get(4).replace("5 |   ⌛ Keyall ", ""));
        // Kills may rise by up to two over the forty ticks, and Keyall must follow them; for
        // example, 43 kills gives 430.
        assertTrue(kills >= 42 && kills <= 44, lines.get(2));
        assertEquals(kills * 10, keyall);
    }
}
