// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a merchant wants: count of an item. */
public record ItemCost(Item item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem(), count);
    }

    public ItemCost(ItemLike item) {
        this(item.asItem(), 1);
    }

    public ItemStack itemStack() {
        return new ItemStack(this.item, this.count);
    }

    public boolean test(ItemStack stack) {
        return stack.is(this.item);
    }
}
