// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.flag;

import java.util.Set;

/** A set of named feature flags. */
public record FeatureFlagSet(Set<String> flags) {
    public FeatureFlagSet {
        flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(this.flags);
    }

    public boolean contains(String flag) {
        return this.flags.contains(flag);
    }
}
