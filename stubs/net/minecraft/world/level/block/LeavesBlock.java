// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    private final net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer ambientSound;

    public LeavesBlock(net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer ambientSound, Properties properties) {
        super(properties);
        this.ambientSound = ambientSound;
        registerDefaultState(stateDefinition.any().setValue(DISTANCE, 7).setValue(PERSISTENT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's leaves also have WATERLOGGED and decay on random ticks when far from logs;
        // this stub has neither.
        builder.add(DISTANCE, PERSISTENT);
    }
}
