/*
 * Reads the tooltip lines the client builds for stacks in a plain, non-advanced view, with the
 * client's player as viewer. Leveled upgradable gear gets an upgrade line under its name, while
 * the same gear without a level and a leveled item that cannot be upgraded show only the name. The
 * Primordial Hammer shows its own line in place of a level line.
 */
package com.melrodex.worldbosses.screen;

import static com.melrodex.worldbosses.screen.ClientScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** An upgraded item's tooltip carries its level, the Primordial Hammer its line. */
class GearUpgradeTooltipTest {
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, client().player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void levelLineUnderTheNameOnlyForLeveledUpgradableGearAndTheHammerItsOwnLine() {
        ItemStack chestplate = GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE), 3);
        List<String> lines = tooltip(chestplate);
        assertEquals(chestplate.getHoverName().getString(), lines.getFirst());
        // The level line must come directly under the name.
        assertEquals("Upgrade Level 3", lines.get(1));

        assertEquals(List.of(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE).getHoverName().getString()),
                tooltip(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE)));
        ItemStack stick = GearUpgrades.withLevel(new ItemStack(Items.BONE), 2);
        // A level set on an item outside the upgradable gear adds no line.
        assertEquals(List.of(stick.getHoverName().getString()), tooltip(stick));

        ItemStack hammer = GearUpgrades.withLevel(new ItemStack(ModItems.PRIMORDIAL_HAMMER), 2);
        // The hammer shows its own line even with a level set, and no level line.
        assertEquals(List.of(hammer.getHoverName().getString(),
                Component.translatable("tooltip.worldbosses.primordial_hammer").getString()), tooltip(hammer));
    }
}
