// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

/** A biome: here, the mobs that spawn in it. */
public final class Biome {
    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) { this.mobSettings = mobSettings; }

    public MobSpawnSettings getMobSettings() { return mobSettings; }
}
