/*
 * Describes one cache reward. createStack never makes an empty stack, because counts below 1
 * become 1.
 */
package com.melrodex.worldbosses.server;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record CacheReward(CacheRarity rarity, String label, Item item, int count, int xpBonus) {
    public ItemStack createStack() {
        return new ItemStack(this.item, Math.max(1, this.count));
    }
}
