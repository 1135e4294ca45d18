// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

/** Access to the structures of the level being generated. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) { this.level = level; }

    public LevelAccessor level() { return level; }
}
