/*
 * Holds only the registry key for the worldbreaker dimension; nothing here registers a dimension,
 * and the key just names a level to look up.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ModDimensions {
    public static final ResourceKey<Level> WORLDBREAKER = ResourceKey.create(
            Registries.DIMENSION,
            WorldBosses.id("worldbreaker")
    );

    /**
     * Blocks instantiation; the class only holds a constant.
     */
    private ModDimensions() {}
}
