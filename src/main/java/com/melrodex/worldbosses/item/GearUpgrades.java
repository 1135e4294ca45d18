/*
 * Builds upgraded single-item copies of gear. A custom data component stores the level, which is
 * also folded into the name, attribute modifiers, shield blocking data, shield durability and
 * glint. The name, modifiers, blocking data and durability are computed from the item's prototype
 * components, not the stack's current ones, so running withLevel on an already upgraded stack
 * replaces the earlier bonuses instead of stacking on them. Per-level constants set each bonus as
 * a flat amount or a fraction multiplied by the level.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModDataComponents;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

public final class GearUpgrades {
    public static final int MAX_LEVEL = 5;
    public static final double ARMOR_PER_LEVEL = 0.5D;
    public static final double TOUGHNESS_PER_LEVEL = 0.5D;
    public static final double DAMAGE_PER_LEVEL = 0.5D;
    public static final double MINING_EFFICIENCY_PER_LEVEL = 2.0D;
    public static final float SHIELD_DURABILITY_PER_LEVEL = 0.10F;
    public static final float SHIELD_DISABLE_REDUCTION_PER_LEVEL = 0.08F;

    private GearUpgrades() {
    }

    /**
     * Returns 0 when the stack has no upgrade component.
     */
    public static int level(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.UPGRADE_LEVEL, 0);
    }

    /**
     * The cost equals the level being bought, so going to level 3 costs 3.
     */
    public static int cost(int targetLevel) {
        return targetLevel;
    }

    /**
     * Mining tools: pickaxes, axes, shovels and hoes, the items that get the mining bonus.
     */
    public static boolean isTool(ItemStack stack) {
        // The same four-tag test is repeated inline in upgradedModifiers.
        return stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES);
    }

    /**
     * copyWithCount(1) means a stack of 16 yields one upgraded item, and the caller handles the
     * rest. The level is not clamped to MAX_LEVEL here.
     */
    public static ItemStack withLevel(ItemStack stack, int level) {
        ItemStack result = stack.copyWithCount(1);

        result.set(ModDataComponents.UPGRADE_LEVEL, level);
        // The translation receives the prototype's base name and the level as its two arguments.
        result.set(DataComponents.ITEM_NAME, Component.translatable(
                "item.worldbosses.upgraded",
                stack.getPrototype().getOrDefault(DataComponents.ITEM_NAME,
                        Component.translatable(stack.getItem().getDescriptionId())),
                level
        ));
        result.set(DataComponents.ATTRIBUTE_MODIFIERS, upgradedModifiers(stack, level));

        BlocksAttacks blocking = stack.getPrototype().get(DataComponents.BLOCKS_ATTACKS);
        Integer maxDamage = stack.getPrototype().get(DataComponents.MAX_DAMAGE);
        if (blocking != null) {
            // At level 5 this gives 1 - 5 × 0.08 = 0.6, so shields are disabled for 60% of their
            // base cooldown. Every other blocking field is copied unchanged.
            float cooldown = blocking.disableCooldownScale() * (1.0F - level * SHIELD_DISABLE_REDUCTION_PER_LEVEL);
            result.set(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(
                    blocking.blockDelaySeconds(),
                    cooldown,
                    blocking.damageReductions(),
                    blocking.itemDamage(),
                    blocking.bypassedBy(),
                    blocking.blockSound(),
                    blocking.disableSound()
            ));
            // Durability is scaled only for items that block attacks; for example, a base of 300
            // becomes round(300 × 1.5) = 450 at level 5.
            if (maxDamage != null) {
                result.set(DataComponents.MAX_DAMAGE, Math.round(maxDamage * (1.0F + level * SHIELD_DURABILITY_PER_LEVEL)));
            }
        }

        // Glint is forced at MAX_LEVEL or any higher level.
        if (level >= MAX_LEVEL) {
            result.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }

        return result;
    }

    private static ItemAttributeModifiers upgradedModifiers(ItemStack stack, int level) {
        ItemAttributeModifiers base = stack.getPrototype()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // Axes count as both weapons and tools, so they get both the damage and the mining bonus.
        boolean weapon = stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES);
        boolean tool = stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES);

        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Each base modifier keeps its id, operation, slot and display; only its amount grows. For
        // example, a sword's attack damage modifier of 6 becomes 8 at level 4.
        for (ItemAttributeModifiers.Entry entry : base.modifiers()) {
            double bonus = 0.0D;
            // Armor and toughness bonuses apply to any item carrying those modifiers, with no
            // armor check.
            if (entry.attribute().value() == Attributes.ARMOR.value()) {
                bonus = ARMOR_PER_LEVEL * level;
            } else if (entry.attribute().value() == Attributes.ARMOR_TOUGHNESS.value()) {
                bonus = TOUGHNESS_PER_LEVEL * level;
            } else if (weapon && entry.attribute().value() == Attributes.ATTACK_DAMAGE.value()) {
                bonus = DAMAGE_PER_LEVEL * level;
            }

            AttributeModifier modifier = entry.modifier();
            builder.add(
                    entry.attribute(),
                    new AttributeModifier(modifier.id(), modifier.amount() + bonus, modifier.operation()),
                    entry.slot(),
                    entry.display()
            );
        }

        // At level 3, tools gain 6 mining efficiency in the main hand.
        if (tool) {
            addBonus(builder, Attributes.MINING_EFFICIENCY, "mining_efficiency",
                    MINING_EFFICIENCY_PER_LEVEL * level, EquipmentSlotGroup.MAINHAND);
        }

        // Reads the stack's own equippable component, unlike the prototype reads above.
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        boolean armor = equippable != null && equippable.slot().getType() == EquipmentSlot.Type.HUMANOID_ARMOR;
        // Toughness is added as a new entry only when the base has none; otherwise the loop above
        // has already raised the existing one.
        if (armor && !hasAttribute(base, Attributes.ARMOR_TOUGHNESS)) {
            addBonus(builder, Attributes.ARMOR_TOUGHNESS, "armor_toughness",
                    TOUGHNESS_PER_LEVEL * level, EquipmentSlotGroup.bySlot(equippable.slot()));
        }

        return builder.build();
    }

    /**
     * The id is built from the name and the slot's serialized name, so each attribute and slot
     * pair gets one id, added as a flat ADD_VALUE.
     */
    private static void addBonus(ItemAttributeModifiers.Builder builder, Holder<Attribute> attribute,
                                 String name, double amount, EquipmentSlotGroup slot) {
        builder.add(
                attribute,
                new AttributeModifier(
                        WorldBosses.id("upgrade." + name + "." + slot.getSerializedName()),
                        amount,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                slot
        );
    }

    private static boolean hasAttribute(ItemAttributeModifiers modifiers, Holder<Attribute> attribute) {
        // Matches attributes by comparing their resolved values with ==, as the loop above does.
        return modifiers.modifiers().stream()
                .anyMatch(entry -> entry.attribute().value() == attribute.value());
    }
}
