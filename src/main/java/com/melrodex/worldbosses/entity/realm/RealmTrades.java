/*
 * Holds the realm gnome's and nymph's trade tables and rolls offers from them. A static block
 * fills a map keyed by "gnome/selling", "gnome/buying", "nymph/selling" and "nymph/buying", each
 * key pointing at a pool of trades plus a count to draw. Calling add with one of those keys copies
 * that pool and draws distinct trades at random. Each drawn trade then becomes a new MerchantOffer
 * in the caller's list. The map is filled once when the class loads and only read after that.
 */
package com.melrodex.worldbosses.entity.realm;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;

/**
 * Where the realm gnome and nymph find their stock. Both work alike —
 * a set of trades is kept here, and up to "amount" of them are rolled
 * into the merchant's offers.
 */
public final class RealmTrades {

    private RealmTrades() {}

    /**
     * One offer template: the item and count the merchant wants, a supplier of the stack it gives,
     * and the maximum uses, xp and discount handed to MerchantOffer unchanged.
     */
    private record Trade(
            Supplier<ItemLike> wants, int wantCount,
            Supplier<ItemStack> gives, int maxUses, int xp, float discount) {

        /**
         * Both suppliers are called here rather than when the table is built, so each offer gets
         * its own fresh stack. The items are also looked up only once an offer is made, not at
         * class load.
         */
        MerchantOffer offer() {
            return new MerchantOffer(
                    new ItemCost(wants.get(), wantCount), gives.get(),
                    maxUses, xp, discount);
        }
    }

    /**
     * amount is how many trades one add call draws from the list; it is not a limit on the list's
     * size.
     */
    private record TradeSet(int amount, List<Trade> trades) {}

    /**
     * Filled only by the static block below; add reads it but never changes it.
     */
    private static final Map<String, TradeSet> SETS = new HashMap<>();

    static {
        // the gnome sells realm goods for emeralds ...
        SETS.put("gnome/selling", new TradeSet(4, List.of(
                trade(() -> Items.EMERALD, 12, () -> new ItemStack(ModItems.TERRANITE), 4, 2, 0.05f),
                trade(() -> Items.EMERALD, 16, () -> new ItemStack(ModItems.UMBRITE), 3, 2, 0.05f),
                trade(() -> Items.EMERALD, 16, () -> new ItemStack(ModItems.CAELESTINE), 3, 2, 0.05f),
                trade(() -> Items.EMERALD, 32, () -> new ItemStack(ModItems.PRIMORDIUM_INGOT), 1, 2, 0.05f),
                trade(() -> Items.EMERALD, 2, () -> new ItemStack(ModItems.GLOOMBERRIES, 3), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.CLOUDBLOOM), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.SUNSTAR), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.SHADEBELL), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.NIGHTBLOOM), 6, 2, 0.05f)
        )));
        // ... and buys goods for emeralds
        SETS.put("gnome/buying", new TradeSet(2, List.of(
                trade(() -> Items.WHEAT, 20, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f),
                trade(() -> ModItems.GLOOMBERRIES, 16, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f),
                trade(() -> Items.GOLD_NUGGET, 9, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f),
                trade(() -> Items.BONE, 12, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f)
        )));
        // the nymph sells heaven blocks, plants and potions for emeralds ...
        SETS.put("nymph/selling", new TradeSet(5, List.of(
                trade(() -> Items.EMERALD, 12, () -> new ItemStack(ModItems.CAELESTINE), 4, 2, 0.05f),
                trade(() -> Items.EMERALD, 2, () -> new ItemStack(ModBlocks.CLOUD_BLOCK, 4), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 2, () -> new ItemStack(ModBlocks.GOLDLEAF_LOG, 4), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.GOLDLEAF_LEAVES, 4), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.SKY_STONE, 8), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.HEAVEN_GRASS, 4), 8, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.CLOUDBLOOM, 2), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 1, () -> new ItemStack(ModBlocks.SUNSTAR, 2), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 3, () -> new ItemStack(Items.GOLDEN_CARROT, 2), 6, 2, 0.05f),
                trade(() -> Items.EMERALD, 4, () -> PotionContents.createItemStack(Items.POTION, Potions.LONG_SLOW_FALLING), 3, 3, 0.05f),
                trade(() -> Items.EMERALD, 8, () -> PotionContents.createItemStack(Items.POTION, Potions.REGENERATION), 2, 4, 0.05f)
        )));
        // ... and buys goods for emeralds
        SETS.put("nymph/buying", new TradeSet(2, List.of(
                trade(() -> ModItems.TERRANITE, 1, () -> new ItemStack(Items.EMERALD, 5), 6, 2, 0.05f),
                trade(() -> ModItems.UMBRITE, 1, () -> new ItemStack(Items.EMERALD, 5), 6, 2, 0.05f),
                trade(() -> ModBlocks.SHADEBELL, 6, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f),
                trade(() -> ModBlocks.NIGHTBLOOM, 6, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f),
                trade(() -> Items.FEATHER, 16, () -> new ItemStack(Items.EMERALD), 12, 2, 0.05f)
        )));
    }

    /**
     * Builds a Trade from its parts, so that each row in the static block reads as a single call.
     */
    private static Trade trade(Supplier<ItemLike> wants, int wantCount, Supplier<ItemStack> gives,
                               int maxUses, int xp, float discount) {
        return new Trade(wants, wantCount, gives, maxUses, xp, discount);
    }

    /** Adds up to {@code amount} random trades of the named set to the offer list (no duplicates). */
    public static void add(RandomSource random, MerchantOffers offers, String set) {
        // The name must be one of the four keys put in the static block, since any other name
        // gives null here.
        TradeSet tradeSet = SETS.get(set);
        // The lists come from List.of and cannot be changed, so removal works on a copy; this also
        // leaves the shared table intact for later calls.
        List<Trade> pool = new ArrayList<>(tradeSet.trades());
        // The loop ends after amount draws or once the pool is empty, whichever comes first, so an
        // amount larger than the list simply adds every trade.
        for (int i = 0; i < tradeSet.amount() && !pool.isEmpty(); i++) {
            // nextInt picks an index from 0 to size minus 1, and removing that trade keeps it from
            // being drawn twice. For example, with the nine gnome selling trades a roll of 3 takes
            // the primordium ingot, and the next draw picks from the eight left.
            offers.add(pool.remove(random.nextInt(pool.size())).offer());
        }
    }
}
