/*
 * Lays out a floating sky village one piece at a time. Static factories give each piece a kind, an
 * origin, a size, a facing and, for paths, a list of ground points, plus a bounding box large
 * enough for everything that piece will place. The structure framework then calls postProcess for
 * each chunk the box touches. That call picks a builder by kind, and the builder walks the piece's
 * footprint but skips any column outside that chunk's box. Builders share helpers for soil
 * foundations, clearing headroom, lamps, mob spawns and a position hash that stands in for the
 * random source in most choices.
 */
package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * One piece of the Nymph Village: a plaza, a pavilion, a garden, a sheep meadow or a path.
 *
 * <p>Each piece stores only its kind, origin, a bounding box and a few shape parameters; the blocks are
 * placed in {@link #postProcess}, clipped to the chunk being generated. Everything is derived from the
 * piece's saved fields, so running a piece again for another chunk gives consistent results.
 */
public class NymphVillagePiece extends StructurePiece {

    /**
     * Loot table for the chest that buildPavilion places at the back of each pavilion.
     */
    public static final ResourceKey<LootTable> PAVILION_LOOT = ResourceKey.create(Registries.LOOT_TABLE, WorldBosses.id("chests/nymph_pavilion"));

    /**
     * The ordinal is what gets saved, so reordering or inserting constants changes the meaning of
     * pieces already written to disk.
     */
    public enum Kind { PLAZA, PAVILION, GARDEN, MEADOW, PATH }

    /** How far the soil foundation reaches down under a piece. */
    private static final int FOUNDATION_DEPTH = 6;
    /** Plaza outer radius. */
    private static final int PLAZA_RADIUS = 5;

    /**
     * Selects the builder in postProcess, and is saved by ordinal.
     */
    private final Kind kind;
    /**
     * Origin of the piece: the centre of its floor for the area kinds, and the first point for a
     * path. It is also mixed into hash, so two pieces covering the same column make different
     * choices.
     */
    private final int x;
    private final int y;
    private final int z;
    /**
     * Footprint radius, whose meaning depends on the kind. It is the plaza radius, the pavilion
     * post radius, the half-width 3 of a garden or 4 of a meadow, and 0 for a path.
     */
    private final int size;
    /**
     * Pavilion entrance, garden lamp direction or meadow gate side. Plazas and paths store NORTH
     * and never read it.
     */
    private final Direction facing;
    /**
     * Flat x, y, z triples used only by PATH pieces. Every other kind stores an empty array.
     */
    private final int[] points;

    private NymphVillagePiece(final Kind kind, final int x, final int y, final int z, final int size,
                              final Direction facing, final int[] points, final BoundingBox boundingBox) {
        // Generation depth is fixed at 0, and the box passed in becomes the region postProcess is
        // clipped against.
        super(ModStructures.NYMPH_VILLAGE_PIECE, 0, boundingBox);
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
        this.size = size;
        this.facing = facing;
        this.points = points;
    }

    /** Loading-time constructor. */
    public NymphVillagePiece(final CompoundTag tag) {
        super(ModStructures.NYMPH_VILLAGE_PIECE, tag);
        // The saved ordinal is clamped into range, so a bad or missing value falls back to a valid
        // kind (PLAZA for 0) instead of throwing.
        this.kind = Kind.values()[Math.clamp(tag.getIntOr("kind", 0), 0, Kind.values().length - 1)];
        this.x = tag.getIntOr("px", 0);
        // Missing keys fall back to fixed defaults: height 64, size 3, and facing data value 0.
        this.y = tag.getIntOr("py", 64);
        this.z = tag.getIntOr("pz", 0);
        this.size = tag.getIntOr("size", 3);
        this.facing = Direction.from2DDataValue(tag.getIntOr("facing", 0));
        this.points = tag.getIntArray("points").orElse(new int[0]);
    }

    /**
     * Writes the same keys that the tag constructor reads. A key renamed on one side only would
     * make reloaded pieces silently take the defaults.
     */
    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {
        tag.putInt("kind", this.kind.ordinal());
        tag.putInt("px", this.x);
        tag.putInt("py", this.y);
        tag.putInt("pz", this.z);
        tag.putInt("size", this.size);
        tag.putInt("facing", this.facing.get2DDataValue());
        tag.putIntArray("points", this.points);
    }

    // --- Piece factories ----------------------------------------------------------------------------

    public static NymphVillagePiece plaza(final BlockPos center) {
        // The box reaches FOUNDATION_DEPTH below for the soil fill and 8 above, matching the
        // clearAbove height in buildPlaza.
        int r = PLAZA_RADIUS;
        return new NymphVillagePiece(Kind.PLAZA, center.getX(), center.getY(), center.getZ(), r, Direction.NORTH, new int[0],
                new BoundingBox(center.getX() - r, center.getY() - FOUNDATION_DEPTH, center.getZ() - r,
                        center.getX() + r, center.getY() + 8, center.getZ() + r));
    }

    /**
     * The horizontal box uses the roof radius, not the post radius, because the leaf dome
     * overhangs the posts by one block.
     */
    public static NymphVillagePiece pavilion(final BlockPos center, final int radius, final Direction entrance) {
        // The top bound y + h + r + 3 covers the dome and the end rod. For radius 3, h is 4 and r
        // is 4, so the top is y + 11, one block above the rod at y + 10.
        int r = roofRadius(radius);
        return new NymphVillagePiece(Kind.PAVILION, center.getX(), center.getY(), center.getZ(), radius, entrance, new int[0],
                new BoundingBox(center.getX() - r, center.getY() - FOUNDATION_DEPTH, center.getZ() - r,
                        center.getX() + r, center.getY() + pillarHeight(radius) + r + 3, center.getZ() + r));
    }

    /**
     * Size 3 puts the calcite border at offset 3. The box is a block wider at ±4, so the build
     * never reaches its edge.
     */
    public static NymphVillagePiece garden(final BlockPos center, final Direction facing) {
        return new NymphVillagePiece(Kind.GARDEN, center.getX(), center.getY(), center.getZ(), 3, facing, new int[0],
                new BoundingBox(center.getX() - 4, center.getY() - FOUNDATION_DEPTH, center.getZ() - 4,
                        center.getX() + 4, center.getY() + 4, center.getZ() + 4));
    }

    /**
     * Size 4 puts the fence exactly on the ±4 edge of the box. The box top at y + 4 covers
     * clearAbove's four blocks of headroom.
     */
    public static NymphVillagePiece meadow(final BlockPos center, final Direction gate) {
        return new NymphVillagePiece(Kind.MEADOW, center.getX(), center.getY(), center.getZ(), 4, gate, new int[0],
                new BoundingBox(center.getX() - 4, center.getY() - FOUNDATION_DEPTH, center.getZ() - 4,
                        center.getX() + 4, center.getY() + 4, center.getZ() + 4));
    }

    /** A path through the given ground points, stored as consecutive x, y, z triples. */
    public static NymphVillagePiece path(final int[] points) {
        // The min and max start at the opposite extremes so that the first point sets all six
        // bounds.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i += 3) {
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]);
            maxY = Math.max(maxY, points[i + 1]);
            minZ = Math.min(minZ, points[i + 2]);
            maxZ = Math.max(maxZ, points[i + 2]);
        }
        // The box is widened by 1 horizontally for the sideways lamp offset and by 1 below the
        // lowest point. It rises 4 above the highest point for the fence-fence-rod lamp placed
        // from py + 1 to py + 3.
        return new NymphVillagePiece(Kind.PATH, points[0], points[1], points[2], 0, Direction.NORTH, points,
                new BoundingBox(minX - 1, minY - 1, minZ - 1, maxX + 1, maxY + 4, maxZ + 1));
    }

    /** A pavilion's roof spans one block wider than its posts. */
    public static int roofRadius(final int radius) {
        return radius + 1;
    }

    /**
     * Posts stand one block taller than the radius, so radius 3 gives posts 4 high with the eaves
     * at y + 4.
     */
    private static int pillarHeight(final int radius) {
        return radius + 1;
    }

    // --- Loading-time builders ----------------------------------------------------------------------

    @Override
    public void postProcess(final WorldGenLevel level, final StructureManager structureManager, final ChunkGenerator generator, final RandomSource random, final BoundingBox chunkBB, final ChunkPos chunkPos, final BlockPos referencePos) {
        // postProcess runs once per chunk, and each builder writes only into columns inside
        // chunkBB. That way no chunk writes outside its own area, and the pieces from all chunks
        // fit together.
        switch (this.kind) {
            case PLAZA -> buildPlaza(level, chunkBB);
            case PAVILION -> buildPavilion(level, chunkBB, random);
            case GARDEN -> buildGarden(level, chunkBB);
            case MEADOW -> buildMeadow(level, chunkBB);
            case PATH -> buildPath(level, chunkBB);
        }
    }

    /** Open-air sky plaza: flowery grass rim, stone and calcite floor, a fountain ringed by quartz. */
    private void buildPlaza(final WorldGenLevel level, final BoundingBox bb) {
        // Each column inside radius + 0.4 gets a soil foundation and 8 blocks of headroom, then a
        // floor type set by its distance from the centre.
        int r = PLAZA_RADIUS;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                final double dist = Math.sqrt(dx * dx + dz * dz);
                final int wx = this.x + dx;
                final int wz = this.z + dz;
                // The 0.4 slack rounds the disc outward. With r = 5, the cell (3,4) at distance
                // 5.0 is kept, while (4,4) at 5.66 is dropped.
                if (dist > r + 0.4 || !inside(bb, wx, wz)) continue;
                prepareColumn(level, wx, this.y, wz, FOUNDATION_DEPTH, ModBlocks.SKY_SOIL.defaultBlockState());
                clearAbove(level, wx, this.y, wz, 8);
                // Distances above 4.4 form the grass-and-flower rim. Distances above 3.4, plus
                // about a quarter of the inner cells chosen by hash, get sky stone, and everything
                // else is calcite.
                if (dist > r - 0.6) {
                    set(level, wx, this.y, wz, ModBlocks.SKY_GRASS.defaultBlockState());
                    set(level, wx, this.y + 1, wz, flower(wx, wz));
                } else if (dist > r - 1.6 || hash(wx, wz, 1) < 0.25) {
                    set(level, wx, this.y, wz, ModBlocks.SKY_STONE.defaultBlockState());
                } else {
                    set(level, wx, this.y, wz, Blocks.CALCITE.defaultBlockState());
                }

                // Fountain: a 3x3 pool ringed by quartz slabs, lit from below by a sea lantern.
                final int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // This runs after the floor is placed, so the fountain cells override it. The
                // centre 3x3 (Chebyshev ring ≤ 1) becomes water two deep with a calcite bed and a
                // sea lantern under the middle block.
                if (ring <= 1) {
                    set(level, wx, this.y, wz, Blocks.WATER.defaultBlockState());
                    set(level, wx, this.y - 1, wz, (dx == 0 && dz == 0) ? Blocks.SEA_LANTERN.defaultBlockState() : Blocks.WATER.defaultBlockState());
                    set(level, wx, this.y - 2, wz, Blocks.CALCITE.defaultBlockState());
                } else if (ring == 2) {
                    set(level, wx, this.y + 1, wz, Blocks.QUARTZ_SLAB.defaultBlockState());
                    // The four ring-2 corners replace their slab with a quartz pillar topped by an
                    // end rod.
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                        set(level, wx, this.y + 1, wz, Blocks.QUARTZ_PILLAR.defaultBlockState());
                        set(level, wx, this.y + 2, wz, Blocks.END_ROD.defaultBlockState());
                    }
                }
            }
        }
        // Each mob is spawned only by the chunk whose box holds its position, so it is created
        // once rather than once per chunk.
        spawn(level, bb, ModEntities.ANGEL, this.x + 3, this.y + 1, this.z);
        spawn(level, bb, ModEntities.NYMPH, this.x - 3, this.y + 1, this.z + 1);
    }

    /**
     * A pavilion: goldleaf log posts around a calcite-rimmed goldleaf plank floor, under a domed roof of
     * persistent cherry leaves (leaf blocks decay otherwise, hence the flag).
     */
    private void buildPavilion(final WorldGenLevel level, final BoundingBox bb, final RandomSource random) {
        // The loop covers the full roof disc. The foundation and floor are laid only within r +
        // 0.5, so the roof overhang has no soil beneath it.
        int r = this.size;
        int roofR = roofRadius(r);
        int h = pillarHeight(r);
        // The leaf state is built once and reused for every eave and dome block.
        final BlockState leaves = Blocks.CHERRY_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        for (int dx = -roofR; dx <= roofR; dx++) {
            for (int dz = -roofR; dz <= roofR; dz++) {
                final int wx = this.x + dx;
                final int wz = this.z + dz;
                final double dist = Math.sqrt(dx * dx + dz * dz);
                // Headroom is cleared over the whole roof disc, as high as the dome top plus one,
                // before any leaves go in.
                if (dist > roofR + 0.4 || !inside(bb, wx, wz)) continue;
                clearAbove(level, wx, this.y, wz, h + roofR + 2);
                // Cells beyond r - 0.5 form the calcite rim, and the rest are goldleaf planks. For
                // r = 3, the cell (3,1) at distance 3.16 is rim.
                if (dist <= r + 0.5) {
                    prepareColumn(level, wx, this.y, wz, FOUNDATION_DEPTH, ModBlocks.SKY_SOIL.defaultBlockState());
                    set(level, wx, this.y, wz, (dist > r - 0.5 ? Blocks.CALCITE : ModBlocks.GOLDLEAF_PLANKS).defaultBlockState());
                }

                // Roof: a ring of eaves at post height, then a dome of leaves above it.
                if (dist > roofR - 1.1) {
                    set(level, wx, this.y + h, wz, leaves);
                }
                // Each layer k shrinks the dome's radius along a quarter ellipse. For roofR 4,
                // layer 0 reaches radius 4.3 and layer 4 reaches about 2.28, with the top leaves
                // at y + h + 5.
                for (int k = 0; k <= roofR; k++) {
                    final double layer = roofR * Math.sqrt(1 - Math.pow(k / (roofR + 0.6), 2));
                    if (dist <= layer + 0.3) {
                        set(level, wx, this.y + h + 1 + k, wz, leaves);
                    }
                }
            }
        }

        // Eight posts spaced evenly around the floor's edge.
        for (int i = 0; i < 8; i++) {
            // The angles start at 22.5 degrees and step by 45 degrees, so no post sits on an axis
            // where the chest, cloud block or azalea go. For r = 3 the first post rounds to (3,
            // 1).
            final double angle = Math.PI / 8 + i * Math.PI / 4;
            final int px = this.x + (int) Math.round(Math.cos(angle) * r);
            final int pz = this.z + (int) Math.round(Math.sin(angle) * r);
            for (int dy = 1; dy <= h; dy++) {
                setIfInside(level, bb, new BlockPos(px, this.y + dy, pz), ModBlocks.GOLDLEAF_LOG.defaultBlockState());
            }
        }
        // The end rod sits one block above the top dome layer, in the middle.
        setIfInside(level, bb, new BlockPos(this.x, this.y + h + roofR + 2, this.z), Blocks.END_ROD.defaultBlockState());

        // Interior: a hanging lantern, a loot chest at the back with potted flowers, a cloud block and azalea leaves at the sides.
        final BlockPos floor = new BlockPos(this.x, this.y + 1, this.z);
        // The lantern hangs at eave height, directly under the first dome layer at y + h + 1.
        setIfInside(level, bb, new BlockPos(this.x, this.y + h, this.z), Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        // The chest sits r - 1 blocks from the centre on the side away from the entrance, facing
        // the entrance, with a potted flower on either side.
        final BlockPos back = floor.relative(this.facing.getOpposite(), r - 1);
        // The chest is placed only by the chunk that contains it, so the loot is generated once.
        if (bb.isInside(back)) {
            createChest(level, bb, random, back, PAVILION_LOOT, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, this.facing));
        }
        final Direction left = this.facing.getCounterClockWise();
        setIfInside(level, bb, back.relative(left), Blocks.POTTED_ALLIUM.defaultBlockState());
        setIfInside(level, bb, back.relative(left.getOpposite()), Blocks.POTTED_LILY_OF_THE_VALLEY.defaultBlockState());
        // The cloud block and azalea stand r - 1 blocks out on the left and right of the entrance
        // axis, inside the ring of posts.
        setIfInside(level, bb, floor.relative(left, r - 1), ModBlocks.CLOUD_BLOCK.defaultBlockState());
        setIfInside(level, bb, floor.relative(left.getOpposite(), r - 1), Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));

        // The nymph appears at the pavilion's centre, on the floor.
        spawn(level, bb, ModEntities.NYMPH, this.x, this.y + 1, this.z);
    }

    /** A flower garden: grass and flowers inside a calcite border with quartz slabs, lit by a lamp. */
    private void buildGarden(final WorldGenLevel level, final BoundingBox bb) {
        // The garden is a square of side 2r + 1. Its foundation and headroom are only 4 deep, not
        // FOUNDATION_DEPTH.
        int r = this.size;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                final int wx = this.x + dx;
                final int wz = this.z + dz;
                if (!inside(bb, wx, wz)) continue;
                prepareColumn(level, wx, this.y, wz, 4, ModBlocks.SKY_SOIL.defaultBlockState());
                clearAbove(level, wx, this.y, wz, 4);

                final boolean border = Math.abs(dx) == r || Math.abs(dz) == r;
                if (border) {
                    set(level, wx, this.y, wz, Blocks.CALCITE.defaultBlockState());
                    // Even coordinate sums alternate slabs around the border. Java's % gives -1
                    // for negative odd sums, so those cells stay bare as intended.
                    if ((dx + dz) % 2 == 0) {
                        set(level, wx, this.y + 1, wz, Blocks.QUARTZ_SLAB.defaultBlockState());
                    }
                } else {
                    set(level, wx, this.y, wz, ModBlocks.SKY_GRASS.defaultBlockState());
                    set(level, wx, this.y + 1, wz, flower(wx, wz));
                }
            }
        }

        // A lamp post in the far corner.
        final BlockPos corner = new BlockPos(this.x, this.y + 1, this.z).relative(this.facing, r).relative(this.facing.getClockWise(), r);
        // The corner sits at (±r, ±r), which always has an even sum and so got a slab. The lamp is
        // placed afterwards, so it replaces that slab.
        lamp(level, bb, corner.getX(), corner.getY(), corner.getZ());
    }

    /**
     * A sheep meadow: grassland inside a birch-fence corral with a gate on the facing side, hay bales at
     * the back, and a small flock of cloud sheep.
     */
    private void buildMeadow(final WorldGenLevel level, final BoundingBox bb) {
        // Every cell gets grass. Inner cells gain about 30% heaven grass by hash, and the
        // perimeter ring at Chebyshev distance r gets fencing.
        int r = this.size;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                final int wx = this.x + dx;
                final int wz = this.z + dz;
                if (!inside(bb, wx, wz)) continue;
                prepareColumn(level, wx, this.y, wz, 4, ModBlocks.SKY_SOIL.defaultBlockState());
                clearAbove(level, wx, this.y, wz, 4);
                set(level, wx, this.y, wz, ModBlocks.SKY_GRASS.defaultBlockState());

                final boolean border = Math.abs(dx) == r || Math.abs(dz) == r;
                if (!border) {
                    if (hash(wx, wz, 7) < 0.3) {
                        set(level, wx, this.y + 1, wz, ModBlocks.HEAVEN_GRASS.defaultBlockState());
                    }
                } else {
                    // Each fence post connects only toward neighbours that are also on the ring.
                    // At the corner (4,4), the north and west links are on, while east and south
                    // fall outside r and are off.
                    BlockState fence = Blocks.BIRCH_FENCE.defaultBlockState();
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        final int nx = dx + d.getStepX();
                        final int nz = dz + d.getStepZ();
                        final boolean on = Math.abs(nx) <= r && Math.abs(nz) <= r && (Math.abs(nx) == r || Math.abs(nz) == r);
                        fence = fence.setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(d), on);
                    }
                    set(level, wx, this.y + 1, wz, fence);
                }
            }
        }

        // The gate, in the middle of the facing side of the fence.
        final BlockPos gate = new BlockPos(this.x, this.y + 1, this.z).relative(this.facing, r);
        // The gate replaces the fence post in the middle of the facing side, facing outward along
        // the gate direction.
        setIfInside(level, bb, gate, Blocks.BIRCH_FENCE_GATE.defaultBlockState().setValue(FenceGateBlock.FACING, this.facing));

        // Feed at the back.
        final BlockPos back = new BlockPos(this.x, this.y + 1, this.z).relative(this.facing.getOpposite(), r - 1);
        // The two hay bales sit side by side one block in from the back fence, so they never touch
        // the ring.
        setIfInside(level, bb, back, Blocks.HAY_BLOCK.defaultBlockState());
        setIfInside(level, bb, back.relative(this.facing.getClockWise()), Blocks.HAY_BLOCK.defaultBlockState());

        // The three sheep spawn at fixed offsets inside the corral, each one only in the chunk
        // whose box contains it.
        spawn(level, bb, ModEntities.CLOUD_SHEEP, this.x + 1, this.y + 1, this.z);
        spawn(level, bb, ModEntities.CLOUD_SHEEP, this.x - 1, this.y + 1, this.z - 1);
        spawn(level, bb, ModEntities.CLOUD_SHEEP, this.x, this.y + 1, this.z + 2);
    }

    /** Paves the path's points with sky stone and calcite where they lie on sky ground. */
    private void buildPath(final WorldGenLevel level, final BoundingBox bb) {
        // Each triple is one ground point. A point is repaved only if the block already there is
        // sky ground, so points over void or foreign blocks stay as they are.
        for (int i = 0; i < this.points.length; i += 3) {
            final int px = this.points[i];
            final int py = this.points[i + 1];
            final int pz = this.points[i + 2];
            if (!inside(bb, px, pz)) continue;
            final BlockState top = level.getBlockState(new BlockPos(px, py, pz));
            if (top.is(ModBlocks.SKY_GRASS) || top.is(ModBlocks.SKY_SOIL) || top.is(ModBlocks.SKY_STONE)) {
                set(level, px, py, pz, (hash(px, pz, 3) < 0.3 ? ModBlocks.SKY_STONE : Blocks.CALCITE).defaultBlockState());
                final BlockState above = level.getBlockState(new BlockPos(px, py + 1, pz));
                // Replaceable non-air blocks, such as plants, are cleared off the paving. Solid
                // blocks above it are left alone.
                if (!above.isAir() && above.canBeReplaced()) {
                    set(level, px, py + 1, pz, Blocks.AIR.defaultBlockState());
                }
            }
            // A lamp post beside every sixth point, offset sideways from the path.
            final int step = i / 3;
            // The lamp appears at steps 3, 9, 15 and so on, only when a next point exists. Its
            // sideways offset is taken from the direction to that next point.
            if (step % 6 == 3 && i + 3 < this.points.length) {
                // If the path moves in z, the lamp shifts +1 in x, and if it moves in x, it shifts
                // +1 in z. A diagonal step shifts both.
                final int sx = px + (this.points[i + 5] - pz != 0 ? 1 : 0);
                final int sz = pz + (this.points[i + 3] - px != 0 ? 1 : 0);
                // The lamp needs a replaceable block at the lamp's base, py + 1, and a solid block
                // below it at py.
                if (inside(bb, sx, sz) && level.getBlockState(new BlockPos(sx, py + 1, sz)).canBeReplaced()
                    && !level.getBlockState(new BlockPos(sx, py, sz)).canBeReplaced()) {
                    lamp(level, bb, sx, py + 1, sz); // Only when the lamp would stand over real ground — never the void.
                }
            }
        }
    }

    // --- Helpers ------------------------------------------------------------------------------------

    private static final Block[] FLOWERS = {
        ModBlocks.CLOUDBLOOM, ModBlocks.SUNSTAR, Blocks.ALLIUM, Blocks.LILY_OF_THE_VALLEY,
        Blocks.AZURE_BLUET, Blocks.OXEYE_DAISY
    };

    /** Deterministic flower choice by position, so no RNG is needed. */
    private BlockState flower(final int wx, final int wz) {
        // A separate salt from the one used for the pick makes the grass-or-flower decision
        // independent of which flower is chosen. About 35% of cells get heaven grass.
        double h = hash(wx, wz, 9);
        if (h < 0.35) return ModBlocks.HEAVEN_GRASS.defaultBlockState();
        // hash lies in [0, 1), so multiplying by the array length gives an index from 0 to 5,
        // never past the end.
        return FLOWERS[(int) (hash(wx, wz, 10) * FLOWERS.length)].defaultBlockState();
    }

    /**
     * The lamp is two birch fences capped by an end rod, and it is skipped if its column is
     * outside the chunk box.
     */
    private void lamp(final WorldGenLevel level, final BoundingBox bb, final int lx, final int ly, final int lz) {
        if (!inside(bb, lx, lz)) return;
        set(level, lx, ly, lz, Blocks.BIRCH_FENCE.defaultBlockState());
        set(level, lx, ly + 1, lz, Blocks.BIRCH_FENCE.defaultBlockState());
        set(level, lx, ly + 2, lz, Blocks.END_ROD.defaultBlockState());
    }

    /** Fills the void under a piece only, growing downward and stopping at any solid ground it meets. */
    private static void prepareColumn(final WorldGenLevel level, final int wx, final int floor, final int wz, final int depth, final BlockState fill) {
        // One mutable position is reused down the column instead of allocating a new one at each
        // step.
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dy = 1; dy <= depth; dy++) {
            pos.set(wx, floor - dy, wz);
            final BlockState state = level.getBlockState(pos);
            // The first solid, non-replaceable block ends the fill, so existing terrain is never
            // overwritten and at most depth blocks are placed.
            if (!state.isAir() && !state.canBeReplaced()) break;
            // Flag 2 sends the change to clients without triggering neighbour updates, and the
            // other helpers use it too.
            level.setBlock(pos, fill, 2);
        }
    }

    /**
     * Clears the height blocks directly above the floor, leaving the floor itself for the caller
     * to set.
     */
    private static void clearAbove(final WorldGenLevel level, final int wx, final int floor, final int wz, final int height) {
        for (int dy = 1; dy <= height; dy++) {
            set(level, wx, floor + dy, wz, Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * The position is not checked against the chunk box here. Callers keep writes in bounds by
     * testing the column with inside first.
     */
    private static void set(final WorldGenLevel level, final int wx, final int wy, final int wz, final BlockState state) {
        level.setBlock(new BlockPos(wx, wy, wz), state, 2);
    }

    /**
     * Used for one-off blocks outside the footprint loops, checking all three axes.
     */
    private static void setIfInside(final WorldGenLevel level, final BoundingBox bb, final BlockPos pos, final BlockState state) {
        if (bb.isInside(pos)) level.setBlock(pos, state, 2);
    }

    /**
     * Checks only x and z, because a column is owned by whichever chunk covers it horizontally.
     */
    private static boolean inside(final BoundingBox bb, final int wx, final int wz) {
        return wx >= bb.minX() && wx <= bb.maxX() && wz >= bb.minZ() && wz <= bb.maxZ();
    }

    /**
     * The full 3D position must be inside the box, or the mob is skipped.
     */
    private static void spawn(final WorldGenLevel level, final BoundingBox bb, final EntityType<? extends Mob> type, final int sx, final int sy, final int sz) {
        if (!bb.isInside(new BlockPos(sx, sy, sz))) return;
        final Mob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        // create may yield null, in which case nothing is spawned.
        if (mob == null) return;
        // Marking the mob persistent keeps the structure's mobs from despawning like natural
        // spawns.
        mob.setPersistenceRequired();
        // snapTo centres the mob on its block with zero yaw and pitch.
        mob.snapTo(sx + 0.5, sy, sz + 0.5, 0, 0);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(new BlockPos(sx, sy, sz)), EntitySpawnReason.STRUCTURE, null);
        level.addFreshEntityWithPassengers(mob);
    }

    /** Cheap deterministic hash in [0, 1) from a position — stable no matter which chunk runs first. */
    private double hash(final int hx, final int hz, final int salt) {
        // Mixes the column, the salt and the piece origin with large odd multipliers, so the same
        // column gives different values per salt and per piece.
        long h = (hx * 341873128712L) ^ (hz * 132897987541L) ^ (salt * -7046029254386353131L) ^ ((long) this.x << 20) ^ this.z;
        // The shift-and-multiply step spreads the high bits into the low bits before the mask is
        // applied.
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h ^= h >>> 32;
        // The low 24 bits are divided by 2^24, so a masked value of 0x800000 gives 0.5 and the
        // result never reaches 1.
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }
}
