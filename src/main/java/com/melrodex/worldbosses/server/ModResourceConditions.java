/*
 * Defines a Fabric resource condition of type "config" that lets data files load only when a named
 * config option allows it. The JSON names the option in its "option" field, and test passes that
 * name to WorldBossesConfig.recipeEnabled. register adds the type to Fabric's condition registry.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.resources.RegistryOps;

import org.jspecify.annotations.Nullable;

public final class ModResourceConditions {
    /**
     * The condition id is built with WorldBosses.id("config"), and data files refer to the
     * condition by that id.
     */
    public static final ResourceConditionType<ConfigCondition> CONFIG =
            ResourceConditionType.create(WorldBosses.id("config"), ConfigCondition.CODEC);

    private ModResourceConditions() {
    }

    public static void register() {
        ResourceConditions.register(CONFIG);
    }

    public record ConfigCondition(String option) implements ResourceCondition {
        public static final MapCodec<ConfigCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("option").forGetter(ConfigCondition::option)
        ).apply(i, ConfigCondition::new));

        @Override
        public ResourceConditionType<?> getType() {
            return CONFIG;
        }

        @Override
        public boolean test(RegistryOps.@Nullable RegistryInfoLookup registryInfo) {
            return WorldBossesConfig.recipeEnabled(option);
        }
    }
}
