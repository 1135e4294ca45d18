// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.loader.api.metadata;

import java.util.List;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    String getName();

    String getDescription();

    Version getVersion();

    /** Class names listed in fabric.mod.json under entrypoints.&lt;key&gt;. */
    List<String> getEntrypoints(String key);
}
