/*
 * Drives the waypoint list, edit, confirm and colour picker screens through the game's text
 * commands, then checks both what is drawn and what reaches WaypointStore and the world's
 * waypoints.json. Each test joins its own singleplayer world and leaves it in the inherited
 * @AfterEach. Buttons are clicked by caption, while palette and picker spots use fixed coordinates
 * tied to the 480x270 window. colourAt reads the last frame to learn which colour lies under a
 * point.
 */
package com.example.waypointsmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.waypointsmod.Waypoint;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

class WaypointScreensTest extends InGame {
    /** Where the edit screen draws palette entries 11 (blue) and 14 (red) in the 480x270 window. */
    private static final String CLICK_BLUE = "click 228 152";
    private static final String CLICK_RED = "click 300 152";

    private static Waypoint seed(String name) {
        // A white, unhidden overworld waypoint at (5,70,9); the edit test later checks that this
        // position is unchanged.
        Waypoint w = new Waypoint(name, 0xFFFFFFFF, 5, 70, 9, "minecraft:overworld", false);
        WaypointStore.add(w);
        return w;
    }

    private static String savedFile(String world) throws Exception {
        // Singleplayer lists are saved under the world's folder in the game directory.
        return Files.readString(gameDir.resolve("saves/" + world + "/waypointsmod/waypoints.json"));
    }

    /** The colour of the topmost fill drawn over the point. */
    private static int colourAt(int x, int y) {
        List<GuiGraphicsExtractor.Op> ops = game.frame().ops;
        // Walks the frame's ops from last to first because later fills are drawn over earlier
        // ones; rectangles are half-open, x1 included and x2 excluded.
        for (int i = ops.size() - 1; i >= 0; i--) {
            GuiGraphicsExtractor.Op op = ops.get(i);
            if (op.text() == null && x >= op.x1() && x < op.x2() && y >= op.y1() && y < op.y2()) {
                return op.color();
            }
        }
        throw new AssertionError("nothing drawn at " + x + "," + y);
    }

    @Test
    void menuOpensOnlyInAWorld() {
        // Clears any screen left open so that a null screen afterwards means the key press did
        // nothing.
        Minecraft.getInstance().gui.setScreen(null);
        run("key m");
        assertNull(screen());
        // The press made without a world was dropped and does not open the menu after joining.
        run("join singleplayer Menu", "tick");
        assertNull(screen());
        run("key m");
        assertInstanceOf(WaypointListScreen.class, screen());
        String shown = run("show");
        assertTrue(shown.contains("\"Dimension: Overworld\""), shown);
        assertTrue(shown.contains("\"No waypoints here yet\""), shown);
    }

    @Test
    void listShowsTheDimensionsWaypointsAndScrollsOneRowANotch() {
        run("join singleplayer Scroll", "dimension the_nether");
        for (int i = 1; i <= 8; i++) {
            WaypointStore.add(new Waypoint("N" + i, 0xFFFFFFFF, i, 64, 0, "minecraft:the_nether", i == 2));
        }
        seed("Overworld one");
        String shown = run("key m", "show");
        assertTrue(shown.contains("\"Dimension: The Nether\""), shown);
        assertTrue(shown.contains("\"N2 (hidden)\""), shown);
        assertFalse(shown.contains("Overworld one"), shown);
        // Five rows fit, so eight nether entries show as 1-5 of 8.
        assertTrue(shown.contains("\"1-5 / 8\""), shown);
        // A scroll of -3 still moves one row, from 1-5 to 2-6.
        assertTrue(run("scroll 240 120 -3", "show").contains("\"2-6 / 8\""));
        // Three single notches from 2-6 would reach 5-9, but the view stops at the last entry,
        // giving 4-8.
        assertTrue(run("scroll 240 120 -1", "scroll 240 120 -1", "scroll 240 120 -1", "show").contains("\"4-8 / 8\""));
        // A positive amount scrolls back up one row.
        assertTrue(run("scroll 240 120 1", "show").contains("\"3-7 / 8\""));
    }

    @Test
    void newWaypointIsStoredAtThePlayer() throws Exception {
        // Position and dimension are set before the menu opens, so the new waypoint must carry
        // them.
        run("join singleplayer Create", "tp 12.5 70 -3", "dimension the_end", "key m");
        click("New");
        // type fills the name box, and CLICK_RED picks palette entry 14, which is stored as
        // 0xFFFF5555.
        run("type Home", CLICK_RED);
        click("Save");
        Waypoint w = WaypointStore.all().get(0);
        assertEquals(List.of("Home", 0xFFFF5555, 12.5, 70.0, -3.0, "minecraft:the_end", false),
                List.of(w.name(), w.color(), w.x(), w.y(), w.z(), w.dimension(), w.hidden()));
        assertTrue(savedFile("Create").contains("\"Home\""));

        run("key m");
        click("New");
        // A name made only of spaces is saved as the default "Waypoint".
        run("type    ");
        click("Save");
        assertEquals("Waypoint", WaypointStore.all().get(1).name());
    }

    @Test
    void customColourComesBackToTheEditScreen() {
        run("join singleplayer Colours", "key m");
        click("New");
        run("type Lamp");
        click("Custom colour...");
        // Reads the colour drawn at (200,110) before clicking there, so the pick must equal what
        // the wheel showed.
        int wheelColour = colourAt(200, 110);
        run("click 200 110");
        click("Done");
        assertTrue(run("show").contains("EditBox \"Lamp\""));
        // (355,178) lies inside the swatch drawn on the edit screen's Custom colour button.
        assertEquals(wheelColour, colourAt(355, 178), "swatch on the Custom button");

        // The bar changes the pick, and Cancel drops it.
        click("Custom colour...");
        Pattern hex = Pattern.compile("text \"(#[0-9A-F]{6})\"");
        Matcher before = hex.matcher(run("show"));
        // (250,160) lands on the brightness bar, which must change the hex label.
        Matcher after = hex.matcher(run("click 250 160", "show"));
        assertTrue(before.find() && after.find());
        assertNotEquals(before.group(1), after.group(1));
        // Cancel returns without applying the bar change, so the saved colour stays the wheel
        // pick.
        click("Cancel");
        assertInstanceOf(WaypointEditScreen.class, screen());
        click("Save");
        Waypoint w = WaypointStore.all().get(0);
        assertEquals("Lamp", w.name());
        assertEquals(wheelColour, w.color());
        // The wheel pick is not a palette colour, so the colour check above cannot pass through a
        // palette click.
        assertFalse(WaypointColors.PALETTE.stream().anyMatch(e -> e.rgb() == wheelColour));
    }

    @Test
    void editChangesNameColourAndHiddenButNotThePosition() throws Exception {
        run("join singleplayer Edit");
        Waypoint w = seed("Old");
        run("key m");
        click("Edit");
        // Two backspaces leave "O" from "Old", and typing "ak" makes "Oak".
        run("key backspace", "key backspace", "type ak", CLICK_BLUE);
        click("Hidden: OFF");
        click("Save");
        // The same Waypoint object is edited in place, and its position must stay as seeded.
        assertEquals(List.of("Oak", 0xFF5555FF, true, 5.0, 70.0, 9.0),
                List.of(w.name(), w.color(), w.hidden(), w.x(), w.y(), w.z()));
        assertTrue(savedFile("Edit").contains("\"Oak\""));
    }

    @Test
    void hideAndShowFlipTheFlagAndSave() throws Exception {
        run("join singleplayer Hide");
        Waypoint w = seed("Mine");
        run("key m");
        click("Hide");
        assertTrue(w.hidden());
        // Each toggle writes the file at once; these checks depend on the saved JSON's ": "
        // spacing.
        assertTrue(savedFile("Hide").contains("\"hidden\": true"));
        click("Show");
        assertFalse(w.hidden());
        assertTrue(savedFile("Hide").contains("\"hidden\": false"));
    }

    @Test
    void deleteAsksFirstFromTheListAndFromTheEditScreen() throws Exception {
        run("join singleplayer Delete");
        seed("Keep");
        run("key m");
        // The list's Delete opens ConfirmScreen, and Cancel there must leave the store untouched.
        click("Delete");
        assertInstanceOf(ConfirmScreen.class, screen());
        click("Cancel");
        assertInstanceOf(WaypointListScreen.class, screen());
        assertEquals(1, WaypointStore.all().size());
        click("Delete");
        // The second Delete click hits the confirm screen's own Delete button.
        click("Delete");
        assertInstanceOf(WaypointListScreen.class, screen());
        assertTrue(WaypointStore.all().isEmpty());
        assertFalse(savedFile("Delete").contains("Keep"));

        seed("Again");
        click("Edit");
        // The typed "!" must survive a cancelled delete, showing the edit screen comes back as it
        // was.
        run("type !");
        click("Delete");
        click("Cancel");
        assertInstanceOf(WaypointEditScreen.class, screen());
        assertTrue(run("show").contains("EditBox \"Again!\""));
        click("Delete");
        click("Delete");
        assertInstanceOf(WaypointListScreen.class, screen());
        assertTrue(WaypointStore.all().isEmpty());
    }
}
