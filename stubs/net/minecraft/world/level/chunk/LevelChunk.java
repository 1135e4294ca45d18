// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A chunk that belongs to a level. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    private boolean full;

    public Level getLevel() { return level; }

    /** Complete: base terrain and decoration are in place. */
    public boolean isFull() { return full; }

    public void setFull() { this.full = true; }
}
