// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** Flags as in Block.UPDATE_*; returns false when nothing changed. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean addFreshEntity(Entity entity);

}
