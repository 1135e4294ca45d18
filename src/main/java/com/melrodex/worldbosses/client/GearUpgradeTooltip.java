/*
 * Registers a client tooltip hook that inserts one extra line directly under the item name. The
 * Primordial Hammer gets its own description, and gear in the upgradable_gear tag gets its upgrade
 * level when that level is above zero.
 */
package com.melrodex.worldbosses.client;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Adds small upgrade notes to the item tooltip, right below the item name. Leveled gear shows its
 * level; the Primordial Hammer shows its own description line.
 */
public final class GearUpgradeTooltip {
    /**
     * Item tag that limits which stacks may show a level line, even when GearUpgrades reports a
     * level.
     */
    private static final TagKey<Item> UPGRADABLE_GEAR =
            TagKey.create(Registries.ITEM, WorldBosses.id("upgradable_gear"));

    private GearUpgradeTooltip() {}

    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> append(stack, lines));
    }

    /**
     * Inserting at index 1 places the note right after the name line, so the list needs at least
     * one line already present.
     */
    private static void append(ItemStack stack, List<Component> lines) {
        if (stack.is(ModItems.PRIMORDIAL_HAMMER)) {
            lines.add(1, Component.translatable("tooltip.worldbosses.primordial_hammer")
                    .withStyle(ChatFormatting.GRAY));
            // The hammer returns early, so it never shows a level line as well.
            return;
        }

        int level = GearUpgrades.level(stack);
        // Level 0 or below shows nothing, and so does a levelled stack outside the tag.
        if (level <= 0 || !stack.is(UPGRADABLE_GEAR)) {
            return;
        }
        lines.add(1, Component.translatable("tooltip.worldbosses.upgrade_level", level)
                .withStyle(ChatFormatting.GOLD));
    }
}
