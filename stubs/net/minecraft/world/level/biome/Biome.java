// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.biome;

/** A biome: here, the mobs that spawn in it and its temperature. */
public final class Biome {
    private final MobSpawnSettings mobSettings;
    private final float temperature;

    public Biome(MobSpawnSettings mobSettings, float temperature) {
        this.mobSettings = mobSettings;
        this.temperature = temperature;
    }

    public MobSpawnSettings getMobSettings() { return mobSettings; }

    public float getBaseTemperature() { return temperature; }
}
