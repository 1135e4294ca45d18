// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

/** A flower, with the effect (and its length in seconds) it gives in a suspicious stew. */
public class FlowerBlock extends VegetationBlock {
    private final Holder<MobEffect> effect;
    private final float seconds;

    public FlowerBlock(Holder<MobEffect> effect, float seconds, Properties properties) {
        super(properties);
        this.effect = effect;
        this.seconds = seconds;
    }

    @Override
    protected MapCodec<? extends VegetationBlock> codec() { return MapCodec.unit(() -> new FlowerBlock(effect, seconds, Properties.of())); }
}
