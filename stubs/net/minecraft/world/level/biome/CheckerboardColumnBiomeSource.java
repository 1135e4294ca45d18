// Stand-in for Minecraft's checkerboard biome source, written for this project (see README.md).
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;

/** The listed biomes in turn over squares of 2^scale chunks, the same at every height. */
public class CheckerboardColumnBiomeSource extends BiomeSource {
    private final List<Holder<Biome>> biomes;
    private final int scale;

    public CheckerboardColumnBiomeSource(List<Holder<Biome>> biomes, int scale) {
        if (biomes.isEmpty()) throw new IllegalArgumentException("A checkerboard needs at least one biome");
        this.biomes = List.copyOf(biomes);
        this.scale = scale;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int squareX = quartX >> (scale + 2);
        int squareZ = quartZ >> (scale + 2);
        return biomes.get(Math.floorMod(squareX + squareZ, biomes.size()));
    }
}
