// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft's beetroot, no randomTick override skips a third of growth ticks.
 */
public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock(Properties properties) { super(properties); }

    @Override
    protected MapCodec<? extends CropBlock> codec() { return simpleCodec(BeetrootBlock::new); }

    @Override
    protected IntegerProperty getAgeProperty() { return AGE; }
}
