// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity drawn as an item (thrown items, bolts). */
public interface ItemSupplier {
    ItemStack getItem();
}
