// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable;

import com.geckolib.animatable.manager.AnimatableManager;

import net.minecraft.world.entity.Entity;

/** An animated entity; its animation state is kept under its entity id. */
public interface GeoEntity extends GeoAnimatable {
    /** Starts a triggerable animation on a controller; the controller remembers it as its last trigger. */
    default void triggerAnim(String controllerName, String animName) {
        AnimatableManager<?> manager = getAnimatableInstanceCache().getManagerForId(((Entity) this).getId());
        manager.tryTriggerAnimation(controllerName, animName);
    }
}
