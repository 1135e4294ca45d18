// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told by broadcastChanges about every slot and data value that changed since the last call. */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int dataIndex, int value);
}
