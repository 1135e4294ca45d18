// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome: here, the mobs that spawn in it and the features that decorate its chunks. */
public final class Biome {
    private final MobSpawnSettings mobSettings;
    private final List<Holder<PlacedFeature>> features;

    public Biome(MobSpawnSettings mobSettings) { this(mobSettings, List.of()); }

    public Biome(MobSpawnSettings mobSettings, List<Holder<PlacedFeature>> features) {
        this.mobSettings = mobSettings;
        this.features = List.copyOf(features);
    }

    public MobSpawnSettings getMobSettings() { return mobSettings; }

    /** The placed features, in the order they are placed. */
    public List<Holder<PlacedFeature>> features() { return features; }
}
