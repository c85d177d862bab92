/*
 * Checks which waypoints the HUD overlay draws in one frame while the player looks along +Z. A
 * visible waypoint ahead in the same dimension gets its label and distance, and one off to the
 * side gets an arrow at the screen edge. Hidden, behind and other-dimension waypoints draw
 * nothing. Each waypoint has its own colour, so fillsIn tells their fills apart.
 */
package com.example.waypointsmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.waypointsmod.Waypoint;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;

class WaypointHudOverlayTest extends InGame {
    private static final String OVERWORLD = "minecraft:overworld";

    private static List<GuiGraphicsExtractor.Op> fillsIn(int color) {
        // Text ops are left out, so a match is a filled rectangle in exactly that ARGB colour.
        return game.frame().ops.stream().filter(op -> op.text() == null && op.color() == color).toList();
    }

    @Test
    void visibleWaypointsAheadGetALabelOrAnEdgeArrow() {
        run("join server hud.example", "look 0 0");
        WaypointStore.add(new Waypoint("Lighthouse Tower", 0xFF00AA00, 0, 66, 1235, OVERWORLD, false));
        WaypointStore.add(new Waypoint("Side", 0xFFFF5555, 40, 64, 10, OVERWORLD, false));
        WaypointStore.add(new Waypoint("Hidden", 0xFF5555FF, 0, 64, 30, OVERWORLD, true));
        WaypointStore.add(new Waypoint("Behind", 0xFFFFFF00, 0, 64, -30, OVERWORLD, false));
        WaypointStore.add(new Waypoint("Nether", 0xFFAA00FF, 0, 64, 30, "minecraft:the_nether", false));

        List<String> texts = game.frame().ops.stream().filter(op -> op.text() != null).map(GuiGraphicsExtractor.Op::text).toList();
        // Only the lighthouse draws text: its name is cut short with "..." and its distance is
        // printed with a thousands separator and a "b" suffix.
        assertEquals(List.of("Lighthouse...", "1,235b"), texts);
        // "Side" lies to the left (+X while facing +Z): its arrow sits at the left edge.
        List<GuiGraphicsExtractor.Op> arrow = fillsIn(0xFFFF5555);
        // Every arrow fill must end within 23 pixels of the left edge.
        assertTrue(!arrow.isEmpty() && arrow.stream().allMatch(op -> op.x2() <= 10 + 13), arrow.toString());
        assertEquals(List.of(), fillsIn(0xFF5555FF));
        assertEquals(List.of(), fillsIn(0xFFFFFF00));
        assertEquals(List.of(), fillsIn(0xFFAA00FF));

        // Turned around, the first two fall behind and "Behind" comes into view.
        run("look 180 0");
        // After a half turn the far waypoint draws no fills at all.
        assertEquals(List.of(), fillsIn(0xFF00AA00));
        assertTrue(run("show").contains("text \"Behind\""));
    }
}
