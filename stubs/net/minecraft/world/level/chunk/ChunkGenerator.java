// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jspecify.annotations.Nullable;

/**
 * Makes a dimension's chunks: the base terrain of each column (getBaseColumn), then the structures
 * of the level's structure sets placed on a spread grid, the features of the chunk's biome, and
 * the chunk's first mobs (spawnOriginalMobs).
 */
public abstract class ChunkGenerator {
    /** Structures reach at most this many chunks from their start chunk. */
    private static final int STRUCTURE_REACH = 8;

    protected final BiomeSource biomeSource;
    private final List<StructurePlacement> structures = new ArrayList<>();
    private boolean structureSetsRead;
    private final Map<Structure, Map<Long, StructureStart>> starts = new HashMap<>();

    /** One structure start per spacing x spacing cell of chunks, at a seeded spot at least separation apart. */
    public record StructurePlacement(Holder<Structure> structure, int spacing, int separation, int salt) {
        ChunkPos candidate(long seed, int cellX, int cellZ) {
            RandomSource random = RandomSource.create(seed + cellX * 341873128712L + cellZ * 132897987541L + salt);
            int range = Math.max(1, spacing - separation);
            return new ChunkPos(cellX * spacing + random.nextInt(range), cellZ * spacing + random.nextInt(range));
        }
    }

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }

    /** The placements of the level's structure sets, read on first use. */
    private List<StructurePlacement> structures(ServerLevel level) {
        if (!structureSetsRead) {
            structureSetsRead = true;
            level.registryAccess().lookup(Registries.STRUCTURE_SET).ifPresent(sets -> sets.forEach(set ->
                    structures.add(new StructurePlacement(set.structure(), set.spacing(), set.separation(), set.salt()))));
        }
        return structures;
    }

    // --- terrain -------------------------------------------------------------

    /** The generated blocks of column (x, z), before structures and features. */
    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState);

    /** One above the highest base-terrain block matching the heightmap type. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        NoiseColumn column = getBaseColumn(x, z, level, randomState);
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            if (type.isOpaque().test(column.getBlock(y))) return y + 1;
        }
        return level.getMinY();
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return getBaseHeight(x, z, type, level, randomState) - 1;
    }

    /** Writes the base terrain of every column into the chunk. */
    public void fillChunk(ChunkAccess chunk, RandomState randomState) {
        LevelHeightAccessor height = chunk.getHeightAccessorForGeneration();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = chunk.getPos().getMinBlockX() + dx;
                int z = chunk.getPos().getMinBlockZ() + dz;
                NoiseColumn column = getBaseColumn(x, z, height, randomState);
                for (int y = height.getMinY(); y <= height.getMaxY(); y++) {
                    BlockState state = column.getBlock(y);
                    if (!state.isAir()) chunk.setBlockState(cursor.set(x, y, z), state);
                }
            }
        }
    }

    // --- structures ----------------------------------------------------------

    /** The start of the structure at chunk (generated once, then remembered). */
    public StructureStart getOrCreateStart(ServerLevel level, Structure structure, ChunkPos chunk) {
        return starts.computeIfAbsent(structure, s -> new HashMap<>()).computeIfAbsent(chunk.toLong(), k ->
                structure.generate(new Structure.GenerationContext(this, biomeSource, level.getChunkSource().randomState(), chunk,
                        level.getSeed(), level, structure.settings().biomePredicate())));
    }

    private boolean isStartChunk(StructurePlacement placement, long seed, ChunkPos chunk) {
        ChunkPos candidate = placement.candidate(seed, Math.floorDiv(chunk.x(), placement.spacing()), Math.floorDiv(chunk.z(), placement.spacing()));
        return candidate.equals(chunk);
    }

    /**
     * Adds to a newly made chunk: the starts that begin in it, the parts of nearby structures that
     * reach into it, then the features.
     */
    public void applyGeneration(ServerLevel level, LevelChunk chunk, WorldGenRegion region) {
        ChunkPos pos = chunk.getPos();
        long seed = level.getSeed();
        StructureManager structureManager = new StructureManager(region);
        RandomSource random = RandomSource.create(seed ^ pos.x() * 341873128712L ^ pos.z() * 132897987541L ^ 0x5DEECE66DL);
        BoundingBox chunkBox = new BoundingBox(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ(),
                pos.getMaxBlockX(), level.getMaxY(), pos.getMaxBlockZ());
        for (StructurePlacement placement : structures(level)) {
            Structure structure = placement.structure().value();
            if (isStartChunk(placement, seed, pos)) {
                StructureStart start = getOrCreateStart(level, structure, pos);
                if (start.isValid()) chunk.setStartForStructure(structure, start);
            }
            int spacing = placement.spacing();
            for (int cellX = Math.floorDiv(pos.x() - STRUCTURE_REACH, spacing); cellX <= Math.floorDiv(pos.x() + STRUCTURE_REACH, spacing); cellX++) {
                for (int cellZ = Math.floorDiv(pos.z() - STRUCTURE_REACH, spacing); cellZ <= Math.floorDiv(pos.z() + STRUCTURE_REACH, spacing); cellZ++) {
                    ChunkPos origin = placement.candidate(seed, cellX, cellZ);
                    if (origin.getChessboardDistance(pos) > STRUCTURE_REACH) continue;
                    StructureStart start = getOrCreateStart(level, structure, origin);
                    if (start.isValid() && start.getBoundingBox().intersects(chunkBox)) {
                        start.placeInChunk(region, structureManager, this, random, chunkBox, pos);
                    }
                }
            }
        }
        // The features of the biome at the chunk's middle, each try kept to columns whose biome lists it too.
        BlockPos middle = new BlockPos(pos.getMiddleBlockX(), region.getHeight(Heightmap.Types.WORLD_SURFACE_WG, pos.getMiddleBlockX(), pos.getMiddleBlockZ()), pos.getMiddleBlockZ());
        for (Holder<PlacedFeature> holder : region.getBiome(middle).value().features()) {
            PlacedFeature placement = holder.value();
            for (int i = 0; i < placement.count(); i++) {
                int x = pos.getMinBlockX() + random.nextInt(16);
                int z = pos.getMinBlockZ() + random.nextInt(16);
                int y = placement.heightmap() != null ? region.getHeight(placement.heightmap(), x, z)
                        : placement.minY() + random.nextInt(Math.max(1, placement.maxY() - placement.minY() + 1));
                BlockPos at = new BlockPos(x, y, z);
                if (region.getBiome(at).value().features().contains(holder)) placement.feature().value().place(region, this, random, at);
            }
        }
        spawnOriginalMobs(region);
    }

    /** The mobs a newly generated chunk starts with; none by default. */
    public void spawnOriginalMobs(WorldGenRegion region) {
    }

    /**
     * The nearest start (within searchRadius chunks) of any of the given structures placed by this
     * generator, with the structure; null when there is none.
     */
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structureSet,
                                                                              BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        ChunkPos here = new ChunkPos(pos);
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Holder<Structure> holder : structureSet) {
            for (StructurePlacement placement : structures(level)) {
                if (placement.structure().value() != holder.value()) continue;
                int spacing = placement.spacing();
                for (int cellX = Math.floorDiv(here.x() - searchRadius, spacing); cellX <= Math.floorDiv(here.x() + searchRadius, spacing); cellX++) {
                    for (int cellZ = Math.floorDiv(here.z() - searchRadius, spacing); cellZ <= Math.floorDiv(here.z() + searchRadius, spacing); cellZ++) {
                        ChunkPos origin = placement.candidate(level.getSeed(), cellX, cellZ);
                        if (origin.getChessboardDistance(here) > searchRadius) continue;
                        if (!getOrCreateStart(level, holder.value(), origin).isValid()) continue;
                        BlockPos located = new BlockPos(origin.getMinBlockX(), 0, origin.getMinBlockZ());
                        double dx = located.getX() - pos.getX();
                        double dz = located.getZ() - pos.getZ();
                        double distance = dx * dx + dz * dz;
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = Pair.of(located, holder);
                        }
                    }
                }
            }
        }
        return best;
    }
}
