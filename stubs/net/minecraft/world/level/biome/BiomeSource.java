// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Gives the biome at quart (4-block) coordinates. */
public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}
