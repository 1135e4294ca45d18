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
 * Overworld boss altar: finds a spot near the chunk center where the existing
 * terrain is already fairly level, and lets {@link BossAltarPiece} do the
 * landscaping from there.
 *
 * <p>Candidates are probed outward from the chunk center; flatness is judged
 * from the world-surface heightmap at a handful of points around each one.
 */
public class BossAltarStructure extends Structure {

    /**
     * The structure definition must supply "style" as one of the Style serialized names.
     */
    public static final MapCodec<BossAltarStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            BossAltarPiece.Style.CODEC.fieldOf("style").forGetter(s -> s.style)
    ).apply(i, BossAltarStructure::new));

    /** Offsets from the chunk center, probed in order. */
    private static final int[][] CANDIDATES = {
            {0, 0}, {16, 0}, {-16, 0}, {0, 16}, {0, -16},
            {16, 16}, {-16, -16}, {16, -16}, {-16, 16},
            {32, 0}, {-32, 0}, {0, 32}, {0, -32},
            {32, 32}, {-32, -32}, {32, -32}, {-32, 32},
            {32, 16}, {-32, -16}, {16, 32}, {-16, -32},
            {32, -16}, {-32, 16}, {16, -32}, {-16, 32},
    };

    /** Largest allowed spread between the probed surface heights. */
    private static final int MAX_HEIGHT_DIFFERENCE = 8;
    /** Lowest surface Y a probe may report. */
    private static final int MIN_ISLAND_Y = 8;

    private final BossAltarPiece.Style style;

    /**
     * Probes run in a fixed order, so the same chunk always picks the same spot.
     */
    public BossAltarStructure(StructureSettings settings, BossAltarPiece.Style style) {
        super(settings);
        this.style = style;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        for (int[] off : CANDIDATES) {
            int x = chunk.getMiddleBlockX() + off[0];
            int z = chunk.getMiddleBlockZ() + off[1];
            // The heightmap is probed first. The biome is checked only for spots that are already
            // flat enough, and a failure moves on to the next candidate.
            Optional<Integer> groundY = flatFloor(context, x, z);
            if (groundY.isEmpty()) {
                continue;
            }
            BlockPos pos = new BlockPos(x, groundY.get(), z);
            GenerationStub stub = new GenerationStub(pos, builder ->
                    builder.addPiece(new BossAltarPiece(pos, this.style)));
            // Biome check last.
            if (context.isValidBiome(stub)) {
                return Optional.of(stub);
            }
        }
        return Optional.empty();
    }

    /**
     * The surface Y at the center — empty unless every probe is high enough
     * and the heights differ little enough.
     */
    private static Optional<Integer> flatFloor(GenerationContext context, int x, int z) {
        ChunkGenerator gen = context.chunkGenerator();
        // Integer math makes d = 49 / 10 = 4. The diagonal probes therefore sit at (±4, ±4), about
        // 5.7 blocks out.
        int r = 7;
        int d = r * 7 / 10;
        int[][] probes = {
                {0, 0}, {r, 0}, {-r, 0}, {0, r}, {0, -r},
                {d, d}, {-d, -d}, {d, -d}, {-d, d}
        };
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int center = 0;
        for (int i = 0; i < probes.length; i++) {
            int y = gen.getFirstOccupiedHeight(
                    x + probes[i][0], z + probes[i][1],
                    Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            // One low probe rejects the whole spot, without sampling the rest.
            if (y < MIN_ISLAND_Y) {
                return Optional.empty();   // surface too low
            }
            if (i == 0) {
                center = y;
            }
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        // A spread of exactly 8 still passes. The center height, not the minimum, becomes the
        // floor Y.
        return max - min <= MAX_HEIGHT_DIFFERENCE ? Optional.of(center) : Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.BOSS_ALTAR;
    }
}
