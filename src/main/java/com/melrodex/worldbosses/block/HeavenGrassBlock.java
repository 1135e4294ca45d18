package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Short grass of the sky meadows. Like tall grass it needs soil below, and besides the vanilla
 * soils it also grows on sky grass and sky soil; it pops off when that block goes.
 */
public class HeavenGrassBlock extends VegetationBlock {

	public static final MapCodec<HeavenGrassBlock> CODEC = simpleCodec(HeavenGrassBlock::new);

	public HeavenGrassBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends VegetationBlock> codec() {
		return CODEC;
	}

	@Override
	protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
		return state.is(ModBlocks.SKY_GRASS) || state.is(ModBlocks.SKY_SOIL) || super.mayPlaceOn(state, level, pos);
	}
}
