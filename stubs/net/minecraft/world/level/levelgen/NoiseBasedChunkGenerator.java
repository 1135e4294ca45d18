// Stand-in for Minecraft's noise chunk generator, written for this project (see README.md): plain terrain for the settings it names.
package net.minecraft.world.level.levelgen;

import net.fabricmc.loader.impl.MixinHooks;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Terrain of a "minecraft:noise" generator, plainly. Only the settings a dimension file of this
 * project names are known: "minecraft:floating_islands" gives one round, flat-topped island of
 * stone under dirt and grass in each 128 x 128 cell (seeded size, place and height), with void
 * between the islands.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private static final int CELL = 128;
    private final Identifier settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Identifier settings) {
        super(biomeSource);
        if (!settings.toString().equals("minecraft:floating_islands")) {
            throw new IllegalArgumentException("No plain terrain for noise settings " + settings);
        }
        this.settings = settings;
    }

    public Identifier settings() { return settings; }

    /**
     * A new chunk's first creatures. The game's own spawning on the top surface is not part of this
     * stand-in; the mods' mixin handlers for this method run (see MixinHooks).
     */
    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
        MixinHooks.injectHead("spawnOriginalMobs", region);
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        int cellX = Math.floorDiv(x, CELL);
        int cellZ = Math.floorDiv(z, CELL);
        RandomSource random = RandomSource.create(randomState.seed() ^ cellX * 341873128712L ^ cellZ * 132897987541L);
        int radius = 36 + random.nextInt(17);
        int centerX = cellX * CELL + radius + 4 + random.nextInt(CELL - 2 * radius - 7);
        int centerZ = cellZ * CELL + radius + 4 + random.nextInt(CELL - 2 * radius - 7);
        int top = Math.min(level.getMaxY(), level.getMinY() + 70 + random.nextInt(31));
        double distance = Math.sqrt((double) (x - centerX) * (x - centerX) + (double) (z - centerZ) * (z - centerZ));
        if (distance > radius) return new NoiseColumn(level.getMinY(), new BlockState[0]);
        int bottom = Math.max(level.getMinY(), top - 4 - (int) ((radius - distance) * 0.5));
        BlockState[] column = new BlockState[top - level.getMinY() + 1];
        for (int y = level.getMinY(); y <= top; y++) {
            column[y - level.getMinY()] = y < bottom ? Blocks.AIR.defaultBlockState()
                    : y == top ? Blocks.GRASS_BLOCK.defaultBlockState()
                    : y >= top - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
        }
        return new NoiseColumn(level.getMinY(), column);
    }
}
