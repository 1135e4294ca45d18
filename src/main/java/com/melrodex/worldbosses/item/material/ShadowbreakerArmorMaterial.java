/*
 * Defines the Shadowbreaker armor material as a constant holder that cannot be instantiated. It
 * first creates a repair-item tag and an equipment asset key. Both then go into the single
 * ArmorMaterial instance, together with durability, per-piece defense, enchantability, equip
 * sound, toughness and knockback resistance.
 */
package com.melrodex.worldbosses.item.material;

import com.melrodex.worldbosses.WorldBosses;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class ShadowbreakerArmorMaterial {
    /**
     * Base durability factor. The game scales it per armor piece, so it is not used as any item's
     * raw durability.
     */
    public static final int BASE_DURABILITY = 60;

    /**
     * Items in this tag repair Shadowbreaker gear in an anvil.
     */
    public static final TagKey<Item> REPAIRS_SHADOWBREAKER_GEAR = TagKey.create(
        BuiltInRegistries.ITEM.key(),
        WorldBosses.id("repairs_shadowbreaker_gear")
    );

    public static final ResourceKey<EquipmentAsset> ASSET_KEY = ResourceKey.create(
        EquipmentAssets.ROOT_ID,
        WorldBosses.id("shadowbreaker")
    );

    /**
     * Static fields initialize in textual order, so the tag and asset key above are already
     * non-null when this constructor runs.
     */
    public static final ArmorMaterial INSTANCE = new ArmorMaterial(
        BASE_DURABILITY,
        Map.of(
            ArmorType.HELMET,     5,
            ArmorType.CHESTPLATE, 10,
            ArmorType.LEGGINGS,   8,
            ArmorType.BOOTS,      5
        ),
        20,
        SoundEvents.ARMOR_EQUIP_NETHERITE,
        6.0f,
        0.2f,
        REPAIRS_SHADOWBREAKER_GEAR,
        ASSET_KEY
    );

    private ShadowbreakerArmorMaterial() {
    }
}
