// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jspecify.annotations.Nullable;

/**
 * A 16-wide column of blocks stored in 16x16x16 sections (allocated on first write), with its
 * block entities, structure starts and inhabited time.
 */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    private final BlockState[][] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private long inhabitedTime;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.heightAccessor = heightAccessor;
        this.sections = new BlockState[(heightAccessor.getHeight() + 15) >> 4][];
    }

    public ChunkPos getPos() { return chunkPos; }

    public LevelHeightAccessor getHeightAccessorForGeneration() { return heightAccessor; }

    public int getMinY() { return heightAccessor.getMinY(); }

    public int getMaxY() { return heightAccessor.getMaxY(); }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    public BlockState getBlockState(BlockPos pos) { return getBlockState(pos.getX(), pos.getY(), pos.getZ()); }

    public BlockState getBlockState(int x, int y, int z) {
        int s = (y - heightAccessor.getMinY()) >> 4;
        // Below or above the height range this gives void air, where Minecraft's chunk gives plain
        // air.
        if (y < heightAccessor.getMinY() || s >= sections.length) return Blocks.VOID_AIR.defaultBlockState();
        BlockState[] section = sections[s];
        BlockState state = section == null ? null : section[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state; returns the previous state, or null when nothing changed. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state) {
        int y = pos.getY();
        int s = (y - heightAccessor.getMinY()) >> 4;
        if (y < heightAccessor.getMinY() || s >= sections.length) return null;
        // Unlike Minecraft's chunk, setting a state here neither creates nor removes block
        // entities and updates no stored heightmaps.
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (sections[s] == null) {
            if (state.isAir()) return null;
            sections[s] = new BlockState[4096];
        }
        sections[s][index(pos.getX(), y, pos.getZ())] = state.isAir() && state.getBlock() == Blocks.AIR ? null : state;
        return old;
    }

    /** Visits every non-air block (world positions). */
    public void forEachBlock(BiConsumer<BlockPos, BlockState> visitor) {
        for (int s = 0; s < sections.length; s++) {
            BlockState[] section = sections[s];
            if (section == null) continue;
            for (int i = 0; i < section.length; i++) {
                if (section[i] == null) continue;
                int y = heightAccessor.getMinY() + (s << 4) + (i >> 8);
                visitor.accept(new BlockPos(chunkPos.getMinBlockX() + (i & 15), y, chunkPos.getMinBlockZ() + ((i >> 4) & 15)), section[i]);
            }
        }
    }

    /** Number of sections holding at least one stored block (used for random ticks). */
    public boolean hasSection(int sectionIndex) { return sectionIndex >= 0 && sectionIndex < sections.length && sections[sectionIndex] != null; }

    public int getSectionsCount() { return sections.length; }

    /** Heightmap value: one above the highest block matching the type, or the level's min y. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        int x = chunkPos.getMinBlockX() + (localX & 15);
        int z = chunkPos.getMinBlockZ() + (localZ & 15);
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s] == null) continue;
            int base = heightAccessor.getMinY() + (s << 4);
            for (int y = base + 15; y >= base; y--) {
                // Gives one above the highest matching block, where Minecraft's chunk gives that
                // block's own y.
                if (type.isOpaque().test(getBlockState(x, y, z))) return y + 1;
            }
        }
        // An empty column gives the level's min y here, where Minecraft's chunk gives one below
        // it.
        return heightAccessor.getMinY();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public @Nullable StructureStart getStartForStructure(Structure structure) { return structureStarts.get(structure); }

    public void setStartForStructure(Structure structure, StructureStart start) { structureStarts.put(structure, start); }

    public Map<Structure, StructureStart> getAllStarts() { return structureStarts; }

    public long getInhabitedTime() { return inhabitedTime; }

    public void incrementInhabitedTime(long amount) { inhabitedTime += amount; }
}
