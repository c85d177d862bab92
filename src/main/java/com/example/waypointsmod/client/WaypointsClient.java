/*
 * Client entry point: registers the open-menu key (M by default) under its own category, installs
 * WaypointStore's event hooks, arms the changelog notice at client start, and adds the HUD
 * overlay. Each tick it turns presses of that key into the waypoint list screen.
 * ChangelogNotice.tick is hooked to both the start and the end of the client tick, so it runs
 * twice per tick.
 */
package com.example.waypointsmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class WaypointsClient implements ClientModInitializer {
	public static KeyMapping openMenuKey;
	public static final KeyMapping.Category WAYPOINTS_CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("waypointsmod", "category"));
	@Override
	public void onInitializeClient() {
		openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.waypointsmod.open_menu",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_M,
				WAYPOINTS_CATEGORY
		));
		WaypointStore.init();
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> ChangelogNotice.armForMainMenu());
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop consumes every queued press; presses made with no player or level are
			// consumed without opening anything.
			while (openMenuKey.consumeClick()) {
				if (client.player == null || client.level == null) {
					continue;
				}
				client.gui.setScreen(new WaypointListScreen());
			}
			ChangelogNotice.tick(client);
		});
		ClientTickEvents.START_CLIENT_TICK.register(ChangelogNotice::tick);
		WaypointHudOverlay.register();
	}
}
