/*
 * Checks where WaypointStore keeps each world's list on disk and what it loads back. Singleplayer
 * lists go in the world's save folder, and server lists go under config in folders named by ids
 * from a registry file. A legacy per-server file is copied in only while the new file is missing,
 * and broken files or entries load nothing for that part. Each test joins through game commands
 * and calls names() after each join to see what was loaded.
 */
package com.example.waypointsmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.waypointsmod.Waypoint;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WaypointStoreTest extends InGame {
    /**
     * Template for one stored entry with a fixed id, where %s is the name; it has no hidden field,
     * yet the tests expect it to load.
     */
    private static final String ENTRY = "{\"id\":\"00000000-0000-0000-0000-000000000001\",\"name\":\"%s\","
            + "\"color\":-1,\"x\":1,\"y\":2,\"z\":3,\"dimension\":\"minecraft:overworld\"}";
    /**
     * The stored shape is a top-level object holding a waypoints array.
     */
    private static final String OLD_FILE = "{\"waypoints\":[" + ENTRY + "]}";

    private static Waypoint waypoint(String name) {
        return new Waypoint(name, 0xFFFF5555, 1, 2, 3, "minecraft:overworld", false);
    }

    private static String names() {
        return WaypointStore.all().stream().map(Waypoint::name).toList().toString();
    }

    @Test
    void singleplayerWorldKeepsItsListInItsSave() throws Exception {
        run("join singleplayer Home World");
        WaypointStore.add(waypoint("Base"));
        Path file = gameDir.resolve("saves/Home World/waypointsmod/waypoints.json");
        // add writes the file at once, before any disconnect.
        assertTrue(Files.readString(file).contains("\"Base\""));

        run("disconnect");
        // Disconnecting empties the in-memory list.
        assertEquals("[]", names());
        run("join singleplayer Other");
        assertEquals("[]", names());
        run("disconnect", "join singleplayer Home World");
        assertEquals("[Base]", names());

        // The file goes with the save folder, not with the display name that another world shares.
        run("disconnect", "join singleplayer Copy named Home World");
        // "Copy" is the folder and "Home World" only its display name, so this world starts empty.
        assertEquals("[]", names());
        WaypointStore.add(waypoint("Mine"));
        assertTrue(Files.readString(gameDir.resolve("saves/Copy/waypointsmod/waypoints.json")).contains("\"Mine\""));
        run("disconnect", "join singleplayer Home World");
        assertEquals("[Base]", names());

        // Quitting saves the list as it stands.
        Files.delete(file);
        game.stop();
        assertTrue(Files.readString(file).contains("\"Base\""));
    }

    @Test
    void serverDimensionGetsRegistryIdsAndItsOwnFile() throws Exception {
        run("join server Play.Example.net:25565");
        WaypointStore.add(waypoint("Spawn"));
        // The registry keys servers by lower-cased address and gives each a server id, plus a
        // world id for each dimension; together the two ids name the list's folder.
        JsonObject server = JsonParser.parseString(Files.readString(gameDir.resolve("config/waypointsmod/server-world-registry.json")))
                .getAsJsonObject().getAsJsonObject("servers").getAsJsonObject("play.example.net:25565");
        String serverId = server.get("id").getAsString();
        String worldId = server.getAsJsonObject("worlds").getAsJsonObject("minecraft:overworld").get("id").getAsString();
        Path file = gameDir.resolve("config/waypointsmod/servers/" + serverId + "/worlds/" + worldId + "/waypoints.json");
        assertTrue(Files.readString(file).contains("\"Spawn\""));

        // The address is matched whatever its case; another server starts empty.
        run("disconnect", "join server other.example.net");
        assertEquals("[]", names());
        // The same address in different case loads the same list.
        run("disconnect", "join server PLAY.example.net:25565");
        assertEquals("[Spawn]", names());
    }

    @Test
    void legacyFileIsMigratedOnlyWhileTheNewFileIsMissing() throws Exception {
        // The legacy file name flattens the address, with ":" replaced by "_".
        Path legacy = gameDir.resolve("config/waypointsmod/server_old.example_25565.json");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, String.format(OLD_FILE, "Old"));
        run("join server old.example:25565");
        assertEquals("[Old]", names());

        // Once the new file exists, the changed legacy file is ignored and the list stays [Old].
        Files.writeString(legacy, String.format(OLD_FILE, "Changed"));
        run("disconnect", "join server old.example:25565");
        assertEquals("[Old]", names());
    }

    @Test
    void fileThatIsNotAnObjectLoadsNothing() throws Exception {
        Path file = gameDir.resolve("saves/Broken/waypointsmod/waypoints.json");
        Files.createDirectories(file.getParent());
        // The top level is a JSON array rather than an object.
        Files.writeString(file, "[1, 2]");
        run("join singleplayer Broken");
        assertEquals("[]", names());
    }

    @Test
    void malformedEntryIsSkippedAndTheRestLoadAndStay() throws Exception {
        Path file = gameDir.resolve("saves/Damaged/waypointsmod/waypoints.json");
        Files.createDirectories(file.getParent());
        // The middle entry has no id and is dropped, while the two ENTRY copies share one id and
        // both still load.
        Files.writeString(file, String.format("{\"waypoints\":[" + ENTRY + ",{\"name\":\"NoId\"}," + ENTRY + "]}", "First", "Last"));
        run("join singleplayer Damaged");
        assertEquals("[First, Last]", names());
        WaypointStore.add(waypoint("New"));
        run("disconnect", "join singleplayer Damaged");
        // The next save keeps both loaded entries and adds New.
        assertEquals("[First, Last, New]", names());
    }
}
