// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

/** A random number source; create(seed) gives a reproducible sequence. */
public interface RandomSource {

    static RandomSource create() {
        return new SeededRandomSource(System.nanoTime() ^ Thread.currentThread().threadId() * 0x9E3779B97F4A7C15L);
    }

    static RandomSource create(long seed) {
        return new SeededRandomSource(seed);
    }

    /** A fresh source seeded from this one. */
    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** Uniform in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }

    /** Uniform in [min, max]. */
    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    /** Triangular around mean, spread either side. */
    default double triangle(double mean, double spread) {
        return mean + spread * (nextDouble() - nextDouble());
    }

    default float triangle(float mean, float spread) {
        return mean + spread * (nextFloat() - nextFloat());
    }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) nextInt();
    }
}
