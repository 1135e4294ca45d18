// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** A property over (a subset of) an enum's constants, named by their serialized names. */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("No values for " + name);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, Arrays.asList(values));
    }

    @Override
    public List<T> getPossibleValues() { return values; }

    @Override
    public String getName(T value) {
        return value instanceof StringRepresentable s ? s.getSerializedName() : value.name().toLowerCase(Locale.ROOT);
    }
}
