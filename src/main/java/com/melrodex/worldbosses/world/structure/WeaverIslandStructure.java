package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Places the floating Weaver island at a fixed height, only where the biome fits and the
 * surrounding space is open air.
 */
public class WeaverIslandStructure extends Structure {
    /**
     * Only the shared structure settings are serialized.
     */
    public static final MapCodec<WeaverIslandStructure> CODEC = simpleCodec(WeaverIslandStructure::new);

    /** Fixed world Y of the island's plaza floor. */
    private static final int ISLAND_Y = 160;

    public WeaverIslandStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        // The chunk's middle block becomes the island center.
        int x = chunk.getMiddleBlockX(), z = chunk.getMiddleBlockZ();
        // A quick biome check at the center before any terrain columns are sampled.
        if (!context.validBiome().test(context.biomeResolver().getNoiseBiome(
                QuartPos.fromBlock(x), QuartPos.fromBlock(ISLAND_Y), QuartPos.fromBlock(z)))) {
            return Optional.empty();
        }
        // Sample the center and four points 32 blocks out: each must be in a valid biome
        // and have open air around the island's height.
        final int radius = 32;
        // 32 reaches past the island radius of 28 on each axis.
        final int[][] samples = {{0, 0}, {radius, 0}, {-radius, 0}, {0, radius}, {0, -radius}};
        for (int[] s : samples) {
            if (!context.validBiome().test(context.biomeResolver().getNoiseBiome(
                    QuartPos.fromBlock(x + s[0]), QuartPos.fromBlock(ISLAND_Y), QuartPos.fromBlock(z + s[1])))) {
                return Optional.empty();
            }
            NoiseColumn column = context.chunkGenerator().getBaseColumn(x + s[0], z + s[1],
                    context.heightAccessor(), context.randomState());
            // Any solid block from 28 below to 26 above the island rejects the spot.
            for (int y = ISLAND_Y - 28; y <= ISLAND_Y + 26; y += 2) {
                // Checks every second block from Y 132 to 186. One non-air block rejects the
                // chunk.
                if (!column.getBlock(y).isAir()) return Optional.empty();
            }
        }
        BlockPos center = new BlockPos(x, ISLAND_Y, z);
        // The piece takes this center as its plaza floor.
        return Optional.of(new GenerationStub(center, builder -> builder.addPiece(new WeaverIslandPiece(center))));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.WEAVER_ISLAND;
    }
}
