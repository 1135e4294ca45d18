// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class AmethystClusterBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public AmethystClusterBlock(Properties properties) {
        super(properties);
        // Only FACING is registered here; Minecraft's cluster also registers WATERLOGGED.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
