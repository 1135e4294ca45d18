// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

import org.jspecify.annotations.Nullable;

/** The server level's chunks and the generator that makes them. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, long seed) {
        this.level = level;
        this.generator = generator;
        this.randomState = new RandomState(seed);
    }

    public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() { return randomState; }

    public ServerLevel getLevel() { return level; }

    /** The complete chunk; made first when load is true, else null when it is not loaded. */
    public @Nullable LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        if (!load && !level.hasChunk(chunkX, chunkZ)) return null;
        return level.getChunkAt(chunkX, chunkZ);
    }

    public boolean hasChunk(int chunkX, int chunkZ) { return level.hasChunk(chunkX, chunkZ); }

    public int getLoadedChunksCount() { return level.loadedChunks().size(); }
}
