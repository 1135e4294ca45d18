/*
 * Builds every creative tab's contents and checks the mod tab's name, icon, size and item order.
 * It also checks that the seven boss spawn eggs end both the mod tab and the vanilla spawn egg
 * tab, while the goblin egg is absent from the spawn egg tab.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModCreativeTabs;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;

import org.junit.jupiter.api.Test;

/** The mod's creative tab in the order ModCreativeTabs gives, and the boss eggs also in the spawn egg tab. */
class CreativeTabTest {
    /**
     * Maps display stacks to their item types, so list comparisons ignore counts and components.
     */
    private static List<Item> contents(CreativeModeTab tab) {
        return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void tabsAreBuiltInTheirOrderWithTheBossEggsAddedToTheSpawnEggTab() {
        // Tab display items are filled only when tabs are rebuilt, so this must run before any tab
        // is read.
        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.DEFAULT_FLAGS, true, ItemsArea.server().overworld().registryAccess());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ModCreativeTabs.WORLD_BOSSES_TAB_KEY);
        assertEquals("World Bosses", tab.getDisplayName().getString());
        assertEquals(ModItems.VERDANT_HEART, tab.getIconItem().getItem());
        List<Item> items = contents(tab);
        // 155 entries in total; the last seven, indices 148 to 154, are checked below to be the
        // boss eggs.
        assertEquals(155, items.size());
        assertEquals(List.of(ModBlocks.OVERWORLD_SHRINE.asItem(), ModBlocks.NETHER_SHRINE.asItem(), ModBlocks.END_SHRINE.asItem(),
                ModBlocks.PRIMORDIAL_NEXUS_SHRINE.asItem(), ModItems.VERDANT_HEART), items.subList(0, 5));
        // The ingot, hammer and compass must be adjacent and in this order, wherever the ingot
        // sits.
        assertEquals(List.of(ModItems.PRIMORDIUM_INGOT, ModItems.PRIMORDIAL_HAMMER, ModItems.REALM_COMPASS), 
                items.subList(items.indexOf(ModItems.PRIMORDIUM_INGOT), items.indexOf(ModItems.PRIMORDIUM_INGOT) + 3));
        List<Item> bossEggs = List.of(ModItems.SYLVARON_SPAWN_EGG, ModItems.AUREON_SPAWN_EGG, ModItems.NEKHRAZ_SPAWN_EGG,
                ModItems.VARKHUL_SPAWN_EGG, ModItems.MORVATH_SPAWN_EGG, ModItems.ELYNDRA_SPAWN_EGG, ModItems.ASTRAEL_SPAWN_EGG);
        assertEquals(bossEggs, items.subList(148, 155));

        List<Item> eggs = contents(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.SPAWN_EGGS));
        // The boss eggs must be the final seven entries of the vanilla spawn egg tab, in the same
        // order as in the mod tab.
        assertEquals(bossEggs, eggs.subList(eggs.size() - 7, eggs.size()));
        assertEquals(false, eggs.contains(ModItems.GOBLIN_SPAWN_EGG));
    }
}
