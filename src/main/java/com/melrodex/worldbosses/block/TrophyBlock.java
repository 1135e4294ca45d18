/*
 * Gives a decorative block one horizontal facing: placement sets it from the placing player's
 * view, and the rotate and mirror overrides turn that facing along with the rest of a rotated or
 * mirrored structure.
 */
package com.melrodex.worldbosses.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Decorative boss trophy. It has no logic of its own beyond turning its front towards the player
 * who places it.
 */
public class TrophyBlock extends Block {

	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

	public TrophyBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// North is only the fallback state; placement by a player replaces it in
		// getStateForPlacement.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	/** The trophy's front faces the placing player. */
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The player's horizontal direction is the way they look, so its opposite points back at
		// them: a player looking north places a trophy facing south.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring becomes a rotation of the current facing, so a facing across the mirror plane
		// turns 180 degrees and one along it stays put.
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}
}
