package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Berry bush of the umbral realm, planted from gloomberries. It ages 0 to 3 on random ticks (no
 * light needed, it grows in the gloom) or with bone meal, and from age 2 a right-click picks its
 * berries and sets it back to age 1.
 */
public class GloomberryBushBlock extends VegetationBlock implements BonemealableBlock {

	public static final MapCodec<GloomberryBushBlock> CODEC = simpleCodec(GloomberryBushBlock::new);
	public static final int MAX_AGE = 3;
	public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

	/** One random tick in this many advances the age. */
	private static final int GROWTH_CHANCE = 5;

	public GloomberryBushBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(AGE, 0));
	}

	@Override
	protected MapCodec<? extends VegetationBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AGE);
	}

	/** Grows on the umbral soils as well as on the vanilla ones. */
	@Override
	protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
		return state.is(ModBlocks.SHADOW_GRASS) || state.is(ModBlocks.SHADOW_SOIL) || super.mayPlaceOn(state, level, pos);
	}

	/** Random ticks arrive because ModBlocks gives this bush randomTicks(). */
	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		int age = state.getValue(AGE);
		if (age < MAX_AGE && random.nextInt(GROWTH_CHANCE) == 0) {
			level.setBlock(pos, state.setValue(AGE, age + 1), 2);
		}
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Bone meal on an unripe bush is left to the bone meal item, which calls performBonemeal.
		if (state.getValue(AGE) < MAX_AGE && stack.is(Items.BONE_MEAL)) {
			return InteractionResult.PASS;
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hitResult) {
		int age = state.getValue(AGE);
		if (age < 2) {
			return super.useWithoutItem(state, level, pos, player, hitResult);
		}
		if (!level.isClientSide()) {
			// One or two berries, plus one more from a ripe bush.
			int count = 1 + level.getRandom().nextInt(2) + (age == MAX_AGE ? 1 : 0);
			popResource(level, pos, new ItemStack(ModItems.GLOOMBERRIES, count));
			level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
					1.0F, 0.8F + level.getRandom().nextFloat() * 0.4F);
			level.setBlock(pos, state.setValue(AGE, 1), 2);
			level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
		return state.getValue(AGE) < MAX_AGE;
	}

	@Override
	public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
		return true;
	}

	@Override
	public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		int age = Math.min(MAX_AGE, state.getValue(AGE) + 1);
		level.setBlock(pos, state.setValue(AGE, age), 2);
	}
}
