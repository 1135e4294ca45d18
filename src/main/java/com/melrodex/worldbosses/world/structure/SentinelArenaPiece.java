package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModStructures;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
 * The Sentinel arena: a circular plaza with a foundation underneath, a core
 * block on a small dais at the centre, and a ring of eight pillars of varying
 * height, the short ones with fallen rubble beside them.
 *
 * <p>Everything is derived from the floor centre and a hash (see
 * {@link #hash}), so the terrain is identical wherever chunk post-processing
 * runs it, with no serialized detail.</p>
 */
public class SentinelArenaPiece extends StructurePiece {
    public static final int RADIUS = 11;
    private static final int FOUNDATION_DEPTH = 8;
    private static final int CLEAR_HEIGHT = 10;
    /** Ring where the pillars stand. */
    private static final int PILLAR_RING = 9;

    /** Block families for the arena's floor, pillars, foundation and rubble. */
    public enum Palette implements StringRepresentable {
        /** Deepslate with obsidian accents. */
        DARK("dark",
                () -> Blocks.DEEPSLATE_TILES, () -> Blocks.CRACKED_DEEPSLATE_TILES,
                () -> ModBlocks.SHADOW_STONE, () -> Blocks.CRYING_OBSIDIAN,
                () -> Blocks.POLISHED_DEEPSLATE, () -> Blocks.DEEPSLATE_TILE_WALL,
                () -> Blocks.POLISHED_BLACKSTONE_BRICKS, () -> ModBlocks.SHADOW_STONE,
                () -> Blocks.COBBLED_DEEPSLATE),
        /** Weathered stone brick. */
        NORMAL("normal",
                () -> Blocks.STONE_BRICKS, () -> Blocks.CRACKED_STONE_BRICKS,
                () -> Blocks.MOSSY_STONE_BRICKS, () -> Blocks.CHISELED_STONE_BRICKS,
                () -> Blocks.STONE_BRICKS, () -> Blocks.STONE_BRICK_WALL,
                () -> Blocks.POLISHED_ANDESITE, () -> Blocks.STONE,
                () -> Blocks.MOSSY_COBBLESTONE),
        /** Pale quartz and sky stone. */
        HEAVEN("heaven",
                () -> Blocks.QUARTZ_BRICKS, () -> Blocks.SMOOTH_QUARTZ,
                () -> ModBlocks.SKY_STONE, () -> Blocks.CHISELED_QUARTZ_BLOCK,
                () -> Blocks.QUARTZ_PILLAR, () -> Blocks.QUARTZ_SLAB,
                () -> Blocks.SMOOTH_QUARTZ, () -> ModBlocks.SKY_STONE,
                () -> Blocks.CALCITE);

        public static final StringRepresentable.EnumCodec<Palette> CODEC =
                StringRepresentable.fromEnum(Palette::values);

        private final String name;
        private final Supplier<Block> floor;
        private final Supplier<Block> cracked;
        private final Supplier<Block> alt;
        private final Supplier<Block> accent;
        private final Supplier<Block> pillar;
        private final Supplier<Block> pillarTop;
        private final Supplier<Block> dais;
        private final Supplier<Block> foundation;
        private final Supplier<Block> rubble;

        Palette(String name, Supplier<Block> floor, Supplier<Block> cracked, Supplier<Block> alt,
                Supplier<Block> accent, Supplier<Block> pillar, Supplier<Block> pillarTop,
                Supplier<Block> dais, Supplier<Block> foundation, Supplier<Block> rubble) {
            this.name = name;
            this.floor = floor;
            this.cracked = cracked;
            this.alt = alt;
            this.accent = accent;
            this.pillar = pillar;
            this.pillarTop = pillarTop;
            this.dais = dais;
            this.foundation = foundation;
            this.rubble = rubble;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    private final Palette palette;
    private final int centerX;
    private final int floorY;
    private final int centerZ;

    public SentinelArenaPiece(BlockPos center, Palette palette) {
        // The box must hold everything postProcess writes: FOUNDATION_DEPTH below the floor,
        // CLEAR_HEIGHT above it and RADIUS around. The tallest pillar with its top block reaches
        // floorY + 7.
        super(ModStructures.SENTINEL_ARENA_PIECE, 0, new BoundingBox(
                center.getX() - RADIUS, center.getY() - FOUNDATION_DEPTH, center.getZ() - RADIUS,
                center.getX() + RADIUS, center.getY() + CLEAR_HEIGHT, center.getZ() + RADIUS));
        this.palette = palette;
        this.centerX = center.getX();
        this.floorY = center.getY();
        this.centerZ = center.getZ();
    }

    /** The anchor point this piece's terrain was built around. */
    public BlockPos center() {
        return new BlockPos(centerX, floorY, centerZ);
    }

    public SentinelArenaPiece(CompoundTag tag) {
        super(ModStructures.SENTINEL_ARENA_PIECE, tag);
        // Missing keys fall back to the NORMAL palette, the world origin and floor height 64.
        this.palette = Palette.CODEC.byName(tag.getStringOr("palette", "normal"), Palette.NORMAL);
        this.centerX = tag.getIntOr("center_x", 0);
        this.floorY = tag.getIntOr("floor_y", 64);
        this.centerZ = tag.getIntOr("center_z", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putString("palette", palette.getSerializedName());
        tag.putInt("center_x", centerX);
        tag.putInt("floor_y", floorY);
        tag.putInt("center_z", centerZ);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Of the square, 0.5 of slack rounds the edge and keeps the columns at exactly
                // RADIUS on the axes.
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Circular footprint.
                if (dist > RADIUS + 0.5) continue;
                int x = centerX + dx;
                int z = centerZ + dz;
                // Each call builds only the columns inside this chunk's box. The other columns are
                // built by the call for their own chunk.
                if (x < chunkBB.minX() || x > chunkBB.maxX() || z < chunkBB.minZ() || z > chunkBB.maxZ()) continue;

                buildColumn(level, cursor, x, z, dx, dz, dist);
            }
        }
    }

    private void buildColumn(WorldGenLevel level, BlockPos.MutableBlockPos cursor,
                             int x, int z, int dx, int dz, double dist) {
        // 1. Clear every non-air block in the standing volume above the floor.
        for (int off = 1; off <= CLEAR_HEIGHT; off++) {
            cursor.set(x, floorY + off, z);
            // Flag 2 sends the change to clients without neighbour updates. Air is skipped to
            // avoid needless writes.
            if (!level.getBlockState(cursor).isAir()) level.setBlock(cursor, Blocks.AIR.defaultBlockState(), 2);
        }

        // 2. Floor: some outer columns are left crumbled away; the rest get a
        //    floor block and a foundation beneath.
        boolean crumbled = dist > PILLAR_RING + 0.5 && hash(x, z, 1) < 0.35;
        // Only columns beyond radius 9.5 can crumble, about 35% of them. Every pillar stands about
        // 8.5 from the centre, so none is on a crumbled column. Crumbled columns are still cleared
        // above the floor.
        if (!crumbled) {
            cursor.set(x, floorY, z);
            level.setBlock(cursor, floorBlock(x, z, dist), 2);
            // At most FOUNDATION_DEPTH blocks are filled.
            for (int d = 1; d <= FOUNDATION_DEPTH; d++) {
                cursor.set(x, floorY - d, z);
                BlockState existing = level.getBlockState(cursor);
                // Fill air and replaceable blocks below the floor until solid
                // ground is reached.
                if (!existing.isAir() && !existing.canBeReplaced()) break;
                level.setBlock(cursor, palette.foundation.get().defaultBlockState(), 2);
            }
        }

        // 3. Core platform at the centre: the sentinel core ringed by dais
        //    blocks.
        if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
            // The centre 3×3 returns early, so it never gets a pillar or scatter.
            cursor.set(x, floorY + 1, z);
            BlockState state = dx == 0 && dz == 0 ? ModBlocks.SENTINEL_CORE.defaultBlockState()
                    : palette.dais.get().defaultBlockState();
            level.setBlock(cursor, state, 2);
            return;
        }

        // 4. The pillar ring: eight posts of varying heights and some fallen
        //    rubble.
        if (isPillar(dx, dz)) {
            buildPillar(level, cursor, x, z);
            return;
        }

        // Fallen rubble from a short pillar, placed by the column it lands on. It stays within
        // RADIUS of the centre.
        if (dist <= RADIUS && isRubble(x, z)) {
            cursor.set(x, floorY + 1, z);
            level.setBlock(cursor, palette.rubble.get().defaultBlockState(), 2);
            return;
        }

        // 5. Scatter: occasional single rubble blocks on the floor.
        if (!crumbled && dist > 3 && hash(x, z, 2) < 0.05) {
            // Scatter appears on about 5% of non-crumbled floor columns beyond 3 blocks from the
            // centre.
            cursor.set(x, floorY + 1, z);
            level.setBlock(cursor, palette.rubble.get().defaultBlockState(), 2);
        }
    }

    /**
     * The accent ring is tested before the hash, so its one-block band is never cracked or alt.
     */
    private BlockState floorBlock(int x, int z, double dist) {
        // An accent ring at mid-field.
        if (dist > 5.5 && dist < 6.5) return palette.accent.get().defaultBlockState();

        double n = hash(x, z, 3);
        Block block;
        // About 15% of columns are cracked and 7% (0.15 to 0.22) alt; the rest are plain floor.
        if (n < 0.15) block = palette.cracked.get();
        else if (n < 0.22) block = palette.alt.get();
        else block = palette.floor.get();
        return block.defaultBlockState();
    }

    /** The eight post positions, evenly spaced on the pillar ring. */
    private static boolean isPillar(int dx, int dz) {
        for (int i = 0; i < 8; i++) {
            // The π/8 offset puts every post between the axes. Example: the first post is at
            // (round(9·cos 22.5°), round(9·sin 22.5°)) = (8, 3), about 8.5 from the centre.
            double angle = Math.PI / 8 + i * Math.PI / 4;
            int px = (int) Math.round(Math.cos(angle) * PILLAR_RING);
            int pz = (int) Math.round(Math.sin(angle) * PILLAR_RING);
            if (dx == px && dz == pz) return true;
        }
        return false;
    }

    private void buildPillar(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z) {
        int height = pillarHeight(x, z);
        for (int off = 1; off <= height; off++) {
            cursor.set(x, floorY + off, z);
            level.setBlock(cursor, (off == 1 ? palette.dais.get() : palette.pillar.get()).defaultBlockState(), 2);
        }
        // Tall pillars get a top block; short ones leave fallen rubble in one
        // direction instead. The rubble is placed by the columns it lands on (see isRubble), so
        // each chunk writes only its own columns.
        cursor.set(x, floorY + height + 1, z);
        // The top block lands at floorY + 6 or 7, inside CLEAR_HEIGHT.
        if (height >= 5) {
            level.setBlock(cursor, palette.pillarTop.get().defaultBlockState(), 2);
        }
    }

    /** Heights between 2 and 6 blocks: hash stays below 1, so height runs from 2 to 6. */
    private int pillarHeight(int x, int z) {
        return 2 + (int) (hash(x, z, 4) * 5);
    }

    /** Whether fallen rubble from a short pillar lands on this column. */
    private boolean isRubble(int x, int z) {
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI / 8 + i * Math.PI / 4;
            int px = centerX + (int) Math.round(Math.cos(angle) * PILLAR_RING);
            int pz = centerZ + (int) Math.round(Math.sin(angle) * PILLAR_RING);
            int height = pillarHeight(px, pz);
            if (height >= 5) continue;
            // hash · 4 truncates to 0 to 3, which picks one of the four horizontal directions.
            Direction fallen = Direction.from2DDataValue((int) (hash(px, pz, 5) * 4));
            // Shorter pillars leave more rubble: height 2 drops 3 blocks, 3 drops 2 and 4 drops 1.
            // The rubble starts two blocks out, leaving a gap beside the base.
            for (int out = 1; out <= 5 - height; out++) {
                if (x == px + fallen.getStepX() * (out + 1) && z == pz + fallen.getStepZ() * (out + 1)) return true;
            }
        }
        return false;
    }

    /** Deterministic [0,1) hash of a column and salt, seeded by the arena
     *  centre, so the arena looks the same whenever it generates. */
    private double hash(int x, int z, int salt) {
        // Each salt gives a separate decision for the same column: 1 crumbling, 2 scatter, 3 floor
        // variant, 4 pillar height, 5 fall direction. The centre is mixed in so that arenas at
        // different spots differ.
        long h = (long) x * 341873128712L ^ (long) z * 132897987541L
                ^ (long) salt * -7046029254386353131L ^ ((long) centerX << 20) ^ centerZ;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h ^= h >>> 32;
        // The low 24 bits divided by 2^24 give a value in [0, 1).
        return (double) (h & 0xFFFFFF) / 0x1000000;
    }
}
