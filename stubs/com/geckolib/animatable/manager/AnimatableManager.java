// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;

import net.minecraft.world.entity.Entity;

/** The controllers of one animatable instance, by name, as registerControllers declared them. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar();
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.controllers) {
            controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    public AnimationController<T> getController(String name) {
        return controllers.get(name);
    }

    /** Triggers the named animation on the named controller; false if either is unknown. */
    public boolean tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<T> controller = controllers.get(controllerName);
        return controller != null && controller.tryTriggerAnimation(animName);
    }

    /** Evaluates every controller once; an entity counts as moving when it moved sideways since its last tick. */
    public void processControllers(T animatable) {
        boolean moving = animatable instanceof Entity e
                && Math.abs(e.getX() - e.xo) + Math.abs(e.getZ() - e.zo) > 1.0E-4;
        for (AnimationController<T> controller : controllers.values()) controller.process(animatable, moving);
    }

    /** Collects the controllers an animatable declares. */
    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?>... newControllers) {
            for (AnimationController<?> controller : newControllers) {
                for (AnimationController<?> existing : controllers) {
                    if (existing.getName().equals(controller.getName())) {
                        throw new IllegalArgumentException("Duplicate animation controller name: " + controller.getName());
                    }
                }
                controllers.add(controller);
            }
            return this;
        }

        public List<AnimationController<?>> getControllers() {
            return List.copyOf(controllers);
        }
    }
}
