// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util.random;

/** A value with a non-negative weight. */
public record Weighted<T>(T value, int weight) {
    public Weighted {
        if (weight < 0) throw new IllegalArgumentException("Weight should be >= 0: " + weight);
    }
}
