/*
 * Defines the Worldbreaker armor material, which is lower than Shadowbreaker in every numeric stat
 * given here. It has no repair tag of its own: it reuses the one from WorldbreakerToolMaterial, so
 * armor and tools of this set are mended with the same items.
 */
package com.melrodex.worldbosses.item.material;

import com.melrodex.worldbosses.WorldBosses;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class WorldbreakerArmorMaterial {
    public static final int BASE_DURABILITY = 48;

    public static final ResourceKey<EquipmentAsset> ASSET_KEY = ResourceKey.create(
        EquipmentAssets.ROOT_ID,
        WorldBosses.id("worldbreaker")
    );

    /**
     * Reading WorldbreakerToolMaterial.REPAIRS_WORLDBREAKER_GEAR here triggers that class's static
     * initialization first, so the tag exists before this constructor uses it.
     */
    public static final ArmorMaterial INSTANCE = new ArmorMaterial(
        BASE_DURABILITY,
        Map.of(
            ArmorType.HELMET, 4,
            ArmorType.CHESTPLATE, 9,
            ArmorType.LEGGINGS, 7,
            ArmorType.BOOTS, 4
        ),
        18,
        SoundEvents.ARMOR_EQUIP_NETHERITE,
        3.5f,
        0.15f,
        WorldbreakerToolMaterial.REPAIRS_WORLDBREAKER_GEAR,
        ASSET_KEY
    );

    private WorldbreakerArmorMaterial() {
    }
}
