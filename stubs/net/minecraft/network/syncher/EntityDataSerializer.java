// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.syncher;

/** The kind of value an entity data slot holds; copy() makes the copy kept by the other side. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> forValueType() {
        return new EntityDataSerializer<>() {
        };
    }
}
