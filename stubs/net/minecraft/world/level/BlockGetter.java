// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    /**
     * A default read from the block state here; in Minecraft BlockGetter leaves getFluidState
     * abstract.
     */
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of(type.cast(be)) : Optional.empty();
    }

}
