// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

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
}
