// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Flat terrain: the given layers stacked upward from the level's lowest y, air above. */
public class FlatLevelSource extends ChunkGenerator {
    private final List<BlockState> layers;

    public FlatLevelSource(BiomeSource biomeSource, List<BlockState> layers) {
        super(biomeSource);
        this.layers = List.copyOf(layers);
    }

    public List<BlockState> layers() { return layers; }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] column = new BlockState[Math.min(layers.size(), level.getHeight())];
        for (int i = 0; i < column.length; i++) column[i] = layers.get(i);
        return new NoiseColumn(level.getMinY(), column);
    }
}
