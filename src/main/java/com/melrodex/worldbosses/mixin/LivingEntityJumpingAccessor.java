package com.melrodex.worldbosses.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityJumpingAccessor {
    /**
     * Read-only accessor; the worldbosses$ prefix avoids name clashes with other mixins.
     */
    @Accessor("field_6282")
    boolean worldbosses$isJumping();
}
