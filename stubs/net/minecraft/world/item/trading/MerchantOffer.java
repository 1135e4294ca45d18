// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: a cost, a result, a use limit, the merchant xp it gives and its price multiplier. */
public class MerchantOffer {
    private final ItemCost costA;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int uses;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() {
        return this.costA;
    }

    public ItemStack getCostA() {
        return this.costA.itemStack();
    }

    public ItemStack getResult() {
        return this.result;
    }

    /** A fresh copy of the result for the buyer. */
    public ItemStack assemble() {
        return this.result.copy();
    }

    public int getUses() {
        return this.uses;
    }

    public int getMaxUses() {
        return this.maxUses;
    }

    public int getXp() {
        return this.xp;
    }

    public float getPriceMultiplier() {
        return this.priceMultiplier;
    }

    public boolean isOutOfStock() {
        return this.uses >= this.maxUses;
    }

    public void increaseUses() {
        this.uses++;
    }

    public void resetUses() {
        this.uses = 0;
    }

    public boolean satisfiedBy(ItemStack offered) {
        return !isOutOfStock() && this.costA.test(offered) && offered.getCount() >= this.costA.count();
    }

    /** Takes the cost from the offered stack when it satisfies the trade. */
    public boolean take(ItemStack offered) {
        if (!satisfiedBy(offered)) {
            return false;
        }
        offered.shrink(this.costA.count());
        return true;
    }
}
