// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage;

/** A place inside the world folder, named by its relative path. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String id() { return id; }

    public String getId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
