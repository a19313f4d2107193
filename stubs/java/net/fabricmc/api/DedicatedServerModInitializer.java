// Stand-in for Fabric Loader's entrypoint type of the `server` entrypoints.
package net.fabricmc.api;

public interface DedicatedServerModInitializer {
	void onInitializeServer();
}
