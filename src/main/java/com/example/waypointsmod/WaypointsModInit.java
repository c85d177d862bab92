/*
 * Common-side entry point that logs one startup line; its MOD_ID and LOGGER are shared by the
 * client code, which uses MOD_ID to locate the mod container and config folder.
 */
package com.example.waypointsmod;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common-side initialiser; it only logs a startup message.
 */
public final class WaypointsModInit implements ModInitializer {

    public static final String MOD_ID = "waypointsmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[{}] Initialising — press M in-game to open the waypoint menu.", MOD_ID);
    }
}
