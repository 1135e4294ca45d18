package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A floating, symmetric island arena built around {@code center}: a rock body with a wobbly
 * rim, a paved plaza with parapet and gates, a central dais carrying the Weaver altar, a roofed
 * shrine on four columns, four obelisks and a ring of eight pillars.
 */
public class WeaverIslandPiece extends StructurePiece {
    /** Outer radius of the island; the plaza sits in its center. */
    public static final int ISLAND_RADIUS = 28;
    /** Radius of the paved plaza. */
    private static final int PLAZA_RADIUS = 20;
    /** Distance of the eight pillars from the center. */
    public static final int PILLAR_RING = 17;
    /**
     * Shaft height above the plaza floor. The capital sits at +13, and the center cell reaches +15
     * with its end rod, inside the 24 cleared blocks.
     */
    public static final int PILLAR_HEIGHT = 12;
    /** Height of the Weaver altar above the plaza floor. */
    public static final int ALTAR_HEIGHT = 6;
    /**
     * At the center, buildRock goes down 2 + round(20 + up to 3), so up to 25 blocks. The 8 extra
     * blocks in the box take its floor to cy - 30.
     */
    private static final int MAX_DEPTH = 22;

    /** Cleared headroom above the floor, and the shrine's column and roof layout (relative to the plaza floor). */
    private static final int CLEAR_HEIGHT = 24, SHRINE_COLUMN = 7, SHRINE_ROOF = 15;

    /**
     * Plaza floor position. Every block is placed relative to it, and hash mixes cx and cz in.
     */
    private final int cx, cy, cz;

    public WeaverIslandPiece(BlockPos center) {
        // The box spans ±28 in x and z and runs from cy - 30 to cy + 24. The top is the shrine's
        // apex cluster (15 + 8 + 1).
        super(ModStructures.WEAVER_ISLAND_PIECE, 0, new BoundingBox(
                center.getX() - ISLAND_RADIUS, center.getY() - MAX_DEPTH - 8, center.getZ() - ISLAND_RADIUS,
                center.getX() + ISLAND_RADIUS, center.getY() + CLEAR_HEIGHT, center.getZ() + ISLAND_RADIUS));
        this.cx = center.getX();
        this.cy = center.getY();
        this.cz = center.getZ();
    }

    /**
     * Rebuilds a saved piece: the bounding box comes from the super constructor, the center from
     * the keys written by addAdditionalSaveData.
     */
    public WeaverIslandPiece(CompoundTag tag) {
        super(ModStructures.WEAVER_ISLAND_PIECE, tag);
        this.cx = tag.getIntOr("cx", 0);
        // A missing cy falls back to 160, the same as WeaverIslandStructure's fixed island height.
        this.cy = tag.getIntOr("cy", 160);
        this.cz = tag.getIntOr("cz", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These key names must match the tag constructor, or saved pieces reload around the
        // fallback center.
        tag.putInt("cx", cx);
        tag.putInt("cy", cy);
        tag.putInt("cz", cz);
    }

    public BlockPos center() {
        return new BlockPos(cx, cy, cz);
    }

    /**
     * Angles start at π/8 and step by π/4, so pillars sit between the axes and the diagonals,
     * clear of the gate lanes, braziers and obelisks. Example: i = 0 gives (round(17 cos 22.5°),
     * round(17 sin 22.5°)) = (16, 7), 17.5 from the center, inside the parapet band.
     */
    public static int[][] pillarOffsets() {
        int[][] out = new int[8][2];
        for (int i = 0; i < 8; i++) {
            double a = Math.PI / 8.0 + i * Math.PI / 4.0;
            out[i][0] = (int) Math.round(Math.cos(a) * PILLAR_RING);
            out[i][1] = (int) Math.round(Math.sin(a) * PILLAR_RING);
        }
        return out;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator generator, RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        final int[][] pillars = pillarOffsets();
        // postProcess runs once per chunk. Each call walks the whole island but writes only
        // columns inside chunkBB, and every write for a column uses that column's x and z.
        for (int dx = -ISLAND_RADIUS; dx <= ISLAND_RADIUS; dx++) {
            for (int dz = -ISLAND_RADIUS; dz <= ISLAND_RADIUS; dz++) {
                int x = cx + dx, z = cz + dz;
                if (x < chunkBB.minX() || x > chunkBB.maxX() || z < chunkBB.minZ() || z > chunkBB.maxZ()) continue;
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                // Wobbly outline, but only outside the plaza: the edge never drops below radius 25.
                // The second term uses coarser quarter-scale cells for larger bumps.
                final double edge = ISLAND_RADIUS - 1.5 * hash(x, z, 1) - 1.5 * hash(x >> 2, z >> 2, 2);
                // The 0.4 tolerance keeps blocks on the rounded edge. The plaza radius (20) is
                // below the minimum edge of 25, so the wobble never cuts into the plaza.
                if (dist > edge + 0.4) continue;

                // Order matters: buildRock clears the headroom and lays a base floor at cy, which
                // the plaza or the rim then overwrite or decorate.
                buildRock(level, x, z, dist, edge);
                if (dist <= PLAZA_RADIUS + 0.4) {
                    buildPlaza(level, x, z, dx, dz, dist, pillars);
                } else {
                    decorateRim(level, x, z);
                }
            }
        }
    }

    /**
     * Rock body: depth tapers from the center towards the edge, with mixed strata and an
     * occasional hanging chain with a soul lantern near the rim.
     */
    private void buildRock(WorldGenLevel level, int x, int z, double dist, double edge) {
        // Depth tapers with (1 - t)^1.4 plus up to 3 of noise. That gives 22 to 25 at the center,
        // 10 to 13 halfway out (t = 0.5: 2 + round(7.58 + 0..3)), and 2 to 5 at the edge.
        final double t = Math.min(1.0, dist / edge);
        final int depth = 2 + (int) Math.round(20.0 * Math.pow(1.0 - t, 1.4) + hash(x, z, 3) * 3.0);
        for (int dy = 0; dy <= depth; dy++) {
            // Hashed with y in the z slot and z as the salt, so strata vary down each column.
            // Shares: 6% crying obsidian, 19% blackstone, 10% tuff, the rest deepslate.
            final double strata = hash(x, cy - dy, z);
            BlockState rock = strata < 0.06 ? Blocks.CRYING_OBSIDIAN.defaultBlockState()
                    : strata < 0.25 ? Blocks.BLACKSTONE.defaultBlockState()
                    : strata < 0.35 ? Blocks.TUFF.defaultBlockState() : Blocks.DEEPSLATE.defaultBlockState();
            set(level, x, cy - dy, z, rock);
        }
        // Only in the outer 5 blocks, for about 3.5% of those columns: a chain of 2 to 5 links
        // below the rock, with a hanging lantern one block under the last link.
        if (dist > edge - 5.0 && hash(x, z, 8) < 0.035) {
            int chain = 2 + (int) (hash(x, z, 9) * 4);
            for (int i = 1; i <= chain; i++) {
                set(level, x, cy - depth - i, z, Blocks.IRON_CHAIN.defaultBlockState());
            }
            set(level, x, cy - depth - chain - 1, z,
                    Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // Clear fixture headroom in the plaza volume.
        for (int dy = 1; dy <= CLEAR_HEIGHT; dy++) set(level, x, cy + dy, z, Blocks.AIR.defaultBlockState());
        set(level, x, cy, z, (hash(x, z, 4) < 0.45 ? Blocks.BLACKSTONE : Blocks.DEEPSLATE).defaultBlockState());
    }

    /**
     * Island ground outside the plaza: mostly bare, with a light scatter of amethyst and
     * crying obsidian.
     */
    private void decorateRim(WorldGenLevel level, int x, int z) {
        // Roughly 5% clusters, 3% medium buds and 2% crying obsidian set into the ground; the rest
        // stays bare.
        double h = hash(x, z, 5);
        if (h < 0.05) set(level, x, cy + 1, z,
                Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP));
        else if (h < 0.08) set(level, x, cy + 1, z,
                Blocks.MEDIUM_AMETHYST_BUD.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP));
        else if (h < 0.10) set(level, x, cy, z, Blocks.CRYING_OBSIDIAN.defaultBlockState());
    }

    /**
     * The arena: patterned pavement, parapet with gates, the central dais and shrine, the four
     * obelisks, four braziers on the cardinal lanes, and the eight pillars near the rim.
     */
    private void buildPlaza(WorldGenLevel level, int x, int z, int dx, int dz, double dist, int[][] pillars) {
        // The sea lanterns at cy - 1 replace rock laid by buildRock, so this must run after it.
        final int adx = Math.abs(dx), adz = Math.abs(dz);

        set(level, x, cy, z, floor(x, z, dx, dz, dist));
        // Light under the stained-glass ring.
        if (dist > 6.5 && dist <= 7.6) {
            set(level, x, cy - 1, z, Blocks.SEA_LANTERN.defaultBlockState());
        }

        buildParapet(level, x, z, dx, dz, dist);
        buildDaisAndShrine(level, x, z, dx, dz);
        // Obelisk centers are at (±11, ±11), on the gilded diagonal rays. ox and oz run from -1 to
        // 1 across the 3x3 footprint.
        if (adx >= 10 && adx <= 12 && adz >= 10 && adz <= 12) buildObelisk(level, x, z, adx - 11, adz - 11);
        // Soul braziers on each cardinal gate lane.
        if ((adx == 11 && dz == 0) || (adz == 11 && dx == 0)) {
            set(level, x, cy + 1, z, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
            set(level, x, cy + 2, z, Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
        }
        for (int[] p : pillars) {
            int ox = dx - p[0], oz = dz - p[1];
            // Selects the 3x3 footprint around each pillar center; ox and oz are the offsets
            // inside it.
            if (Math.abs(ox) + Math.abs(oz) <= 1 || Math.max(Math.abs(ox), Math.abs(oz)) <= 1) {
                buildPillar(level, x, z, ox, oz);
            }
        }
    }

    /** Layered geometric floor: glass ring around the center, axis and diagonal rays, decorative rings. */
    private BlockState floor(int x, int z, int dx, int dz, double dist) {
        final int adx = Math.abs(dx), adz = Math.abs(dz);
        // Rays start beyond dist 6 and stop before the outer brick band.
        final boolean cardinal = (dx == 0 || dz == 0) && dist > 6 && dist < PLAZA_RADIUS - 0.5;
        final boolean diagonal = adx == adz && dist > 6 && dist < PLAZA_RADIUS - 0.5;
        // Checks run in priority order: outer band, glass ring, rays, rings, then fill. This is
        // why the glass ring interrupts the rays.
        if (dist > PLAZA_RADIUS - 1.0) return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        if (dist > 6.5 && dist <= 7.6) {
            // Purple stained-glass ring, lit from below.
            return Blocks.STAINED_GLASS.pick(DyeColor.PURPLE).defaultBlockState();
        }
        if (cardinal) return Blocks.CRYING_OBSIDIAN.defaultBlockState();
        if (diagonal) return Blocks.GILDED_BLACKSTONE.defaultBlockState();
        // The inner ring (12.5 to 13.5) is always chiseled deepslate. The outer one (16 to 16.8)
        // always lies beyond 16, so it is always bricks.
        if ((dist > 12.5 && dist <= 13.5) || (dist > 16.0 && dist <= 16.8)) {
            return (dist > PLAZA_RADIUS - 4 ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.CHISELED_DEEPSLATE).defaultBlockState();
        }
        final double h = hash(x, z, 6);
        // 8% cracked tiles; otherwise a checkerboard on the parity of adx + adz.
        return (h < 0.08 ? Blocks.CRACKED_DEEPSLATE_TILES
                : (adx + adz) % 2 == 0 ? Blocks.DEEPSLATE_TILES : Blocks.POLISHED_DEEPSLATE).defaultBlockState();
    }

    /** Parapet around the plaza edge: gilded posts with lanterns, walls with occasional candles, open gates. */
    private void buildParapet(WorldGenLevel level, int x, int z, int dx, int dz, double dist) {
        // Only the outermost band, dist above 19, gets a parapet.
        if (dist <= PLAZA_RADIUS - 1.0) return;
        final int adx = Math.abs(dx), adz = Math.abs(dz);
        // Gate lanes are 5 blocks wide (offsets -2 to 2) on both axes.
        final boolean gateLane = adx <= 2 || adz <= 2;
        // Beacon posts flank each gate.
        if ((adx == 3 && adz > PLAZA_RADIUS - 5) || (adz == 3 && adx > PLAZA_RADIUS - 5)) {
            set(level, x, cy + 1, z, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            set(level, x, cy + 2, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            set(level, x, cy + 3, z, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            set(level, x, cy + 4, z, Blocks.END_ROD.defaultBlockState());
            return;
        }
        // Gates stay open.
        if (gateLane) return;
        // A post falls every fifth step of adx + adz and carries a soul lantern. Other wall blocks
        // get a candle 30% of the time.
        final boolean post = (adx + adz) % 5 == 0;
        set(level, x, cy + 1, z, (post ? Blocks.GILDED_BLACKSTONE : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState());
        if (post) {
            set(level, x, cy + 2, z, Blocks.SOUL_LANTERN.defaultBlockState());
        } else if (hash(x, z, 11) < 0.30) {
            // Occasional candle on top of the wall.
            set(level, x, cy + 2, z, candle(x, z));
        }
    }

    /**
     * Center composition: a stepped dais with stairs on all four sides and the altar on top,
     * and a roofed shrine on four columns above it.
     */
    private void buildDaisAndShrine(WorldGenLevel level, int x, int z, int dx, int dz) {
        final int adx = Math.abs(dx), adz = Math.abs(dz);
        final int lod = Math.max(adx, adz);

        // --- The dais: tiers up to 5 high within Chebyshev radius 5 of the center.
        if (lod <= 5) {
            // Tier height by Chebyshev distance: 5 for lod 0 and 1, then 4, 3, 2 and 1 for lod 2
            // to 5.
            final int height = Math.min(5, 6 - lod);
            for (int i = 1; i <= height; i++) {
                final boolean surface = i == height;
                // Stairs go only on the top block of the 3-wide cross lanes, from lod 2 outward.
                // They face the center, so each one climbs inward.
                final boolean stairAxis = lod >= 2 && ((adz == lod && adx <= 1) || (adx == lod && adz <= 1));
                if (surface && stairAxis) {
                    final Direction up = adz == lod
                            ? (dz < 0 ? Direction.SOUTH : Direction.NORTH)
                            : (dx < 0 ? Direction.EAST : Direction.WEST);
                    set(level, x, cy + i, z, Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, up));
                } else {
                    // The 3x3 top is chiseled. Edge blocks that are not corners turn gilded 20% of
                    // the time.
                    BlockState tile = (surface && lod <= 1) ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                            : (surface && (adx == lod) != (adz == lod) && hash(x, z, 12) < 0.2)
                              ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                              : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
                    set(level, x, cy + i, z, tile);
                }
            }
            // The altar lands at cy + 6, which is ALTAR_HEIGHT (tier 5 plus one). At lod 5 the
            // tier is 1 high, so the corner braziers start on top of it at cy + 2.
            if (dx == 0 && dz == 0) {
                set(level, x, cy + height + 1, z, ModBlocks.WEAVER_ALTAR.defaultBlockState());
            } else if (lod == 1 && adx == 1 && adz == 1) {
                set(level, x, cy + height + 1, z,
                        Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP));
            } else if (lod >= 2 && lod <= 4 && adx == lod && adz == lod) {
                set(level, x, cy + height + 1, z, Blocks.SOUL_LANTERN.defaultBlockState());
            } else if (lod == 5 && adx == 5 && adz == 5) {
                // Braziers on the dais's outer corners.
                set(level, x, cy + 2, z, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
                set(level, x, cy + 3, z, Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
            } else if (lod >= 2 && lod <= 5 && adx > 1 && adz > 1 && hash(x, z, 13) < 0.18) {
                set(level, x, cy + height + 1, z, candle(x, z));
            }
        }

        // --- The shrine: four 2x2 columns on the diagonal corners.
        final boolean inColumn = adx >= 6 && adx <= 7 && adz >= 6 && adz <= 7;
        // Columns fill offsets 6 and 7 on both axes and run from cy + 1 to cy + 14, just under the
        // roof.
        if (inColumn) {
            for (int i = 1; i < SHRINE_ROOF; i++) {
                BlockState b = i == 1 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                        : (i == 2 || i == 13) ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
                        : i == 14 ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : (i == 7 || i == 9) ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                        : i == 8 ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : Blocks.POLISHED_BASALT.defaultBlockState();
                set(level, x, cy + i, z, b);
            }
        }
        // Cells bordering a column (lod 6 to 8, both offsets at least 5) get a floor slab and a
        // top slab at the lintel line.
        final boolean colSide = !inColumn && lod > 5 && lod <= 8 && Math.min(adx, adz) >= 5;
        if (colSide) {
            set(level, x, cy + 1, z, Blocks.POLISHED_BLACKSTONE_BRICK_SLAB.defaultBlockState());
            set(level, x, cy + SHRINE_ROOF - 1, z,
                    Blocks.POLISHED_BLACKSTONE_BRICK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        }

        // --- Arches spanning between the columns on each side.
        if (adz == 7 && adx <= 5) buildArch(level, x, z, adx, dx < 0 ? Direction.WEST : Direction.EAST);
        else if (adx == 7 && adz <= 5) buildArch(level, x, z, adz, dz < 0 ? Direction.NORTH : Direction.SOUTH);

        // --- Stepped pyramid roof, tapering to an amethyst apex over (0,0).
        final int rings = 8;
        // A cell at Chebyshev distance lod gets levels 0 to 8 - lod, giving one-block steps.
        // Levels 7 and 8 (radius 1 and 0) are amethyst.
        for (int lvl = 0; lvl <= rings; lvl++) {
            final int radius = rings - lvl;
            if (lod > radius) continue;
            // On level 0 the rim is gilded, and the four (±3, ±3) cells are sea lanterns under the
            // roof.
            final BlockState ringBlock = lvl == 0
                    ? ((lod == radius || (lod == 3 && adx == 3 && adz == 3))
                       ? (lod == radius ? Blocks.GILDED_BLACKSTONE.defaultBlockState() : Blocks.SEA_LANTERN.defaultBlockState())
                       : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState())
                    : radius <= 1 ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                    : ((lod == radius && lvl % 2 == 0) ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                       : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            set(level, x, cy + SHRINE_ROOF + lvl, z, ringBlock);
        }
        // The apex cluster sits at cy + 24, the box top. The center lantern hangs at cy + 13,
        // above the altar at cy + 6.
        if (dx == 0 && dz == 0) {
            set(level, x, cy + SHRINE_ROOF + rings + 1, z,
                    Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP));
            // Soul lantern hanging on a chain under the roof's center.
            set(level, x, cy + SHRINE_ROOF - 1, z, Blocks.IRON_CHAIN.defaultBlockState());
            set(level, x, cy + SHRINE_ROOF - 2, z,
                    Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // At the four (±8, ±8) corners, this chain replaces the top slab set there as a column
        // side.
        if (adx == rings && adz == rings) {
            set(level, x, cy + SHRINE_ROOF - 1, z, Blocks.IRON_CHAIN.defaultBlockState());
            set(level, x, cy + SHRINE_ROOF - 2, z,
                    Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /** One arch between two columns: lintel with upside-down stairs curving down near the columns. */
    private void buildArch(WorldGenLevel level, int x, int z, int along, Direction towardsColumn) {
        // The lintel runs at cy + 14. At along 5 it replaces the top slab placed there as a column
        // side, because arches are built afterwards.
        final int lintelY = cy + SHRINE_ROOF - 1;
        set(level, x, lintelY, z, (along == 0 ? Blocks.CHISELED_POLISHED_BLACKSTONE
                : along == 2 ? Blocks.GILDED_BLACKSTONE : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState());
        final BlockState curve = Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, towardsColumn).setValue(StairBlock.HALF, Half.TOP);
        // along 5 is the cell beside a column, where a brick and a stair start the curve. along 4
        // continues the curve one block higher, and along 0 hangs a lantern under the chiseled
        // key.
        if (along == 5) {
            set(level, x, lintelY - 1, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            set(level, x, lintelY - 2, z, curve);
        } else if (along == 4) {
            set(level, x, lintelY - 1, z, curve);
        } else if (along == 0) {
            set(level, x, lintelY - 1, z, Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /** 3x3 obelisk: crying-obsidian core topped with amethyst, blackstone on the sides, candles on the corners. */
    private void buildObelisk(WorldGenLevel level, int x, int z, int ox, int oz) {
        // Here ox and oz run from -1 to 1. The core rises to a cluster 6 above the floor; edge
        // cells get blackstone and corner cells get candles.
        final boolean cube = ox == 0 && oz == 0;
        set(level, x, cy + 1, z, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
        if (cube) {
            for (int i = 2; i <= 4; i++) set(level, x, cy + i, z, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            set(level, x, cy + 5, z, Blocks.AMETHYST_BLOCK.defaultBlockState());
            set(level, x, cy + 6, z, Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP));
        } else {
            set(level, x, cy + 2, z, ox == 0 || oz == 0
                    ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                    : candle(x, z));
        }
    }

    /** Pillar cell at offset (ox,oz) from the pillar's center: full stack on the center and arms, low base on the corners. */
    private void buildPillar(WorldGenLevel level, int x, int z, int ox, int oz) {
        // Corner cells get only a base block, yet still receive a capital and a candle at the top.
        final boolean center = ox == 0 && oz == 0;
        final boolean armed = Math.abs(ox) + Math.abs(oz) == 1;
        if (center || armed) {
            for (int i = 1; i <= PILLAR_HEIGHT; i++) {
                BlockState b = i <= 2 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                        : (i == 7 || i == 8) ? Blocks.CRYING_OBSIDIAN.defaultBlockState()
                        : Blocks.POLISHED_BASALT.defaultBlockState();
                set(level, x, cy + i, z, b);
            }
        } else if (Math.abs(ox) == 1 && Math.abs(oz) == 1) {
            set(level, x, cy + 1, z, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
        }
        // Capital: sea lantern and end rod on the center, lanterns on the arms, candles on the corners.
        set(level, x, cy + PILLAR_HEIGHT + 1, z, (Math.abs(ox) == 1 && Math.abs(oz) == 1
                ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.GILDED_BLACKSTONE).defaultBlockState());
        if (center) {
            set(level, x, cy + PILLAR_HEIGHT + 2, z, Blocks.SEA_LANTERN.defaultBlockState());
            set(level, x, cy + PILLAR_HEIGHT + 3, z, Blocks.END_ROD.defaultBlockState());
        } else if (Math.abs(ox) == 1 && Math.abs(oz) == 1) {
            set(level, x, cy + PILLAR_HEIGHT + 2, z, candle(x, z));
        } else if (armed) {
            set(level, x, cy + PILLAR_HEIGHT + 2, z, Blocks.SOUL_LANTERN.defaultBlockState());
        }
    }

    /** A lit purple candle with a position-dependent count of 1 to 4. */
    private BlockState candle(int x, int z) {
        // hash stays below 1, so the count is 1 to 4, inside the candle property's range.
        return Blocks.DYED_CANDLE.pick(DyeColor.PURPLE).defaultBlockState()
                .setValue(CandleBlock.CANDLES, 1 + (int) (hash(x, z, 14) * 4))
                .setValue(CandleBlock.LIT, true);
    }

    private static void set(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Flag 2: send to clients without neighbour updates.
        level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    /** Position hash in [0,1): pure math, no RNG state, unique per piece via the center salt. */
    private double hash(int x, int z, int salt) {
        // A pure function of position, salt and center, so a column hashed in different chunk
        // calls gets the same value. (cx << 20) ^ cz varies the pattern between islands.
        long h = (x * 341873128712L) ^ (z * 132897987541L) ^ (salt * -7046029254386353131L) ^ ((long) cx << 20) ^ cz;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h ^= h >>> 32;
        // Keeps the low 24 bits and divides by 2^24, giving [0, 1). Callers rely on the upper
        // bound: edge stays above 25 and candle counts stay at most 4.
        return (h & 0xFFFFFFL) / (double) 0x1000000L;
    }
}
