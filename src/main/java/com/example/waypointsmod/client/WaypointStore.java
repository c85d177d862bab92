/*
 * Keeps the client's waypoints in one in-memory list tied to a storage target, which is a JSON
 * file chosen for the singleplayer world or the multiplayer server and dimension the client is in.
 * Client lifecycle and connection events drive reload and save. Reload first saves the list to the
 * old target, then picks a new target, clears the list and fills it from that target's file,
 * copying in a legacy file when the new file is missing. Each add, update or remove rewrites the
 * whole file. In multiplayer, a registry JSON in the config folder maps each normalized server
 * address and dimension id to random UUIDs that name the folders.
 */
package com.example.waypointsmod.client;

import com.example.waypointsmod.Waypoint;
import com.example.waypointsmod.WaypointsModInit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.level.storage.LevelResource;

public final class WaypointStore {
    /**
     * Pretty-printed output, used for both the waypoint files and the registry.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String WAYPOINTS_FILE = "waypoints.json";
    private static final String REGISTRY_FILE = "server-world-registry.json";

    /**
     * Holds waypoints for the current target only; reload clears and refills it, and each save
     * writes all of it to currentTarget's file.
     */
    private static final List<Waypoint> WAYPOINTS = new ArrayList<>();
    /**
     * Null while no level is loaded, and save writes nothing while it is null.
     */
    private static StorageTarget currentTarget = null;

    private WaypointStore() {
    }

    public static void init() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> reload());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> save());
        // The reload is queued with client.execute, so it runs as a client task and not inside the
        // join callback.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(WaypointStore::onWorldChanged));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Save runs at once, while currentTarget still names the world being left; the queued
            // reload then resolves a new target, which is null if no level remains.
            save();
            client.execute(WaypointStore::reload);
        });
    }

    /** Called when the client joins a world. */
    public static void onWorldChanged() {
        reload();
    }

    /** Re-resolves the current server/world identity and loads its waypoint file. */
    public static void reload() {
        save(); // Persist any unsaved edits to the previous target before switching.
        StorageTarget newTarget = resolveStorageTarget();
        // The target is switched before the file is read, so saves after a failed load still go to
        // the new target's file.
        currentTarget = newTarget;
        // Cleared even when the new target is null, so no waypoints stay listed outside a world.
        WAYPOINTS.clear();
        if (newTarget == null) {
            return;
        }

        Path file = newTarget.file();
        if (!Files.exists(file)) {
            // If migration succeeds, the legacy content now sits at the new path and the read
            // below loads it.
            if (!tryMigrateLegacyFile(newTarget)) {
                WaypointsModInit.LOGGER.info("[waypointsmod] No existing waypoint file for '{}' - starting empty.", newTarget.logName());
                return;
            }
        }

        try {
            String json = Files.readString(file);
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                WaypointsModInit.LOGGER.warn("[waypointsmod] Waypoint file for '{}' is not a JSON object, ignoring.", newTarget.logName());
                return;
            }
            // If the key is absent this returns null and the list stays empty.
            JsonArray arr = root.getAsJsonObject().getAsJsonArray("waypoints");
            if (arr == null) {
                return;
            }
            for (JsonElement e : arr) {
                // A malformed entry is skipped and the rest still load, so the next save does not
                // drop them.
                try {
                    WAYPOINTS.add(deserialize(e.getAsJsonObject()));
                } catch (RuntimeException ex) {
                    WaypointsModInit.LOGGER.warn("[waypointsmod] Skipping malformed waypoint for '{}': {}", newTarget.logName(), ex.toString());
                }
            }
            WaypointsModInit.LOGGER.info("[waypointsmod] Loaded {} waypoint(s) for '{}'.", WAYPOINTS.size(), newTarget.logName());
        } catch (IOException | RuntimeException ex) {
            WaypointsModInit.LOGGER.error("[waypointsmod] Failed to load waypoints for '{}': {}", newTarget.logName(), ex.toString());
        }
    }

    /**
     * Read-only view of the live list, so it reflects later adds and removes.
     */
    public static List<Waypoint> all() {
        return Collections.unmodifiableList(WAYPOINTS);
    }

    /**
     * Returns a new list on each call, matched by exact string equality on the dimension.
     */
    public static List<Waypoint> allInDimension(String dimension) {
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : WAYPOINTS) {
            if (w.dimension().equals(dimension)) {
                out.add(w);
            }
        }
        return out;
    }

    public static List<Waypoint> visible() {
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : WAYPOINTS) {
            if (!w.hidden()) {
                out.add(w);
            }
        }
        return out;
    }

    public static List<Waypoint> visibleInDimension(String dimension) {
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : WAYPOINTS) {
            if (!w.hidden() && w.dimension().equals(dimension)) {
                out.add(w);
            }
        }
        return out;
    }

    public static void add(Waypoint w) {
        WAYPOINTS.add(w);
        save();
    }

    /** Saves after an in-place mutation of a waypoint. */
    public static void update(Waypoint w) {
        save();
    }

    public static void remove(Waypoint w) {
        // Saves even when nothing matched and nothing was removed.
        WAYPOINTS.remove(w);
        save();
    }

    public static void save() {
        if (currentTarget == null) {
            return;
        }
        Path file = currentTarget.file();
        try {
            // Creates the target folder, which may not exist yet for a server or world that has
            // never been saved.
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            for (Waypoint w : WAYPOINTS) {
                arr.add(serialize(w));
            }
            root.add("waypoints", arr);
            Files.writeString(file, GSON.toJson(root));
        } catch (IOException ex) {
            WaypointsModInit.LOGGER.error("[waypointsmod] Failed to save waypoints for '{}': {}", currentTarget.logName(), ex.toString());
        }
    }

    private static StorageTarget resolveStorageTarget() {
        Minecraft mc = Minecraft.getInstance();
        // No level means no world to key on, so reload leaves the store empty and saves are
        // skipped.
        if (mc.level == null) {
            return null;
        }

        if (mc.hasSingleplayerServer() && mc.getSingleplayerServer() != null) {
            String name = mc.getSingleplayerServer().getWorldData().getLevelName();
            // The save folder is taken from the server, not built from the display name, which
            // two worlds can share and a rename changes.
            Path file = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                    .resolve("waypointsmod")
                    .resolve(WAYPOINTS_FILE);
            Path legacyFile = legacyFileFor("singleplayer_" + name);
            return new StorageTarget(file, "singleplayer:" + name, legacyFile);
        }

        ServerData sd = mc.getCurrentServer();
        // With no server data or an empty address, every such server shares the key
        // "multiplayer_unknown" and so the same folders.
        String serverAddress = (sd != null && sd.ip != null && !sd.ip.isEmpty()) ? sd.ip : "multiplayer_unknown";

        // The dimension id is the world key, so the Overworld ("minecraft:overworld") and the
        // Nether of one server get separate ids and separate files.
        String worldKey = mc.level.dimension().identifier().toString();
        return resolveServerStorage(serverAddress, worldKey);
    }

    private static StorageTarget resolveServerStorage(String serverAddress, String worldKey) {
        // The registry is nested as servers, then server key with an "id" and a "worlds" object,
        // then dimension id with an "id".
        JsonObject registry = readRegistry();
        JsonObject servers = getOrCreateObject(registry, "servers");

        String serverKey = normalizeServerAddress(serverAddress);
        JsonObject server = getOrCreateObject(servers, serverKey);
        String serverId = getOrCreateId(server, "id");

        JsonObject worlds = getOrCreateObject(server, "worlds");
        JsonObject world = getOrCreateObject(worlds, worldKey);
        String worldId = getOrCreateId(world, "id");
        // Written back on every resolve, so any ids created just above persist before their
        // folders are used.
        writeRegistry(registry);

        Path file = configRoot()
                .resolve("servers")
                .resolve(serverId)
                .resolve("worlds")
                .resolve(worldId)
                .resolve(WAYPOINTS_FILE);
        // The legacy name uses the raw address, not the normalized key, with characters outside
        // the allowed set replaced.
        Path legacyFile = legacyFileFor("server_" + serverAddress);
        return new StorageTarget(file, "server:" + serverKey + "/world:" + worldKey, legacyFile);
    }

    private static Path configRoot() {
        return FabricLoader.getInstance().getConfigDir().resolve("waypointsmod");
    }

    private static Path legacyFileFor(String worldId) {
        return configRoot().resolve(sanitizeLegacyId(worldId) + ".json");
    }

    /**
     * Copies the legacy JSON as it is to the new path and leaves the legacy file in place; it
     * returns false when there is nothing to copy or the copy fails.
     */
    private static boolean tryMigrateLegacyFile(StorageTarget target) {
        Path legacyFile = target.legacyFile();
        if (legacyFile == null || !Files.exists(legacyFile)) {
            return false;
        }

        try {
            String json = Files.readString(legacyFile);
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return false;
            }

            Files.createDirectories(target.file().getParent());
            Files.writeString(target.file(), GSON.toJson(root));
            WaypointsModInit.LOGGER.info("[waypointsmod] Migrated legacy waypoint file '{}' to '{}'.",
                    legacyFile, target.file());
            return true;
        } catch (IOException | RuntimeException ex) {
            WaypointsModInit.LOGGER.warn("[waypointsmod] Failed to migrate legacy waypoints for '{}': {}",
                    target.logName(), ex.toString());
            return false;
        }
    }

    /**
     * A missing or unreadable registry yields an empty object, and the next write replaces the old
     * file, so servers then get new ids and new folders.
     */
    private static JsonObject readRegistry() {
        Path file = configRoot().resolve(REGISTRY_FILE);
        if (!Files.exists(file)) {
            return new JsonObject();
        }

        try {
            JsonElement root = JsonParser.parseString(Files.readString(file));
            if (root.isJsonObject()) {
                return root.getAsJsonObject();
            }
        } catch (IOException | RuntimeException ex) {
            WaypointsModInit.LOGGER.warn("[waypointsmod] Failed to read server world registry, creating a new one: {}", ex.toString());
        }
        return new JsonObject();
    }

    private static void writeRegistry(JsonObject registry) {
        Path file = configRoot().resolve(REGISTRY_FILE);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(registry));
        } catch (IOException ex) {
            WaypointsModInit.LOGGER.error("[waypointsmod] Failed to save server world registry: {}", ex.toString());
        }
    }

    /**
     * A value under the key that is not an object is replaced by a new empty object.
     */
    private static JsonObject getOrCreateObject(JsonObject parent, String key) {
        JsonElement existing = parent.get(key);
        if (existing != null && existing.isJsonObject()) {
            return existing.getAsJsonObject();
        }
        JsonObject created = new JsonObject();
        parent.add(key, created);
        return created;
    }

    /**
     * Reuses a non-empty primitive value; otherwise it stores a new random UUID, which the caller
     * must write out for it to persist.
     */
    private static String getOrCreateId(JsonObject object, String key) {
        JsonElement existing = object.get(key);
        if (existing != null && existing.isJsonPrimitive()) {
            String value = existing.getAsString();
            if (!value.isEmpty()) {
                return value;
            }
        }

        String id = UUID.randomUUID().toString();
        object.addProperty(key, id);
        return id;
    }

    private static String normalizeServerAddress(String address) {
        // Trimmed and lowercased with Locale.ROOT, so "MyServer " and "myserver" map to the same
        // registry entry whatever the system locale.
        return address.trim().toLowerCase(Locale.ROOT);
    }

    private static String sanitizeLegacyId(String in) {
        // For example, "server_mc.host:25565" becomes "server_mc.host_25565", because only
        // letters, digits, '.', '_' and '-' are kept.
        return in.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private static JsonObject serialize(Waypoint w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id().toString());
        o.addProperty("name", w.name());
        o.addProperty("color", w.color());
        o.addProperty("x", w.x());
        o.addProperty("y", w.y());
        o.addProperty("z", w.z());
        o.addProperty("dimension", w.dimension());
        o.addProperty("hidden", w.hidden());
        return o;
    }

    /**
     * A missing required field makes get return null and the call throw, and reload's per-entry
     * handler skips that entry. A missing "hidden" field reads as false.
     */
    private static Waypoint deserialize(JsonObject o) {
        UUID id = UUID.fromString(o.get("id").getAsString());
        String name = o.get("name").getAsString();
        int color = o.get("color").getAsInt();
        double x = o.get("x").getAsDouble();
        double y = o.get("y").getAsDouble();
        double z = o.get("z").getAsDouble();
        String dim = o.get("dimension").getAsString();
        boolean hidden = o.has("hidden") && o.get("hidden").getAsBoolean();
        return new Waypoint(id, name, color, x, y, z, dim, hidden);
    }

    /**
     * logName only labels log messages; file is where saves go, and legacyFile is the old
     * single-file location checked for migration.
     */
    private record StorageTarget(Path file, String logName, Path legacyFile) {
    }
}
