package com.melrodex.worldbosses.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A soft cloud. Entities pass through it (the block has no collision), but while inside they sink
 * slowly and take no fall damage, so a cloud bank under a sky island catches whoever falls off.
 */
public class CloudBlock extends Block {

	/** Fastest fall speed inside a cloud, in blocks per tick. */
	private static final double MAX_SINK_SPEED = 0.12;
	/** Horizontal motion kept per tick inside a cloud. */
	private static final double DRAG = 0.9;

	public CloudBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
			InsideBlockEffectApplier effectApplier, boolean pastEdges) {
		Vec3 motion = entity.getDeltaMovement();
		// Only downward motion is slowed; jumping or flying up through a cloud is left alone.
		if (motion.y < -MAX_SINK_SPEED) {
			entity.setDeltaMovement(motion.x * DRAG, -MAX_SINK_SPEED, motion.z * DRAG);
		}
		entity.resetFallDistance();
	}

	/** Faces between two cloud blocks are not drawn, so a bank looks like one mass. */
	@Override
	protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
		return adjacent.is(this) || super.skipRendering(state, adjacent, direction);
	}
}
