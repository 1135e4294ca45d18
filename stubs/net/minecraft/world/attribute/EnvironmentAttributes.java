// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.attribute;

import net.minecraft.world.level.biome.MobSpawnSettings;

public final class EnvironmentAttributes {
    /** The biome's mob spawn settings; a reader answers it from the biome at the position. */
    public static final EnvironmentAttribute<MobSpawnSettings> NATURAL_MOB_SPAWNS = new EnvironmentAttribute<>("natural_mob_spawns", null);
    /** Chance per pass of a creature group at world generation; a reader answers it from the biome. */
    public static final EnvironmentAttribute<Float> CREATURE_WORLD_GEN_SPAWN_PROBABILITY = new EnvironmentAttribute<>("creature_world_gen_spawn_probability", 0.1F);

    private EnvironmentAttributes() {
    }
}
