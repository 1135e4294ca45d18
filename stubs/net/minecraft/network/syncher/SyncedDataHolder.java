// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.syncher;

/** The owner of a SynchedEntityData (an entity); told when a slot's value changes. */
public interface SyncedDataHolder {
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }
}
