// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

/** Humanoid armor pieces; durability is the material's factor times the per-piece unit. */
public enum ArmorType {
    HELMET(EquipmentSlot.HEAD, 11, "helmet"),
    CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
    LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
    BOOTS(EquipmentSlot.FEET, 13, "boots");

    private final EquipmentSlot slot;
    private final int unitDurability;
    private final String name;

    ArmorType(EquipmentSlot slot, int unitDurability, String name) {
        this.slot = slot;
        this.unitDurability = unitDurability;
        this.name = name;
    }

    public int getDurability(int factor) {
        return this.unitDurability * factor;
    }

    public EquipmentSlot getSlot() {
        return this.slot;
    }

    public String getName() {
        return this.name;
    }
}
