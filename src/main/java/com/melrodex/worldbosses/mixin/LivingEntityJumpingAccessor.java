/*
 * Gives read access to LivingEntity's jumping field through a getter that Mixin generates.
 */
package com.melrodex.worldbosses.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityJumpingAccessor {
    /**
     * Callers cast a LivingEntity to this interface to call it.
     */
    @Accessor("jumping")
    boolean worldbosses$isJumping();
}
