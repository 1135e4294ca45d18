// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.loader.api;

public interface Version {
    /** The version as written in fabric.mod.json. */
    String getFriendlyString();
}
