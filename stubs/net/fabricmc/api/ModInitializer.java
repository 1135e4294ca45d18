// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.api;

/** The "main" entrypoint named in fabric.mod.json. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
