/*
 * Decides once per game session whether to open ChangelogScreen over the title screen, by
 * comparing the installed mod version with the version last recorded in a small JSON state file.
 * armForMainMenu must be called before tick does anything; tick is then polled until the title
 * screen is current. The version is only written when the player dismisses the notice, through the
 * callback handed to ChangelogScreen.
 */
package com.example.waypointsmod.client;

import com.example.waypointsmod.WaypointsModInit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class ChangelogNotice {
    /**
     * Resolves to <config dir>/waypointsmod/client_state.json.
     */
    private static final Path STATE_FILE = FabricLoader.getInstance()
        .getConfigDir()
        .resolve(WaypointsModInit.MOD_ID)
        .resolve("client_state.json");
    private static final String UNKNOWN_VERSION = "unknown";
    private static boolean checkedThisSession;
    private static boolean armedForMainMenu;

    private ChangelogNotice() {}

    public static void armForMainMenu() {
        armedForMainMenu = true;
    }

    public static void tick(Minecraft client) {
        if (checkedThisSession || !armedForMainMenu || client.gui == null || !(client.gui.screen() instanceof TitleScreen)) return;
        if (client.gui.screen() instanceof ChangelogScreen) return;
        // Set before the versions are compared, so the state file is read at most once per session
        // whether or not the notice opens.
        checkedThisSession = true;
        String currentVersion = currentVersion();
        // A missing or unreadable state file reads as empty, which normally differs from the
        // current version and so shows the notice.
        if (currentVersion.equals(readLastShownVersion())) return;
        // The title screen becomes the parent that ChangelogScreen restores on dismissal.
        client.gui.setScreen(new ChangelogScreen(client.gui.screen(), currentVersion, () -> saveLastShownVersion(currentVersion)));
        armedForMainMenu = false;
    }

    private static String currentVersion() {
        return FabricLoader.getInstance()
            .getModContainer(WaypointsModInit.MOD_ID)
            .map(ChangelogNotice::modVersion)
            .orElse(UNKNOWN_VERSION);
    }

    private static String modVersion(ModContainer container) {
        return container.getMetadata().getVersion().getFriendlyString();
    }

    private static String readLastShownVersion() {
        if (!Files.isRegularFile(STATE_FILE)) return "";
        try {
            // Parse failures, a non-object root or a non-string value all land in the catch and
            // read as empty.
            JsonObject root = JsonParser.parseString(Files.readString(STATE_FILE, StandardCharsets.UTF_8)).getAsJsonObject();
            return root.has("lastShownMainMenuChangelogVersion") ? root.get("lastShownMainMenuChangelogVersion").getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void saveLastShownVersion(String version) {
        try {
            // Creates the mod's config folder if needed; the whole file is then rewritten with a
            // single property, and write failures are only logged.
            Files.createDirectories(STATE_FILE.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("lastShownMainMenuChangelogVersion", version);
            Files.writeString(STATE_FILE, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            WaypointsModInit.LOGGER.warn("[{}] Failed to save changelog notice state: {}", WaypointsModInit.MOD_ID, ex.toString());
        }
    }
}
