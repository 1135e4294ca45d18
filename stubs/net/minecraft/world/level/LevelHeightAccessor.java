// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical extent of a level: blocks from getMinY() to getMaxY(), both included. */
public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    default int getMaxY() { return getMinY() + getHeight() - 1; }

    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }

    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

}
