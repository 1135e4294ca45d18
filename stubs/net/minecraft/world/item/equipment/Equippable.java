// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn; swappable: whether using it swaps it with what is worn. */
public record Equippable(EquipmentSlot slot, Optional<Holder<SoundEvent>> equipSound,
                         Optional<ResourceKey<EquipmentAsset>> assetId, boolean swappable) {
    public static Equippable of(EquipmentSlot slot) {
        return new Equippable(slot, Optional.empty(), Optional.empty(), true);
    }
}
