// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.Set;
import net.minecraft.util.StringRepresentable;

/** A set of equipment slots that an item's attribute modifiers apply in. */
public enum EquipmentSlotGroup implements StringRepresentable {
    ANY("any", EquipmentSlot.values()),
    MAINHAND("mainhand", EquipmentSlot.MAINHAND),
    OFFHAND("offhand", EquipmentSlot.OFFHAND),
    HAND("hand", EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND),
    FEET("feet", EquipmentSlot.FEET),
    LEGS("legs", EquipmentSlot.LEGS),
    CHEST("chest", EquipmentSlot.CHEST),
    HEAD("head", EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.BODY),
    BODY("body", EquipmentSlot.BODY),
    SADDLE("saddle", EquipmentSlot.SADDLE);

    private final String name;
    private final Set<EquipmentSlot> slots;

    EquipmentSlotGroup(String name, EquipmentSlot... slots) {
        this.name = name;
        this.slots = Set.of(slots);
    }

    public boolean test(EquipmentSlot slot) {
        return slots.contains(slot);
    }

    /**
     * slots() returns a Set here, so its iteration order is not fixed. In Minecraft, slots()
     * returns a List in slot order.
     */
    public Set<EquipmentSlot> slots() {
        return slots;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
            case BODY -> BODY;
            case SADDLE -> SADDLE;
        };
    }
}
