// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

import java.util.Random;

/** RandomSource over java.util.Random: the same seed gives the same sequence. */
public final class SeededRandomSource implements RandomSource {
    private final Random random;

    public SeededRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override public RandomSource fork() { return new SeededRandomSource(random.nextLong()); }
    @Override public void setSeed(long seed) { random.setSeed(seed); }
    @Override public int nextInt() { return random.nextInt(); }

    @Override
    public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive: " + bound);
        return random.nextInt(bound);
    }

    @Override public long nextLong() { return random.nextLong(); }
    @Override public boolean nextBoolean() { return random.nextBoolean(); }
    @Override public float nextFloat() { return random.nextFloat(); }
    @Override public double nextDouble() { return random.nextDouble(); }
    @Override public double nextGaussian() { return random.nextGaussian(); }
}
