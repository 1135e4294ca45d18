// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.attribute;

/** A value the environment (biome, dimension) gives at a position; defaultValue where nothing sets it. */
public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;

    public EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String name() {
        return this.name;
    }

    public T defaultValue() {
        return this.defaultValue;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
