// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** The same biome everywhere. */
public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) { return biome; }
}
