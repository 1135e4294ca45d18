// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
