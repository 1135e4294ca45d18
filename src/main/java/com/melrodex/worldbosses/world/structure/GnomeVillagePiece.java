/*
 * Builds one gnome village feature (a well plaza, a mushroom house, a crop field, a fenced paddock
 * or a path) directly into the world, block by block. The static factories store a kind, a center,
 * a size, a facing, a flag and optional path points, and compute a bounding box around them. The
 * tag constructor and addAdditionalSaveData carry the same fields through saved chunks, so a
 * reloaded piece rebuilds the same way. postProcess is called with a chunk box and sends control
 * to one builder by kind. Each builder writes only columns whose x and z fall inside that box, so
 * a piece spanning several chunks is completed in parts. Per-column variety comes from a
 * coordinate hash, not from the random source, so every pass makes the same choices.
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
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * One piece of a gnome village: a well plaza, a mushroom house, a crop field,
 * a paddock or a path, each built in place during post-processing.
 */
public class GnomeVillagePiece extends StructurePiece {
    /**
     * Loot table the house chest is filled from through createChest.
     */
    public static final ResourceKey<LootTable> HOUSE_LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, WorldBosses.id("chests/gnome_house"));
    /**
     * How far the boxes of every kind reach below the floor, and how deep the well and house fill
     * gaps under their floors; fields and paddocks fill only 4 deep.
     */
    private static final int FOUNDATION_DEPTH = 6;
    private static final int PLAZA_RADIUS = 4;

    /**
     * Kinds are saved by ordinal, so reordering or inserting constants changes what already saved
     * pieces load as.
     */
    public enum Kind { WELL, HOUSE, FIELD, PEN, PATH }

    private final Kind kind;
    private final int x;
    private final int y;
    private final int z;
    /**
     * Meaning depends on kind: plaza radius for WELL, stem radius for HOUSE, crop index for FIELD,
     * paddock half-width for PEN, and 0 for PATH.
     */
    private final int size;
    private final Direction facing;
    /**
     * Only HOUSE reads this; true selects a brown cap instead of a red one.
     */
    private final boolean variant;
    /**
     * Flat x, y, z triples of surface positions, filled only for PATH and empty for the other
     * kinds.
     */
    private final int[] points;

    private GnomeVillagePiece(Kind kind, int x, int y, int z, int size,
                              Direction facing, boolean variant, int[] points, BoundingBox box) {
        super(ModStructures.GNOME_VILLAGE_PIECE, 0, box);
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
        this.size = size;
        this.facing = facing;
        this.variant = variant;
        this.points = points;
    }

    /**
     * Rebuilds a piece from saved data; the keys must match addAdditionalSaveData, and each field
     * falls back to a default when its key is absent.
     */
    public GnomeVillagePiece(CompoundTag tag) {
        super(ModStructures.GNOME_VILLAGE_PIECE, tag);
        // The ordinal is clamped rather than trusted, so a stored 7 becomes PATH (index 4) and a
        // negative one becomes WELL, instead of throwing.
        this.kind = Kind.values()[Math.clamp(tag.getIntOr("kind", 0), 0, Kind.values().length - 1)];
        this.x = tag.getIntOr("px", 0);
        this.y = tag.getIntOr("py", 64);
        this.z = tag.getIntOr("pz", 0);
        this.size = tag.getIntOr("size", 2);
        this.facing = Direction.from2DDataValue(tag.getIntOr("facing", 0));
        this.variant = tag.getBooleanOr("variant", false);
        // A missing array leaves points empty, so a PATH loaded this way places nothing.
        this.points = tag.getIntArray("points").orElse(new int[0]);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("kind", kind.ordinal());
        tag.putInt("px", x);
        tag.putInt("py", y);
        tag.putInt("pz", z);
        tag.putInt("size", size);
        tag.putInt("facing", facing.get2DDataValue());
        tag.putBoolean("variant", variant);
        tag.putIntArray("points", points);
    }

    /**
     * The box spans the plaza radius sideways, the foundation depth below, and 6 blocks above to
     * cover the roof layer at y + 5.
     */
    public static GnomeVillagePiece well(BlockPos center) {
        int r = PLAZA_RADIUS;
        return new GnomeVillagePiece(Kind.WELL, center.getX(), center.getY(), center.getZ(),
                r, Direction.NORTH, false, new int[0],
                new BoundingBox(center.getX() - r, center.getY() - FOUNDATION_DEPTH, center.getZ() - r,
                        center.getX() + r, center.getY() + 6, center.getZ() + r));
    }

    /**
     * The box is as wide as the cap, which overhangs the stem by 2, and tall enough for wall plus
     * cap. With stemRadius 3 it spans 5 blocks each way and reaches y + 10, one above the highest
     * cap layer at y + 9. The stem radius itself, not the cap radius, is stored as size.
     */
    public static GnomeVillagePiece house(BlockPos center, int stemRadius, Direction door, boolean brown) {
        int r = capRadius(stemRadius);
        return new GnomeVillagePiece(Kind.HOUSE, center.getX(), center.getY(), center.getZ(),
                stemRadius, door, brown, new int[0],
                new BoundingBox(center.getX() - r, center.getY() - FOUNDATION_DEPTH, center.getZ() - r,
                        center.getX() + r, center.getY() + wallHeight(stemRadius) + capHeight(stemRadius) + 2, center.getZ() + r));
    }

    /**
     * The plot is 7 blocks across the facing axis and 9 along the other one. For example, facing
     * east gives x from -3 to 3 and z from -4 to 4. The crop index is kept in size.
     */
    public static GnomeVillagePiece field(BlockPos center, Direction facing, int crop) {
        int hx = facing.getAxis() == Direction.Axis.X ? 3 : 4;
        int hz = facing.getAxis() == Direction.Axis.X ? 4 : 3;
        return new GnomeVillagePiece(Kind.FIELD, center.getX(), center.getY(), center.getZ(),
                crop, facing, false, new int[0],
                new BoundingBox(center.getX() - hx, center.getY() - FOUNDATION_DEPTH, center.getZ() - hz,
                        center.getX() + hx, center.getY() + 4, center.getZ() + hz));
    }

    /**
     * The paddock has a fixed half-width of 4, so its fence square is 9 by 9.
     */
    public static GnomeVillagePiece pen(BlockPos center, Direction gate) {
        return new GnomeVillagePiece(Kind.PEN, center.getX(), center.getY(), center.getZ(),
                4, gate, false, new int[0],
                new BoundingBox(center.getX() - 4, center.getY() - FOUNDATION_DEPTH, center.getZ() - 4,
                        center.getX() + 4, center.getY() + 4, center.getZ() + 4));
    }

    /**
     * Expects at least one complete triple and a length that is a multiple of 3: points[0] is read
     * unguarded, and a partial triple would index past the end. The box pads the extremes by 1
     * sideways and downward, and by 3 upward, so the one-block lamp offset and its three-block
     * height stay inside.
     */
    public static GnomeVillagePiece path(int[] points) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i += 3) {
            minX = Math.min(minX, points[i]);     maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]); maxY = Math.max(maxY, points[i + 1]);
            minZ = Math.min(minZ, points[i + 2]); maxZ = Math.max(maxZ, points[i + 2]);
        }
        return new GnomeVillagePiece(Kind.PATH, points[0], points[1], points[2], 0, Direction.NORTH,
                false, points, new BoundingBox(minX - 1, minY - 1, minZ - 1, maxX + 1, maxY + 3, maxZ + 1));
    }

    /**
     * The cap overhangs the stem wall by two blocks on every side.
     */
    public static int capRadius(int stemRadius) {
        return stemRadius + 2;
    }

    /**
     * Radius 2 gives a 4-high wall; any radius of 3 or more is capped at 5.
     */
    private static int wallHeight(int stemRadius) {
        return Math.min(stemRadius + 2, 5);
    }

    private static int capHeight(int stemRadius) {
        return stemRadius;
    }

    /**
     * May run once for each chunk the piece overlaps; chunkBB is the part that each builder may
     * write this time.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        switch (kind) {
            case WELL -> buildWell(level, chunkBB);
            case HOUSE -> buildHouse(level, chunkBB, random);
            case FIELD -> buildField(level, chunkBB);
            case PEN -> buildPen(level, chunkBB);
            case PATH -> buildPath(level, chunkBB);
        }
    }

    // ---- well + plaza ----------------------------------------------------

    private void buildWell(WorldGenLevel level, BoundingBox bb) {
        // Scans the square around the center; the distance test below trims it to a disc.
        for (int dx = -PLAZA_RADIUS; dx <= PLAZA_RADIUS; dx++) {
            for (int dz = -PLAZA_RADIUS; dz <= PLAZA_RADIUS; dz++) {
                // A squared distance of up to 18 keeps (3, 3) and (4, 1) but drops (4, 2), which
                // scores 20, giving a rounded plaza of radius about 4.
                if (dx * dx + dz * dz > 18) continue; // round plaza
                int wx = x + dx;
                int wz = z + dz;
                if (!inside(bb, wx, wz)) continue;
                // Fills gaps under the floor with dirt so the plaza does not float over slopes or
                // holes.
                prepareColumn(level, wx, y, wz, FOUNDATION_DEPTH, Blocks.DIRT.defaultBlockState());
                for (int dy = 1; dy <= 6; dy++) {
                    set(level, wx, y + dy, wz, Blocks.AIR.defaultBlockState());
                }
                // Square rings: rings 0 to 1 form the 3x3 water basin, ring 2 the 5x5 stone rim,
                // and rings 3 to 4 the open plaza.
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // About 35% of plaza columns become mossy cobblestone; the choice is fixed for
                // each column by the hash.
                BlockState floor = hash(wx, wz, 1) < 0.35
                        ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                        : Blocks.DIRT_PATH.defaultBlockState();
                // Replaces the random floor with cobblestone for the basin and rim, which the
                // branch below then builds on.
                if (ring <= 2) floor = Blocks.COBBLESTONE.defaultBlockState();
                set(level, wx, y, wz, floor);
                // Water sits two deep, at y and y - 1, over a cobblestone bottom at y - 2.
                if (ring <= 1) {
                    set(level, wx, y, wz, Blocks.WATER.defaultBlockState());
                    set(level, wx, y - 1, wz, Blocks.WATER.defaultBlockState());
                    set(level, wx, y - 2, wz, Blocks.COBBLESTONE.defaultBlockState());
                } else if (ring == 2) {
                    set(level, wx, y - 1, wz, Blocks.COBBLESTONE.defaultBlockState());
                    set(level, wx, y + 1, wz, (hash(wx, wz, 2) < 0.4
                            ? Blocks.MOSSY_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState());
                    // Only the four corners of the rim get two fence posts, which hold the roof at
                    // y + 4.
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                        set(level, wx, y + 2, wz, Blocks.SPRUCE_FENCE.defaultBlockState());
                        set(level, wx, y + 3, wz, Blocks.SPRUCE_FENCE.defaultBlockState());
                    }
                }
                // The roof is a 5x5 layer at y + 4 with a 3x3 layer at y + 5 on top.
                if (ring <= 2) {
                    set(level, wx, y + 4, wz, Blocks.RED_MUSHROOM_BLOCK.defaultBlockState());
                    if (ring <= 1) set(level, wx, y + 5, wz, Blocks.RED_MUSHROOM_BLOCK.defaultBlockState());
                }
                // The lantern hangs from the roof's underside, above the center of the water.
                if (dx == 0 && dz == 0) {
                    set(level, wx, y + 3, wz, Blocks.LANTERN.defaultBlockState()
                            .setValue(LanternBlock.HANGING, true));
                }
            }
        }
        // two gnomes on the plaza beside the well
        spawn(level, bb, ModEntities.GNOME, x + 3, y + 1, z);
        // Both gnomes stand on ring 3 of the plaza, just outside the rim. Each is created only
        // when its block lies inside the current box.
        spawn(level, bb, ModEntities.GNOME, x - 3, y + 1, z + 1);
    }

    // ---- mushroom house --------------------------------------------------

    private void buildHouse(WorldGenLevel level, BoundingBox bb, RandomSource random) {
        // With r = 3: the cap radius is 5, the wall is 5 high and the cap 3 layers high.
        int r = size;
        int capR = capRadius(r);
        int wallH = wallHeight(r);
        int capH = capHeight(r);
        BlockState stem = Blocks.MUSHROOM_STEM.defaultBlockState();
        BlockState cap = (variant ? Blocks.BROWN_MUSHROOM_BLOCK : Blocks.RED_MUSHROOM_BLOCK).defaultBlockState();
        Direction left = facing.getCounterClockWise();

        for (int dx = -capR; dx <= capR; dx++) {
            for (int dz = -capR; dz <= capR; dz++) {
                int wx = x + dx;
                int wz = z + dz;
                if (!inside(bb, wx, wz)) continue;
                // Euclidean distance, so the stem and cap are round; columns more than capR + 0.4
                // away are skipped.
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > capR + 0.4) continue;
                // Columns within r + 0.5 belong to the stem: the floor and, for its outer ring,
                // the wall.
                boolean inStem = dist <= r + 0.5;

                // Clears everything up to the cap's top layer, so old terrain does not poke into
                // the room or the dome.
                for (int dy = 1; dy <= wallH + capH + 1; dy++) {
                    set(level, wx, y + dy, wz, Blocks.AIR.defaultBlockState());
                }
                if (inStem) {
                    // Only stem columns get a foundation; the overhanging cap is left without one.
                    prepareColumn(level, wx, y, wz, FOUNDATION_DEPTH, Blocks.DIRT.defaultBlockState());
                    // The wall is a one-block shell where the distance is between r - 0.5 and r +
                    // 0.5. Inner columns get a spruce plank floor instead.
                    boolean wall = dist > r - 0.5;
                    set(level, wx, y, wz, wall ? stem : Blocks.SPRUCE_PLANKS.defaultBlockState());
                    if (wall) {
                        for (int dy = 1; dy <= wallH; dy++) set(level, wx, y + dy, wz, stem);
                    }
                }
                // the cap rim just past the wall, then a dome rising to a peak
                if (!inStem && dist > capR - 1.2) {
                    set(level, wx, y + wallH, wz, cap);
                }
                // Each cap layer k is a solid disc whose radius shrinks along a quarter circle.
                // For capR 5 and capH 3, the radii are 5, 4.84, 4.33 and 3.31, each widened by
                // 0.3, for layers at y + wallH + 1 up to y + wallH + 4.
                for (int k = 0; k <= capH; k++) {
                    double layer = capR * Math.sqrt(1 - Math.pow(k / (double) (capH + 1), 2.0));
                    if (dist <= layer + 0.3) set(level, wx, y + wallH + 1 + k, wz, cap);
                }
            }
        }

        // The door sits in the wall ring, r blocks out in the facing direction. Its two halves at
        // y + 1 and y + 2 replace wall blocks, and a dirt path goes at floor level just outside.
        BlockPos door = new BlockPos(x, y, z).relative(facing, r);
        BlockState doorState = Blocks.SPRUCE_DOOR.defaultBlockState().setValue(DoorBlock.FACING, facing);
        setIfInside(level, bb, door.above(), doorState.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        setIfInside(level, bb, door.above(2), doorState.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        setIfInside(level, bb, door.relative(facing), Blocks.DIRT_PATH.defaultBlockState());

        // side windows of connected glass panes
        for (Direction side : new Direction[]{left, left.getOpposite()}) {
            // Windows sit at y + 2 in both side walls. Each pane is joined along the wall, toward
            // the sides clockwise and counterclockwise of its own side, so it links with the stem
            // blocks next to it. Houses with r of 3 or more get a second pane at y + 3.
            BlockPos window = new BlockPos(x, y + 2, z).relative(side, r);
            BlockState pane = Blocks.GLASS_PANE.defaultBlockState()
                    .setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(side.getClockWise()), true)
                    .setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(side.getCounterClockWise()), true);
            setIfInside(level, bb, window, pane);
            if (r >= 3) setIfInside(level, bb, window.above(), pane);
        }

        // chest in the back, lantern hanging at the top of the wall
        BlockPos back = new BlockPos(x, y + 1, z).relative(facing.getOpposite(), r - 1);
        // Checks the chest position itself because createChest receives the box but is only called
        // for a position inside it.
        if (bb.isInside(back)) {
            createChest(level, bb, random, back, HOUSE_LOOT,
                    Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing));
        }
        // Hung at the top of the wall, so it hangs from the first cap layer directly above it.
        setIfInside(level, bb, new BlockPos(x, y + wallH, z),
                Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));

        // interior: flower pot and barrel beside the chest, crafting table and
        // bed on the sides; larger houses also get a second bed, a furnace and a bookshelf
        Direction right = left.getOpposite();
        BlockPos floor = new BlockPos(x, y + 1, z);
        // The same spot as the chest, so the flower pot and the barrel end up on either side of
        // it.
        BlockPos corner = floor.relative(facing.getOpposite(), r - 1);
        setIfInside(level, bb, corner.relative(left), Blocks.POTTED_RED_TULIP.defaultBlockState());
        setIfInside(level, bb, corner.relative(right), Blocks.BARREL.defaultBlockState());
        setIfInside(level, bb, floor.relative(left, r - 1), Blocks.CRAFTING_TABLE.defaultBlockState());
        // The gnome bed faces the same way as the door.
        BlockState bedState = ModBlocks.GNOME_BED.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        setIfInside(level, bb, floor.relative(right, r - 1), bedState);
        // Houses with r of 4 or more add a second bed one step toward the door, a furnace behind
        // the crafting table facing into the room, and a bookshelf topped with a potted mushroom.
        if (r >= 4) {
            setIfInside(level, bb, floor.relative(right, r - 1).relative(facing), bedState);
            setIfInside(level, bb, floor.relative(left, r - 1).relative(facing.getOpposite()),
                    Blocks.FURNACE.defaultBlockState().setValue(FurnaceBlock.FACING, right));
            BlockPos shelf = floor.relative(facing.getOpposite(), 2).relative(left, 2);
            setIfInside(level, bb, shelf, Blocks.BOOKSHELF.defaultBlockState());
            setIfInside(level, bb, shelf.above(), Blocks.POTTED_BROWN_MUSHROOM.defaultBlockState());
        }
        // Covers the 3x3 floor around the center at y + 1. Being written after the furniture, it
        // replaces anything already placed in those nine spots.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                setIfInside(level, bb, floor.offset(dx, 0, dz), Blocks.MOSS_CARPET.defaultBlockState());
            }
        }
        // One gnome stands in the middle of the room.
        spawn(level, bb, ModEntities.GNOME, x, y + 1, z);
    }

    // ---- garden plot -----------------------------------------------------

    private static final Block[] CROPS = {Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS, Blocks.WHEAT};

    /**
     * The plot keeps the same 7 by 9 shape as the box from field.
     */
    private void buildField(WorldGenLevel level, BoundingBox bb) {
        boolean alongX = facing.getAxis() == Direction.Axis.X;
        int hx = alongX ? 3 : 4;
        int hz = alongX ? 4 : 3;
        // floorMod wraps any index, so 5 selects potatoes and -1 selects wheat.
        Block crop = CROPS[Math.floorMod(size, CROPS.length)];
        for (int dx = -hx; dx <= hx; dx++) {
            for (int dz = -hz; dz <= hz; dz++) {
                int wx = x + dx;
                int wz = z + dz;
                if (!inside(bb, wx, wz)) continue;
                prepareColumn(level, wx, y, wz, 4, Blocks.DIRT.defaultBlockState());
                for (int dy = 1; dy <= 4; dy++) set(level, wx, y + dy, wz, Blocks.AIR.defaultBlockState());

                // The outer ring of the plot is a log border at floor height; nothing is planted
                // on it.
                boolean border = Math.abs(dx) == hx || Math.abs(dz) == hz;
                if (border) {
                    // Logs on the two x-edges run along Z, while corners and the z-edges run along
                    // X, so each edge looks like one long beam.
                    Direction.Axis axis = (Math.abs(dx) == hx && Math.abs(dz) != hz)
                            ? Direction.Axis.Z : Direction.Axis.X;
                    set(level, wx, y, wz, Blocks.OAK_LOG.defaultBlockState()
                            .setValue(RotatedPillarBlock.AXIS, axis));
                    continue;
                }
                // A line of water through the center runs the long way across the plot and waters
                // the farmland on both sides.
                if (alongX ? dx == 0 : dz == 0) {
                    set(level, wx, y, wz, Blocks.WATER.defaultBlockState());
                    continue;
                }
                set(level, wx, y, wz, Blocks.FARMLAND.defaultBlockState()
                        .setValue(FarmlandBlock.MOISTURE, FarmlandBlock.MAX_MOISTURE));
                // Beetroot ages fall from 1 to 3 and other crops from 2 to 7, because the hash
                // lies in [0, 1). The min against getMaxAge keeps each age valid for its crop.
                int age = crop == Blocks.BEETROOTS
                        ? 1 + (int) (hash(wx, wz, 5) * 3)
                        : 2 + (int) (hash(wx, wz, 5) * 6);
                BlockState plant = crop.defaultBlockState();
                // Any entry that is not a CropBlock keeps its default state.
                if (crop instanceof CropBlock cropBlock) {
                    plant = cropBlock.getStateForAge(Math.min(age, cropBlock.getMaxAge()));
                }
                set(level, wx, y + 1, wz, plant);
            }
        }
        // a lamp on the plot's border on the side it faces
        int cx = x + (alongX ? hx : 0) * (facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1);
        int cz = z + (alongX ? 0 : hz) * (facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1);
        lamp(level, bb, cx, y + 1, cz);
    }

    // ---- paddock ---------------------------------------------------------

    private void buildPen(WorldGenLevel level, BoundingBox bb) {
        // size is 4 for every paddock made by pen.
        int r = size;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int wx = x + dx;
                int wz = z + dz;
                if (!inside(bb, wx, wz)) continue;
                prepareColumn(level, wx, y, wz, 4, Blocks.DIRT.defaultBlockState());
                for (int dy = 1; dy <= 4; dy++) set(level, wx, y + dy, wz, Blocks.AIR.defaultBlockState());
                set(level, wx, y, wz, (hash(wx, wz, 6) < 0.5 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK)
                        .defaultBlockState());
                // Fences go only on the outer square at y + 1; the inside keeps the mixed grass
                // and coarse dirt ground.
                if (Math.abs(dx) == r || Math.abs(dz) == r) {
                    // fence connections computed by hand: connect only to
                    // neighbours that are also on the border square
                    BlockState fence = Blocks.OAK_FENCE.defaultBlockState();
                    // Each side connects only when the neighbour is on the same square. At corner
                    // (4, 4), it connects west and north to (3, 4) and (4, 3), but not east or
                    // south, which lie outside.
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        int nx = dx + d.getStepX();
                        int nz = dz + d.getStepZ();
                        boolean border = Math.abs(nx) <= r && Math.abs(nz) <= r
                                && (Math.abs(nx) == r || Math.abs(nz) == r);
                        fence = fence.setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(d), border);
                    }
                    set(level, wx, y + 1, wz, fence);
                }
            }
        }
        // gate, hay bales at the back and a filled water cauldron
        BlockPos gate = new BlockPos(x, y + 1, z).relative(facing, r);
        // The gate replaces the fence at the middle of the facing side; its neighbours were
        // already set to connect toward that spot.
        setIfInside(level, bb, gate, Blocks.OAK_FENCE_GATE.defaultBlockState().setValue(FenceGateBlock.FACING, facing));
        // The hay sits one block inside the back fence, as an L of two blocks with a third stacked
        // on top.
        BlockPos back = new BlockPos(x, y + 1, z).relative(facing.getOpposite(), r - 1);
        setIfInside(level, bb, back, Blocks.HAY_BLOCK.defaultBlockState());
        setIfInside(level, bb, back.relative(facing.getClockWise()), Blocks.HAY_BLOCK.defaultBlockState());
        setIfInside(level, bb, back.above(), Blocks.HAY_BLOCK.defaultBlockState());
        // The cauldron is full, at its highest level of 3, two blocks to the other side of the
        // hay.
        setIfInside(level, bb, back.relative(facing.getCounterClockWise(), 2),
                Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        // The lamp replaces the fence post just clockwise of the gate.
        lamp(level, bb, gate.relative(facing.getClockWise()).getX(), y + 1, gate.relative(facing.getClockWise()).getZ());

        // two baby dragons inside the paddock
        spawn(level, bb, ModEntities.BABY_DRAGON, x + 1, y + 1, z);
        // Both baby dragons start within two blocks of the center, inside the fence.
        spawn(level, bb, ModEntities.BABY_DRAGON, x - 1, y + 1, z - 1);
    }

    // ---- meandering path -------------------------------------------------

    private void buildPath(WorldGenLevel level, BoundingBox bb) {
        // Walks the triples in order; each y is taken as the surface block to turn into path.
        for (int i = 0; i < points.length; i += 3) {
            int px = points[i];
            int py = points[i + 1];
            int pz = points[i + 2];
            if (!inside(bb, px, pz)) continue;
            BlockState top = level.getBlockState(new BlockPos(px, py, pz));
            // Only soil blocks become dirt path, so stone, water and structures along the route
            // are left alone.
            if (top.is(Blocks.GRASS_BLOCK) || top.is(Blocks.DIRT)
                    || top.is(Blocks.COARSE_DIRT) || top.is(Blocks.PODZOL)) {
                set(level, px, py, pz, Blocks.DIRT_PATH.defaultBlockState());
                BlockState above = level.getBlockState(new BlockPos(px, py + 1, pz));
                // A replaceable block above the new path, such as a plant, is removed.
                if (!above.isAir() && above.canBeReplaced()) {
                    set(level, px, py + 1, pz, Blocks.AIR.defaultBlockState());
                }
            }
            // a lamp beside the path every 6 points
            int step = i / 3;
            // A lamp is tried at steps 3, 9, 15 and so on, and only when there is a next point to
            // compare direction with.
            if (step % 6 == 3 && i + 3 < points.length) {
                // The lamp is offset sideways from the direction of travel. Moving from (10, 20)
                // to (11, 20) in x and z leaves sx at 10 and sets sz to 21; a diagonal step shifts
                // both.
                int sx = px + (points[i + 5] - pz != 0 ? 1 : 0);
                int sz = pz + (points[i + 3] - px != 0 ? 1 : 0);
                // The lamp needs a replaceable spot at py + 1 above a non-replaceable block at py,
                // so it neither replaces a solid block nor hangs over a gap.
                if (inside(bb, sx, sz) && level.getBlockState(new BlockPos(sx, py + 1, sz)).canBeReplaced()
                        && !level.getBlockState(new BlockPos(sx, py, sz)).canBeReplaced()) {
                    lamp(level, bb, sx, py + 1, sz);
                }
            }
        }
    }

    /**
     * Two spruce fence posts topped by a standing lantern; only x and z are checked against the
     * box.
     */
    private void lamp(WorldGenLevel level, BoundingBox bb, int lx, int ly, int lz) {
        if (!inside(bb, lx, lz)) return;
        set(level, lx, ly, lz, Blocks.SPRUCE_FENCE.defaultBlockState());
        set(level, lx, ly + 1, lz, Blocks.SPRUCE_FENCE.defaultBlockState());
        set(level, lx, ly + 2, lz, Blocks.LANTERN.defaultBlockState());
    }

    // ---- helpers ---------------------------------------------------------

    private static void prepareColumn(WorldGenLevel level, int wx, int floor, int wz, int depth, BlockState fill) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dy = 1; dy <= depth; dy++) {
            pos.set(wx, floor - dy, wz);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !state.canBeReplaced()) break;
            // Flag 2 sends the change to clients without causing neighbour updates, the same as
            // every other write here.
            level.setBlock(pos, fill, 2);
        }
        pos.set(wx, floor + 1, wz);
        if (!level.getBlockState(pos).isAir() && level.getBlockState(pos).canBeReplaced()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    private static void set(WorldGenLevel level, int wx, int wy, int wz, BlockState state) {
        level.setBlock(new BlockPos(wx, wy, wz), state, 2);
    }

    private static void setIfInside(WorldGenLevel level, BoundingBox bb, BlockPos pos, BlockState state) {
        if (bb.isInside(pos)) level.setBlock(pos, state, 2);
    }

    /**
     * Tests only x and z, so the vertical extent of the chunk box never limits a column.
     */
    private static boolean inside(BoundingBox bb, int wx, int wz) {
        return wx >= bb.minX() && wx <= bb.maxX() && wz >= bb.minZ() && wz <= bb.maxZ();
    }

    /**
     * The entity is created only when its whole position lies inside the box; a null from create
     * ends the call quietly.
     */
    private static void spawn(WorldGenLevel level, BoundingBox bb, EntityType<? extends Mob> type,
                              int sx, int sy, int sz) {
        BlockPos pos = new BlockPos(sx, sy, sz);
        if (!bb.isInside(pos)) return;
        Mob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (mob == null) return;
        // Marked persistent so the village population does not despawn.
        mob.setPersistenceRequired();
        // The mob is centered on its block and faces a fixed direction, with yaw and pitch both 0.
        mob.snapTo(sx + 0.5, sy, sz + 0.5, 0.0f, 0.0f);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.STRUCTURE, null);
        level.addFreshEntityWithPassengers(mob);
    }

    /**
     * Mixes the column, a salt and the piece center into a long, then maps its low 24 bits into
     * [0, 1). The same inputs always give the same value, whatever order the chunks are built in.
     * Each decision uses its own salt, so the floor, brick and crop-age choices for one column do
     * not follow each other.
     */
    private double hash(int hx, int hz, int salt) {
        long h = hx * 341873128712L ^ hz * 132897987541L ^ salt * -7046029254386353131L ^ (long) x << 20 ^ z;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h = h ^ (h >>> 32);
        // Dividing the 24-bit value by 0x1000000 keeps the result below 1; the highest input,
        // 0xFFFFFF, gives 16777215 / 16777216.
        return ((h & 0xFFFFFF) / (double) 0x1000000);
    }
}
