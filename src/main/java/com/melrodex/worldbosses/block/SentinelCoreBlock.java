package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.block.entity.SentinelCoreBlockEntity;
import com.melrodex.worldbosses.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Heart of a sentinel arena. Its block entity keeps a Shard Sentinel alive at the core.
 */
public class SentinelCoreBlock extends Block implements EntityBlock {

	public SentinelCoreBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new SentinelCoreBlockEntity(pos, state);
	}

	/**
	 * Only the server ticks the core; spawning and tracking the sentinel are server work.
	 */
	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
			BlockEntityType<T> type) {
		if (level.isClientSide() || type != ModBlockEntities.SENTINEL_CORE) {
			return null;
		}
		return (tickLevel, pos, tickState, blockEntity) -> SentinelCoreBlockEntity.serverTick(
				(ServerLevel) tickLevel, pos, tickState, (SentinelCoreBlockEntity) blockEntity);
	}
}
