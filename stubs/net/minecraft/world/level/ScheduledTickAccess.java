// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public interface ScheduledTickAccess {
    /** Runs the block's tick at pos after delay game ticks, if the block is still there then. */
    void scheduleTick(BlockPos pos, Block block, int delay);
}
