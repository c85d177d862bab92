package com.example.waypointsmod.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/** Starts the stand-in game once for a test class (a JVM of its own) and drives it through its commands. */
abstract class InGame {
    /**
     * Static, so one folder serves every test in the class, alongside the one game.
     */
    @TempDir
    static Path gameDir;
    static Main game;

    @BeforeAll
    static void startGame() {
        game = Main.start(gameDir);
    }

    @AfterEach
    void leaveWorld() {
        // Each test starts disconnected.
        game.run("disconnect");
    }

    /** Runs the commands and returns what the last one printed. */
    static String run(String... commands) {
        String out = "";
        for (String command : commands) {
            out = game.run(command);
            // A reply starting with "usage" means the command was rejected. The command itself is
            // the failure message.
            assertFalse(out.startsWith("usage"), command);
        }
        return out;
    }

    static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** Clicks the index-th text drawn as exactly this label, e.g. a button's caption. */
    static String click(String label, int index) {
        Matcher m = Pattern.compile("text \"" + Pattern.quote(label) + "\" at (-?\\d+),(-?\\d+)").matcher(run("show"));
        // Takes index + 1 matches, so index 0 is the first label drawn.
        for (int i = 0; i <= index; i++) {
            assertTrue(m.find(), label + " is not drawn");
        }
        // The click lands one pixel inside the label's top-left corner, on whatever widget shows
        // it.
        return run("click " + (Integer.parseInt(m.group(1)) + 1) + " " + (Integer.parseInt(m.group(2)) + 1));
    }

    static String click(String label) {
        return click(label, 0);
    }
}
