// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.api;

/** The "client" entrypoint named in fabric.mod.json. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
