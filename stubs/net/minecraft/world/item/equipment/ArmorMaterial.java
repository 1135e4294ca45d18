// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** durability is the factor scaled per piece by ArmorType.getDurability. */
public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue,
                            Holder<SoundEvent> equipSound, float toughness, float knockbackResistance,
                            TagKey<Item> repairIngredient, ResourceKey<EquipmentAsset> assetId) {
}
