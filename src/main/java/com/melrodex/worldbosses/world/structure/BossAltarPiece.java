/*
 * Builds a round altar plateau for world generation around a stored center and floor Y, using the
 * blocks of one Style. postProcess walks every column inside the plateau circle, keeps only those
 * inside the chunk box it was given, and passes each to buildColumn. buildColumn clears the space
 * above the column, lays the floor block, fills a tapering foundation below it, then adds dais
 * blocks or a pillar. The style and the center are the only state, and they are saved to NBT and
 * read back, so chunks generated later continue the same altar. Per-block variation comes from
 * hash, seeded by position and center, not from the supplied random, so every chunk agrees on the
 * layout.
 */
package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModStructures;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A boss altar: a round plateau with a tapering foundation, a raised dais
 * with the style's altar in the middle, and lit pillars on a ring. Built per
 * chunk by {@code postProcess} from a center + floor Y.
 */
public class BossAltarPiece extends StructurePiece {

    /** Plateau radius. */
    public static final int RADIUS = 13;
    /**
     * Foundation depth under columns within distance 6 of the center; the bounding box also
     * reaches this far below the floor.
     */
    private static final int FOUNDATION_DEPTH = 10;
    /**
     * Height cleared above the floor and the top of the bounding box; the tallest build, a pillar
     * light at floor + 9, stays inside it.
     */
    private static final int CLEAR_HEIGHT = 14;
    /**
     * Radius of the pillar ring, inside RADIUS so every pillar stands on the plateau.
     */
    private static final int PILLAR_RING = 11;

    /**
     * Each constant passes eleven block suppliers in constructor parameter order, so a block is
     * looked up only when a column calls get().
     */
    public enum Style implements StringRepresentable {
        SHADOW("shadow",
                () -> Blocks.POLISHED_BLACKSTONE_BRICKS, () -> Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS,
                () -> ModBlocks.SHADOW_STONE, () -> Blocks.CHISELED_POLISHED_BLACKSTONE,
                () -> Blocks.CRYING_OBSIDIAN, () -> Blocks.POLISHED_BLACKSTONE,
                () -> Blocks.CHISELED_POLISHED_BLACKSTONE, () -> Blocks.SOUL_LANTERN,
                () -> Blocks.POLISHED_DEEPSLATE, () -> Blocks.DEEPSLATE_TILES,
                () -> ModBlocks.SHADOW_ALTAR),
        DRAGON("dragon",
                () -> Blocks.STONE_BRICKS, () -> Blocks.CRACKED_STONE_BRICKS,
                () -> Blocks.MOSSY_STONE_BRICKS, () -> Blocks.CHISELED_STONE_BRICKS,
                () -> ModBlocks.TERRANITE_ORE, () -> Blocks.STONE_BRICKS,
                () -> Blocks.CHISELED_STONE_BRICKS, () -> Blocks.LANTERN,
                () -> Blocks.POLISHED_ANDESITE, () -> Blocks.STONE,
                () -> ModBlocks.DRAGON_ALTAR),
        SKY("sky",
                () -> Blocks.QUARTZ_BRICKS, () -> Blocks.SMOOTH_QUARTZ,
                () -> ModBlocks.SKY_STONE, () -> Blocks.CHISELED_QUARTZ_BLOCK,
                () -> ModBlocks.CAELESTINE_ORE, () -> Blocks.QUARTZ_PILLAR,
                () -> Blocks.CHISELED_QUARTZ_BLOCK, () -> Blocks.END_ROD,
                () -> Blocks.SMOOTH_QUARTZ, () -> ModBlocks.SKY_STONE,
                () -> ModBlocks.SKY_ALTAR),
        VOID("void",
                () -> Blocks.DEEPSLATE_TILES, () -> Blocks.CRACKED_DEEPSLATE_TILES,
                () -> Blocks.POLISHED_BLACKSTONE_BRICKS, () -> Blocks.CHISELED_DEEPSLATE,
                () -> Blocks.CRYING_OBSIDIAN, () -> Blocks.POLISHED_BASALT,
                () -> Blocks.CHISELED_POLISHED_BLACKSTONE, () -> Blocks.SEA_LANTERN,
                () -> Blocks.POLISHED_BLACKSTONE, () -> Blocks.DEEPSLATE,
                () -> ModBlocks.WEAVER_ALTAR);

        /**
         * Resolves the names returned by getSerializedName back to constants, both for the NBT
         * constructor and for BossAltarStructure's codec.
         */
        public static final StringRepresentable.EnumCodec<Style> CODEC =
                StringRepresentable.fromEnum(Style::values);

        private final String name;
        private final Supplier<Block> floor, cracked, alt, ring, innerRing;
        private final Supplier<Block> pillar, pillarCap, light, dais, foundation, altar;

        Style(String name, Supplier<Block> floor, Supplier<Block> cracked, Supplier<Block> alt,
              Supplier<Block> ring, Supplier<Block> innerRing, Supplier<Block> pillar,
              Supplier<Block> pillarCap, Supplier<Block> light, Supplier<Block> dais,
              Supplier<Block> foundation, Supplier<Block> altar) {
            this.name = name;
            this.floor = floor;
            this.cracked = cracked;
            this.alt = alt;
            this.ring = ring;
            this.innerRing = innerRing;
            this.pillar = pillar;
            this.pillarCap = pillarCap;
            this.light = light;
            this.dais = dais;
            this.foundation = foundation;
            this.altar = altar;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * These four fields are all the state the piece saves, and they fully determine what it
     * builds.
     */
    private final Style style;
    private final int centerX;
    /** Y of the plateau floor. */
    private final int floorY;
    private final int centerZ;

    /** @param center plateau center at floor level. */
    public BossAltarPiece(BlockPos center, Style style) {
        // The box spans RADIUS on X and Z, FOUNDATION_DEPTH below and CLEAR_HEIGHT above the
        // floor; for a center of (100, 70, -20) it covers x 87..113, y 60..84, z -33..-7.
        super(ModStructures.BOSS_ALTAR_PIECE, 0, new BoundingBox(
                center.getX() - RADIUS, center.getY() - FOUNDATION_DEPTH, center.getZ() - RADIUS,
                center.getX() + RADIUS, center.getY() + CLEAR_HEIGHT, center.getZ() + RADIUS));
        this.style = style;
        this.centerX = center.getX();
        this.floorY = center.getY();
        this.centerZ = center.getZ();
    }

    /** Plateau center at floor level. */
    public BlockPos center() {
        return new BlockPos(this.centerX, this.floorY, this.centerZ);
    }

    public BossAltarPiece(CompoundTag tag) {
        super(ModStructures.BOSS_ALTAR_PIECE, tag);
        // A missing key falls back to a shadow altar centered at 0, 64, 0; an unknown style name
        // also falls back to SHADOW.
        this.style = Style.CODEC.byName(tag.getStringOr("style", "shadow"), Style.SHADOW);
        this.centerX = tag.getIntOr("center_x", 0);
        this.floorY = tag.getIntOr("floor_y", 64);
        this.centerZ = tag.getIntOr("center_z", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        // These keys must match the ones read in the tag constructor, or a reloaded piece gets the
        // defaults.
        tag.putString("style", style.getSerializedName());
        tag.putInt("center_x", centerX);
        tag.putInt("floor_y", floorY);
        tag.putInt("center_z", centerZ);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager,
                            ChunkGenerator generator, RandomSource random, BoundingBox chunkBB,
                            ChunkPos chunkPos, BlockPos referencePos) {
        // One mutable position is reused for every block write in every column.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Scans the 27 by 27 square and keeps columns within 13.5; for example dx 13, dz 3 gives
        // about 13.34 and is built, while dx 13, dz 4 gives about 13.6 and is skipped.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > RADIUS + 0.5) continue;
                int x = this.centerX + dx, z = this.centerZ + dz;
                // Only columns inside this chunk's box are built; the rest are built when
                // postProcess runs for their own chunks.
                if (x < chunkBB.minX() || x > chunkBB.maxX()
                        || z < chunkBB.minZ() || z > chunkBB.maxZ()) continue;
                buildColumn(level, p, x, z, dx, dz, dist);
            }
        }
    }

    private void buildColumn(WorldGenLevel level, BlockPos.MutableBlockPos p,
                             int x, int z, int dx, int dz, double dist) {
        // Clear the airspace — this structure overrides the terrain it builds on.
        for (int y = this.floorY + 1; y <= this.floorY + CLEAR_HEIGHT; y++) {
            p.set(x, y, z);
            // Only non-air blocks are written; flag 2 sends the change to clients without
            // triggering neighbor updates.
            if (!level.getBlockState(p).isAir()) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        // Plateau top, then a foundation that tapers toward the rim and stops
        // at anything solid.
        p.set(x, this.floorY, z);
        level.setBlock(p, floorBlock(x, z, dist), 2);
        // Taper is 1 out to distance 6, then falls linearly to 0.3 at the rim; at distance 9.5 it
        // is 0.65, so depth rounds 6.5 up to 7, and at 13 it is 3.
        double taper = 1.0 - 0.7 * Math.max(0, dist - 6.0) / (RADIUS - 6.0);
        int depth = (int) Math.round(FOUNDATION_DEPTH * taper);
        for (int y = this.floorY - 1; y >= this.floorY - depth; y--) {
            p.set(x, y, z);
            BlockState state = level.getBlockState(p);
            // The foundation stops at the first solid block that cannot be replaced, so it only
            // fills gaps down to the existing ground.
            if (state.isAir() || state.canBeReplaced()) {
                level.setBlock(p, style.foundation.get().defaultBlockState(), 2);
            } else {
                break;
            }
        }

        // The dais near the center, pillars on the ring.
        int step = Math.max(Math.abs(dx), Math.abs(dz));
        // Step is the larger axis offset, so the dais is a 7 by 7 square; the pillar points lie
        // outside it, so the else branch never overlaps the dais.
        if (step <= 3) {
            buildDais(level, p, x, z, dx, dz, step);
        } else if (isPillar(dx, dz)) {
            buildPillar(level, p, x, z);
        }
    }

    private BlockState floorBlock(int x, int z, double dist) {
        // An inner trim ring around radius 6 and a rim ring at the edge;
        // the rest is floor with scattered cracked and alternate blocks.
        if (dist > 5.5 && dist < 6.5) {
            return style.innerRing.get().defaultBlockState();
        }
        if (dist > RADIUS - 1.0) {
            return style.ring.get().defaultBlockState();
        }
        // Salt 3 gives about 14% cracked, 8% alternate and 78% plain floor, the same on every
        // regeneration.
        double h = hash(x, z, 3);
        Block floor;
        if (h < 0.14) {
            floor = style.cracked.get();
        } else if (h < 0.22) {
            floor = style.alt.get();
        } else {
            floor = style.floor.get();
        }
        return floor.defaultBlockState();
    }

    private void buildDais(WorldGenLevel level, BlockPos.MutableBlockPos p,
                           int x, int z, int dx, int dz, int step) {
        // A stepped pyramid: taller toward the middle, altar on top.
        int rise = 3 - step + 1;   // 3 at center, 1 at the far edge of the dais
        rise = Math.min(rise, 3);
        for (int i = 1; i <= rise; i++) {
            p.set(x, this.floorY + i, z);
            level.setBlock(p, style.dais.get().defaultBlockState(), 2);
        }
        // The four diagonal neighbors of the center also stand three blocks high, so their lights
        // sit level with the altar.
        if (dx == 0 && dz == 0) {
            p.set(x, this.floorY + 4, z);
            level.setBlock(p, style.altar.get().defaultBlockState(), 2);
        } else if (step == 1 && Math.abs(dx) == 1 && Math.abs(dz) == 1) {
            // Lights on the diagonal corners next to the altar.
            p.set(x, this.floorY + 4, z);
            level.setBlock(p, style.light.get().defaultBlockState(), 2);
        }
    }

    private static boolean isPillar(int dx, int dz) {
        // Angles start at 22.5 degrees and step by 45; the first gives (10.16, 4.21), rounded to
        // (10, 4), so the pillars land at (±10, ±4) and (±4, ±10).
        for (int i = 0; i < 8; i++) {
            double ang = Math.PI / 8 + i * Math.PI / 4;
            if (dx == (int) Math.round(Math.cos(ang) * PILLAR_RING)
                    && dz == (int) Math.round(Math.sin(ang) * PILLAR_RING)) {
                return true;
            }
        }
        return false;
    }

    private void buildPillar(WorldGenLevel level, BlockPos.MutableBlockPos p, int x, int z) {
        // Salt 4 gives a height of 6 to 8, with cap blocks at the bottom and top and a light one
        // block above, at most floor + 9.
        int height = 6 + (int) (hash(x, z, 4) * 3);
        for (int i = 1; i <= height; i++) {
            p.set(x, this.floorY + i, z);
            Block block;
            if (i == 1 || i == height) {
                block = style.pillarCap.get();
            } else {
                block = style.pillar.get();
            }
            level.setBlock(p, block.defaultBlockState(), 2);
        }
        p.set(x, this.floorY + height + 1, z);
        level.setBlock(p, style.light.get().defaultBlockState(), 2);
    }

    /** Deterministic per-position noise in [0, 1): same layout every time. */
    private double hash(int x, int z, int salt) {
        // Mixing in the center gives two altars different scatter patterns, and separate salts
        // keep floor choice and pillar height independent.
        long h = x * 341873128712L ^ z * 132897987541L ^ (long) salt * -7046029254386353131L
                ^ ((long) this.centerX) << 20 ^ this.centerZ;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h = h ^ (h >>> 32);
        // The low 24 bits divided by 2^24 give a value from 0 up to just under 1.
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }
}
