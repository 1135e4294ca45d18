// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's item cooldowns, per item, counted in ticks (tick() advances them). */
public class ItemCooldowns {
    private final Map<Item, long[]> cooldowns = new HashMap<>();
    private long tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    /** Share of the cooldown still to run, 1 just after it started and 0 when over. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        long[] cooldown = this.cooldowns.get(stack.getItem());
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown[1] - cooldown[0];
        float left = cooldown[1] - (this.tickCount + partialTick);
        return total <= 0.0F ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void addCooldown(ItemStack stack, int ticks) {
        this.cooldowns.put(stack.getItem(), new long[] {this.tickCount, this.tickCount + ticks});
    }

    public void removeCooldown(Item item) {
        this.cooldowns.remove(item);
    }

    public void tick() {
        this.tickCount++;
        this.cooldowns.values().removeIf(cooldown -> cooldown[1] <= this.tickCount);
    }
}
