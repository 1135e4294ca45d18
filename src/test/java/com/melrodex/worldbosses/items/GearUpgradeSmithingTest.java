/*
 * Covers the mod's data-driven smithing recipes by looking them up and assembling them the way a
 * smithing table's result slot would. The first test uses hammer and ingot to raise a chestplate
 * one level per smithing up to five, checking the attribute gains and that a sixth step yields
 * nothing. The second test shows that only a level-five worldbreaker piece, with the right
 * template and alloy, becomes its shadowbreaker form, and that the new piece can be upgraded
 * again. The last test compares the per-level bonuses of weapons, tools and shields built directly
 * with GearUpgrades.withLevel.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

/** The smithing recipes gear_upgrade and shadowbreaker_smithing, loaded from data/ and found for a smithing input. */
class GearUpgradeSmithingTest {
    /**
     * Taken from the shared host server when the class loads; serves both as the level for recipe
     * matching and as the source of registry access for assembling results.
     */
    private static final ServerLevel LEVEL = ItemsArea.server().overworld();

    /**
     * Template and addition are single new stacks, but the base stack is passed through unchanged,
     * so its components (level, name, enchantments) take part in matching.
     */
    private static Optional<RecipeHolder<SmithingRecipe>> lookup(Item template, ItemStack base, Item addition) {
        return ItemsArea.server().getRecipeManager().getRecipeFor(RecipeType.SMITHING,
                new SmithingRecipeInput(new ItemStack(template), base, new ItemStack(addition)), LEVEL);
    }

    /** What the smithing table's result slot shows for these three inputs (EMPTY when no recipe matches). */
    private static ItemStack smith(Item template, ItemStack base, Item addition) {
        SmithingRecipeInput input = new SmithingRecipeInput(new ItemStack(template), base, new ItemStack(addition));
        // The same input is assembled by the matched recipe; with no match the result is EMPTY,
        // just as an empty result slot.
        return lookup(template, base, addition).map(holder -> holder.value().assemble(input, LEVEL.registryAccess())).orElse(ItemStack.EMPTY);
    }

    /**
     * Adds up the amounts of every attribute modifier for this attribute, across all slots and
     * operations. A stack without the component counts as having no modifiers, so the total is
     * 0.0.
     */
    private static double total(ItemStack stack, Holder<Attribute> attribute) {
        return stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers().stream()
                .filter(entry -> entry.attribute().value() == attribute.value())
                .mapToDouble(entry -> entry.modifier().amount()).sum();
    }

    @Test
    void hammerAndIngotRaiseGearOneLevelAtATimeUpToFive() {
        ItemStack piece = new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE);
        // Damage is set so the check after the loop can show that upgrading keeps the wear at 10.
        piece.setDamageValue(10);
        double armor = total(piece, Attributes.ARMOR);
        double toughness = total(piece, Attributes.ARMOR_TOUGHNESS);
        // Each of the five passes must match gear_upgrade and raise the level by exactly one: 0 to
        // 1, then 1 to 2, up to 5.
        for (int target = 1; target <= 5; target++) {
            assertEquals(WorldBosses.id("gear_upgrade"),
                    lookup(ModItems.PRIMORDIAL_HAMMER, piece, ModItems.PRIMORDIUM_INGOT).orElseThrow().id());
            piece = smith(ModItems.PRIMORDIAL_HAMMER, piece, ModItems.PRIMORDIUM_INGOT);
            assertEquals(target, GearUpgrades.level(piece));
        }
        assertEquals("Worldbreaker Chestplate +5", piece.getHoverName().getString());
        // Five levels add 2.5 to both armor and toughness, which is 0.5 per level for this
        // chestplate.
        assertEquals(armor + 2.5, total(piece, Attributes.ARMOR), 1e-9);
        assertEquals(toughness + 2.5, total(piece, Attributes.ARMOR_TOUGHNESS), 1e-9);
        assertEquals(10, piece.getDamageValue());
        assertTrue(piece.hasFoil());
        // A sixth hammer step on a level-five piece matches no recipe, so level 5 is the cap.
        assertTrue(smith(ModItems.PRIMORDIAL_HAMMER, piece, ModItems.PRIMORDIUM_INGOT).isEmpty());
    }

    @Test
    void onlyALevelFiveWorldbreakerPieceBecomesItsShadowbreakerCounterpart() {
        ItemStack sword = GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_SWORD), 4);
        // At level 4 the shadowbreaker recipe does not match.
        assertTrue(smith(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE, sword, ModItems.SHADOWBREAKER_ALLOY).isEmpty());

        // One hammer step raises it from 4 to 5, the only level the conversion accepts.
        sword = smith(ModItems.PRIMORDIAL_HAMMER, sword, ModItems.PRIMORDIUM_INGOT);
        Identifier sharpness = Identifier.withDefaultNamespace("sharpness");
        sword.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY.with(sharpness, 3));
        sword.set(DataComponents.CUSTOM_NAME, Component.literal("Oathkeeper"));
        // The worldbreaker template with the shadowbreaker alloy does not match.
        assertTrue(smith(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE, sword, ModItems.SHADOWBREAKER_ALLOY).isEmpty());
        // The right template with the wrong addition does not match either.
        assertTrue(smith(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE, sword, ModItems.PRIMORDIUM_INGOT).isEmpty());

        assertEquals(WorldBosses.id("shadowbreaker_smithing"),
                lookup(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE, sword, ModItems.SHADOWBREAKER_ALLOY).orElseThrow().id());
        ItemStack shadow = smith(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE, sword, ModItems.SHADOWBREAKER_ALLOY);
        assertTrue(shadow.is(ModItems.SHADOWBREAKER_SWORD));
        // The conversion resets the level to 0 but keeps the sharpness 3 enchantment and the
        // custom name set above.
        assertEquals(0, GearUpgrades.level(shadow));
        assertEquals(3, shadow.get(DataComponents.ENCHANTMENTS).getLevel(sharpness));
        assertEquals("Oathkeeper", shadow.getHoverName().getString());

        ItemStack upgraded = smith(ModItems.PRIMORDIAL_HAMMER, shadow, ModItems.PRIMORDIUM_INGOT);
        assertEquals(1, GearUpgrades.level(upgraded));
        // A base that is not gear gets no upgrade recipe.
        assertTrue(smith(ModItems.PRIMORDIAL_HAMMER, new ItemStack(ModItems.PRIMORDIUM_INGOT), ModItems.PRIMORDIUM_INGOT).isEmpty());
    }

    @Test
    void weaponsGainDamageToolsMiningEfficiencyAndShieldsDurability() {
        ItemStack sword = new ItemStack(ModItems.WORLDBREAKER_SWORD);
        ItemStack swordUp = GearUpgrades.withLevel(sword, 2);
        // Two sword levels add 1.0 attack damage, 0.5 per level, and no mining efficiency.
        assertEquals(total(sword, Attributes.ATTACK_DAMAGE) + 1.0, total(swordUp, Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(0.0, total(swordUp, Attributes.MINING_EFFICIENCY));

        ItemStack pickaxe = new ItemStack(ModItems.WORLDBREAKER_PICKAXE);
        ItemStack pickaxeUp = GearUpgrades.withLevel(pickaxe, 3);
        // Three pickaxe levels leave attack damage unchanged and give 6.0 mining efficiency, 2.0
        // per level.
        assertEquals(total(pickaxe, Attributes.ATTACK_DAMAGE), total(pickaxeUp, Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(6.0, total(pickaxeUp, Attributes.MINING_EFFICIENCY), 1e-9);

        ItemStack axeUp = GearUpgrades.withLevel(new ItemStack(ModItems.SHADOWBREAKER_AXE), 1);
        // An axe gains both bonuses: one level gives +0.5 attack damage and 2.0 mining efficiency.
        assertEquals(total(new ItemStack(ModItems.SHADOWBREAKER_AXE), Attributes.ATTACK_DAMAGE) + 0.5, total(axeUp, Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(2.0, total(axeUp, Attributes.MINING_EFFICIENCY), 1e-9);

        ItemStack shield = GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_SHIELD), 5);
        // A level-five shield has 1512 maximum durability and a block-disabling cooldown scale of
        // 0.48. A helmet at the same level gets no blocking component at all.
        assertEquals(1512, shield.getMaxDamage());
        assertEquals(0.48F, shield.get(DataComponents.BLOCKS_ATTACKS).disableCooldownScale(), 1e-6);
        assertNull(GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_HELMET), 5).get(DataComponents.BLOCKS_ATTACKS));
    }
}
