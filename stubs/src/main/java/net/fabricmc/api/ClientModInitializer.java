// Stand-in for Fabric Loader's client entrypoint type, which no reachable registry serves.
package net.fabricmc.api;

/**
 * The type of a mod's client entrypoint; the client host calls it once at start.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
