package com.melrodex.worldbosses.world.structure;

import com.melrodex.worldbosses.registry.ModStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.QuartPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * A small realm settlement: a central plaza, a handful of houses facing it,
 * fields and a pen, laid out on fairly level ground around the plaza.
 */
public class RealmVillageStructure extends Structure {
    /** The two realms; each picks the matching piece family. */
    public enum Style implements StringRepresentable {
        GNOME("gnome"),
        NYMPH("nymph");

        public static final Codec<Style> CODEC = StringRepresentable.fromEnum(Style::values);
        private final String name;

        Style(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public static final MapCodec<RealmVillageStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Style.CODEC.fieldOf("style").forGetter(s -> s.style)
    ).apply(i, RealmVillageStructure::new));

    /** Offsets around the chunk centre tried in order. */
    private static final int[][] CANDIDATES = {
            {0, 0}, {16, 0}, {-16, 0}, {0, 16}, {0, -16},
            {16, 16}, {-16, -16}, {16, -16}, {-16, 16}
    };
    /** Surface heights below this are rejected. */
    private static final int MIN_ISLAND_Y = 8;
    /** Maximum height difference between the plaza and a placed part or
     *  path point. */
    private static final int LAYER_TOLERANCE = 7;
    /** Parts that can't be seated are skipped, but the village needs at least
     *  this many houses. */
    private static final int MIN_HOUSES = 3;

    private final Style style;

    public RealmVillageStructure(StructureSettings settings, Style style) {
        super(settings);
        this.style = style;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();

        // Candidates are tried in order, so the chunk's own centre wins whenever it qualifies; the
        // rest sit one chunk away on each axis and diagonal.
        for (int[] offset : CANDIDATES) {
            int x = chunk.getMiddleBlockX() + offset[0];
            int z = chunk.getMiddleBlockZ() + offset[1];
            int floorY = height(context, x, z);

            // The plaza spot must sit above MIN_ISLAND_Y, be level to within 2 blocks on a
            // radius-5 ring and lie in an allowed biome before any layout is attempted.
            if (floorY < MIN_ISLAND_Y || !level(context, x, z, floorY, 5, 2) || !validBiome(context, x, floorY, z)) {
                continue;
            }
            // The whole layout is worked out here, once, from the context random. The stub only
            // replays the finished list, and an empty plan sends the search on to the next
            // candidate.
            List<StructurePiece> plan = plan(context, new BlockPos(x, floorY, z));
            if (!plan.isEmpty()) {
                return Optional.<GenerationStub>of(new GenerationStub(new BlockPos(x, floorY, z),
                        builder -> RealmVillageStructure.addAll(builder, plan)));
            }
        }
        return Optional.empty();
    }

    /** Adds every planned piece to the builder. */
    private static void addAll(StructurePiecesBuilder builder, List<StructurePiece> plan) {
        plan.forEach(builder::addPiece);
    }

    /** A planted part as a circle footprint; lots must not overlap. */
    private record Site(int x, int z, int radius) {
        boolean overlaps(int ox, int oz, int oradius) {
            int dx = ox - x, dz = oz - z;
            // Two blocks of clearance are kept between footprints. Example: a radius-3 house
            // beside the radius-6 plaza must sit at least 11 blocks from the plaza centre, since
            // dx²+dz² must reach 121.
            return dx * dx + dz * dz < (radius + oradius + 2) * (radius + oradius + 2);
        }
    }

    private enum Part { HOUSE, FIELD, PEN }

    /**
     * Lays out the settlement: houses (more for gnomes than for nymphs), two
     * fields and a pen are shuffled and spread at roughly even angles around
     * the plaza, and paths connect the houses and the pen back to the plaza.
     * Parts that can't be seated are skipped; the plan still has to clear
     * {@link #MIN_HOUSES}.
     */
    private List<StructurePiece> plan(GenerationContext context, BlockPos anchor) {
        RandomSource random = context.random();
        List<Part> parts = new ArrayList<>();
        // Gnome villages get 4 to 6 houses, nymph villages 3 to 5.
        int houses = style == Style.GNOME ? 4 + random.nextInt(3) : 3 + random.nextInt(3);
        for (int i = 0; i < houses; i++) parts.add(Part.HOUSE);
        parts.add(Part.FIELD);
        parts.add(Part.FIELD);
        parts.add(Part.PEN);
        // Fisher-Yates shuffle with the world-gen random.
        for (int i = parts.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Part swap = parts.get(i);
            parts.set(i, parts.get(j));
            parts.set(j, swap);
        }

        List<StructurePiece> pieces = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
        // Reserves the plaza footprint so no part is seated on it.
        sites.add(new Site(anchor.getX(), anchor.getZ(), 6));
        pieces.add(style == Style.GNOME ? GnomeVillagePiece.well(anchor) : NymphVillagePiece.plaza(anchor));

        int placedHouses = 0;
        double base = random.nextDouble() * Math.PI * 2;
        // Parts share the circle evenly. With 8 parts the step is 45°, and each angle is then
        // jittered by up to ±20% of a step, here ±9°.
        double step = Math.PI * 2 / parts.size();

        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            double angle = base + i * step + (random.nextDouble() - 0.5) * step * 0.4;
            // This is drawn for every part, though only houses use it; one house in three is size
            // 4.
            int houseSize = random.nextInt(3) == 0 ? 4 : 3;
            int radius = switch (part) {
                case HOUSE -> style == Style.GNOME ? GnomeVillagePiece.capRadius(houseSize)
                        : NymphVillagePiece.roofRadius(houseSize);
                case FIELD -> 5;
                case PEN -> 5;
            };
            // The search starts 12 blocks beyond the part's radius and moves out in 3-block steps
            // up to 34. If no distance qualifies, the part is dropped. Example: radius 5 tries 17,
            // 20, ... 32.
            int seatRadius = 12 + radius;

            // Walk outward from the plaza until the ground qualifies, so hills
            // just push a building further out.
            for (int distance = seatRadius; distance <= 34; distance += 3) {
                int x = anchor.getX() + (int) Math.round(Math.cos(angle) * distance);
                int z = anchor.getZ() + (int) Math.round(Math.sin(angle) * distance);
                int y = height(context, x, z);
                // Houses accept 3 blocks of unevenness and fields and pens 2, sampled on a ring
                // one block inside the part's radius.
                if (Math.abs(y - anchor.getY()) > LAYER_TOLERANCE
                        || !level(context, x, z, y, radius - 1, part == Part.HOUSE ? 3 : 2)
                        || !validBiome(context, x, y, z)
                        || sites.stream().anyMatch(site -> site.overlaps(x, z, radius))) {
                    continue;
                }

                // Every part is turned to face the plaza.
                Direction facing = Direction.getApproximateNearest(
                        anchor.getX() - x, 0, anchor.getZ() - z);
                BlockPos at = new BlockPos(x, y, z);
                // The site is recorded before the piece is added, so later parts keep clear of it.
                sites.add(new Site(x, z, radius));

                switch (part) {
                    case HOUSE -> {
                        pieces.add(style == Style.GNOME
                                ? GnomeVillagePiece.house(at, houseSize, facing, random.nextInt(3) == 0)
                                : NymphVillagePiece.pavilion(at, houseSize, facing));
                        // path from the plaza edge to the doorstep
                        int[] trail = path(context, anchor,
                                at.relative(facing, houseSize + 1));
                        // The doorstep is houseSize + 1 blocks from the house centre toward the
                        // plaza. The trail is empty when that point lies within 6 blocks of the
                        // plaza or every point breaks LAYER_TOLERANCE, and then no path piece is
                        // added.
                        if (trail.length > 0) pieces.add(pathPiece(trail));
                        placedHouses++;
                    }
                    case FIELD -> pieces.add(style == Style.GNOME
                            ? GnomeVillagePiece.field(at, facing, random.nextInt(4))
                            : NymphVillagePiece.garden(at, facing));
                    case PEN -> {
                        pieces.add(style == Style.GNOME
                                ? GnomeVillagePiece.pen(at, facing)
                                : NymphVillagePiece.meadow(at, facing));
                        // The pen's path ends 5 blocks toward the plaza, which matches the pen's
                        // radius.
                        int[] trail = path(context, anchor,
                                at.relative(facing, 5));
                        if (trail.length > 0) pieces.add(pathPiece(trail));
                    }
                }
                // Only the first distance that seats the part is used.
                break;
            }
        }

        // Fewer than MIN_HOUSES seated houses discards the whole layout. The empty list is the
        // failure signal that findGenerationPoint checks.
        return placedHouses >= MIN_HOUSES ? pieces : List.of();
    }

    private StructurePiece pathPiece(int[] trail) {
        return style == Style.GNOME ? GnomeVillagePiece.path(trail) : NymphVillagePiece.path(trail);
    }

    /** A flat list of (x, y, z) triples along a straight line from near the
     *  plaza out to the doorstep, following the terrain height and skipping
     *  points too far above or below the plaza. */
    private static int[] path(GenerationContext context, BlockPos plaza, BlockPos doorstep) {
        double dx = doorstep.getX() - plaza.getX(), dz = doorstep.getZ() - plaza.getZ();
        // When the doorstep lies within 6 blocks, the loop below never runs, so a zero length
        // never reaches the division.
        double length = Math.sqrt(dx * dx + dz * dz);
        List<Integer> points = new ArrayList<>();
        // MIN_VALUE ensures the first point is never taken for a repeat.
        int lastX = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE;
        // Starting at t = 6 keeps the path off the plaza's radius-6 footprint. A 0.7 step is under
        // one block, so no cell on the line is skipped, and repeats caused by rounding are
        // dropped.
        for (double t = 6; t <= length; t += 0.7) {
            int x = plaza.getX() + (int) Math.round(dx / length * t);
            int z = plaza.getZ() + (int) Math.round(dz / length * t);
            if (x == lastX && z == lastZ) continue;
            lastX = x;
            lastZ = z;
            int y = height(context, x, z);
            // Points too high or low are left out, so the trail may have gaps.
            if (Math.abs(y - plaza.getY()) > LAYER_TOLERANCE) continue;
            points.add(x);
            points.add(y);
            points.add(z);
        }
        return points.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int height(GenerationContext context, int x, int z) {
        // This asks the generator for the predicted surface, so it works before the chunk itself
        // has been generated.
        return context.chunkGenerator().getFirstOccupiedHeight(x, z,
                Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
    }

    /**
     * Only the eight ring points are compared with y; the centre column itself is not sampled.
     */
    private static boolean level(GenerationContext context, int x, int z, int y, int r, int maxDiff) {
        // A ring at 0.7r catches terrain the axis points miss.
        int d = Math.max(1, r * 7 / 10);
        // Example: r = 4 gives diagonals at d = 2, and r = 1 still samples diagonals at 1.
        int[][] samples = {{r, 0}, {-r, 0}, {0, r}, {0, -r},
                {d, d}, {-d, -d}, {d, -d}, {-d, d}};
        for (int[] s : samples) {
            if (Math.abs(height(context, x + s[0], z + s[1]) - y) > maxDiff) return false;
        }
        return true;
    }

    /** Checks the structure's biome filter at the given block position. */
    private static boolean validBiome(GenerationContext context, int x, int y, int z) {
        // QuartPos maps block coordinates onto the 4-block biome grid.
        return context.validBiome().test(context.biomeResolver().getNoiseBiome(
                QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z)));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.REALM_VILLAGE;
    }
}
