// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen;

/** The seeded state world generation samples from. */
public final class RandomState {
    private final long seed;

    public RandomState(long seed) { this.seed = seed; }

    public long seed() { return seed; }
}
