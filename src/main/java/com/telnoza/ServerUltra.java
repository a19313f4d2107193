/*
 * Dedicated-server entry point that logs once at startup and holds the mod id shared by the logger
 * and namespaced identifiers.
 */
package com.telnoza;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerUltra implements DedicatedServerModInitializer {

	public static final String MOD_ID = "server_ultra";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeServer() {
        LOGGER.info("ServerUltra mod initialized!");
    }

	/**
	 * Builds an identifier in this mod's namespace, so id("x") gives server_ultra:x.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
