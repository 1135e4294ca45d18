// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;

/** Reads environment attributes at a position; levels implement it from their biomes. */
public interface EnvironmentAttributeReader {
    <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos);
}
