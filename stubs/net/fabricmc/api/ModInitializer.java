// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.api;

public interface ModInitializer {
}
