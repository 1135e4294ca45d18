// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Which mobs spawn, per category, with their weights and group sizes. */
public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(0.1F, Map.of());

    private final float creatureProbability;
    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    public MobSpawnSettings(float creatureProbability, Map<MobCategory, WeightedList<SpawnerData>> spawners) {
        this.creatureProbability = creatureProbability;
        this.spawners = spawners.isEmpty() ? Map.of() : new EnumMap<>(spawners);
    }

    /** Chance per pass of rolling a creature group when a chunk is generated. */
    public float getCreatureProbability() { return creatureProbability; }

    public WeightedList<SpawnerData> getMobsToSpawn(MobCategory category) {
        WeightedList<SpawnerData> list = spawners.get(category);
        return list != null ? list : WeightedList.of();
    }

    /** One spawn entry: the type and how many come in a group. */
    public record SpawnerData(EntityType<?> type, IntProvider count) {
    }
}
