/*
 * Checks behaviour that only shows across separate game processes. Each Launch starts a new JVM on
 * the test's classpath with the shared temporary game directory, writes commands to its stdin and
 * reads stdout up to the "(screen: ...)" line that ends each reply. Standard error goes to log.txt
 * for startup log checks, and closing a launch requires exit code 0. The changelog test runs
 * several launches in a row and edits the client state file between them to check when the
 * changelog shows again.
 */
package com.example.waypointsmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game in a JVM of its own, as the README does, once for each launch. */
class LaunchTest {
    @TempDir
    Path gameDir;

    private final class Launch implements AutoCloseable {
        final Process process;
        final Writer in;
        final BufferedReader out;

        Launch() throws IOException {
            // Uses the running JVM's own java binary and classpath so the child process loads the
            // same classes as the test.
            process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                    .redirectError(gameDir.resolve("log.txt").toFile())
                    .start();
            in = process.outputWriter(StandardCharsets.UTF_8);
            out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        }

        /** Sends one command and returns what the game printed for it, up to its "(screen: ...)" line. */
        String send(String command) throws IOException {
            // The newline ends the command, and flush is needed or the child may never receive it
            // and readLine would block.
            in.write(command + "\n");
            in.flush();
            StringBuilder printed = new StringBuilder();
            // Also stops at end of stream, so a process that exits returns what it printed instead
            // of hanging.
            for (String line; (line = out.readLine()) != null; ) {
                printed.append(line).append('\n');
                if (line.startsWith("  (screen: ")) {
                    break;
                }
            }
            return printed.toString();
        }

        @Override
        public void close() throws Exception {
            // Closing stdin ends the command stream; waitFor then blocks until the process exits
            // and requires exit code 0.
            in.close();
            assertEquals(0, process.waitFor());
        }
    }

    private Path stateFile() {
        return gameDir.resolve("config/waypointsmod/client_state.json");
    }

    @Test
    void hostLoadsTheModAndItsKeyOpensTheMenu() throws Exception {
        try (Launch game = new Launch()) {
            game.send("join singleplayer Start");
            assertTrue(game.send("key m").contains("(screen: WaypointListScreen)"));
        }
        // Read after the try block, once the process has exited and log.txt is complete.
        assertTrue(Files.readString(gameDir.resolve("log.txt")).contains("[waypointsmod] Initialising"));
    }

    @Test
    void changelogShowsOncePerVersion() throws Exception {
        String version;
        try (Launch game = new Launch()) {
            String shown = game.send("show");
            assertTrue(shown.contains("(screen: ChangelogScreen)"), shown);
            Matcher v = Pattern.compile("text \"Version (\\S+)\"").matcher(shown);
            assertTrue(v.find());
            version = v.group(1);
            // The click lands one pixel inside the button's reported top-left corner.
            Matcher done = Pattern.compile("Button \"Done\" at (\\d+),(\\d+)").matcher(shown);
            assertTrue(done.find());
            assertTrue(game.send("click " + (Integer.parseInt(done.group(1)) + 1) + " " + (Integer.parseInt(done.group(2)) + 1))
                    .contains("(screen: TitleScreen)"));
        }
        // By the time the first process has exited, the state file must hold exactly the version
        // shown on screen.
        assertEquals("{\"lastShownMainMenuChangelogVersion\":\"" + version + "\"}", Files.readString(stateFile()));

        try (Launch game = new Launch()) {
            // With the same version stored, the second launch goes straight to the title screen.
            assertTrue(game.send("tick").contains("(screen: TitleScreen)"));
        }

        // An older stored version brings the changelog back, and dismissing it with Escape stores
        // the current version.
        Files.writeString(stateFile(), "{\"lastShownMainMenuChangelogVersion\":\"0.0.1\"}");
        try (Launch game = new Launch()) {
            assertTrue(game.send("tick").contains("(screen: ChangelogScreen)"));
            assertTrue(game.send("key escape").contains("(screen: TitleScreen)"));
        }
        assertTrue(Files.readString(stateFile()).contains(version));

        // A state file that is not a JSON object still lets the changelog show.
        Files.writeString(stateFile(), "[not an object");
        try (Launch game = new Launch()) {
            assertTrue(game.send("tick").contains("(screen: ChangelogScreen)"));
        }
    }
}
