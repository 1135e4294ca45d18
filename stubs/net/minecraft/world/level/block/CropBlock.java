// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop on farmland that ages by one step on some random ticks until its max age. */
public class CropBlock extends VegetationBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected MapCodec<? extends CropBlock> codec() { return simpleCodec(CropBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(getAgeProperty()); }

    protected IntegerProperty getAgeProperty() { return AGE; }

    public int getMaxAge() { return getAgeProperty().getMax(); }

    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }

    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }

    public final boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.getBlock() instanceof FarmlandBlock; }

    @Override
    protected boolean isRandomlyTicking(BlockState state) { return !isMaxAge(state); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Growth here is a flat one-in-three chance per random tick with no light check, unlike
        // Minecraft, which needs enough light and scales the chance by nearby farmland and
        // moisture.
        if (!isMaxAge(state) && random.nextInt(3) == 0) level.setBlock(pos, getStateForAge(getAge(state) + 1), UPDATE_CLIENTS);
    }
}
