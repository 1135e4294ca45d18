package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModStructures;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Sentinel's arena structure: a single {@link SentinelArenaPiece} placed
 * where the ground is flat across the whole footprint.
 */
public class SentinelArenaStructure extends Structure {
    public static final MapCodec<SentinelArenaStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            SentinelArenaPiece.Palette.CODEC.fieldOf("palette").forGetter(s -> s.palette)
    ).apply(i, SentinelArenaStructure::new));

    /** Offsets tried, in order, around the chunk centre. */
    private static final int[][] CANDIDATES = {
            {0, 0}, {16, 0}, {-16, 0}, {0, 16}, {0, -16},
            {16, 16}, {-16, -16}, {16, -16}, {-16, 16}
    };
    /** Max height difference across the footprint for the arena to read as "flat". */
    private static final int MAX_HEIGHT_DIFFERENCE = 4;
    /** Surface heights below this are rejected. */
    private static final int MIN_ISLAND_Y = 8;

    private final SentinelArenaPiece.Palette palette;

    public SentinelArenaStructure(StructureSettings settings, SentinelArenaPiece.Palette palette) {
        super(settings);
        this.palette = palette;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();

        // The chunk's own centre is tried first, then points one chunk away; the first candidate
        // that passes wins.
        for (int[] offset : CANDIDATES) {
            int x = chunk.getMiddleBlockX() + offset[0];
            int z = chunk.getMiddleBlockZ() + offset[1];

            // Flatness is checked before the biome, because the stub's position needs the floor
            // height.
            Optional<Integer> floorY = flatFloor(context, x, z);
            if (floorY.isEmpty()) continue;

            BlockPos center = new BlockPos(x, floorY.get(), z);
            // The piece is only built when the stub is expanded.
            GenerationStub stub = new GenerationStub(center,
                    builder -> builder.addPiece(new SentinelArenaPiece(center, palette)));
            // A candidate in a biome outside the structure's filter moves the search on to the
            // next offset.
            if (context.isValidBiome(stub)) return Optional.of(stub);
        }
        return Optional.empty();
    }

    /**
     * Returns the surface height at the centre when a centre probe plus a
     * ring of samples out to the arena's edge all lie within
     * {@link #MAX_HEIGHT_DIFFERENCE} of each other and none is below
     * {@link #MIN_ISLAND_Y}; otherwise empty.
     */
    private static Optional<Integer> flatFloor(GenerationContext context, int x, int z) {
        ChunkGenerator generator = context.chunkGenerator();
        int r = SentinelArenaPiece.RADIUS;
        // Index 0 must stay the centre probe, because its height becomes the floor. With r = 11
        // the diagonal offset is 7 (77/10), about 9.9 blocks out.
        int[][] samples = {
                {0, 0},
                {r, 0}, {-r, 0}, {0, r}, {0, -r},
                {r * 7 / 10, r * 7 / 10}, {-r * 7 / 10, -r * 7 / 10},
                {r * 7 / 10, -r * 7 / 10}, {-r * 7 / 10, r * 7 / 10}
        };

        // All nine samples always run, so the starting values never survive.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, center = 0;
        for (int i = 0; i < samples.length; i++) {
            int y = generator.getFirstOccupiedHeight(x + samples[i][0], z + samples[i][1],
                    Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
            // A single low sample rejects the candidate at once.
            if (y < MIN_ISLAND_Y) return Optional.empty();
            if (i == 0) center = y;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }

        // Example: heights from 70 to 74 pass, while 70 to 75 fail.
        return max - min <= MAX_HEIGHT_DIFFERENCE ? Optional.of(center) : Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.SENTINEL_ARENA;
    }
}
