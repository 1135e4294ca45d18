// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Attribute modifiers an item gives while in the slots of each entry. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public ItemAttributeModifiers {
        modifiers = List.copyOf(modifiers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot, Display display) {
        public Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            this(attribute, modifier, slot, Display.DEFAULT);
        }
    }

    /** How an entry shows in the tooltip. */
    public record Display(boolean hidden) {
        public static final Display DEFAULT = new Display(false);
        public static final Display HIDDEN = new Display(true);
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            return add(attribute, modifier, slot, Display.DEFAULT);
        }

        /** An entry with the same attribute and modifier id replaces the earlier one. */
        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot, Display display) {
            this.entries.removeIf(entry -> entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id()));
            this.entries.add(new Entry(attribute, modifier, slot, display));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(this.entries);
        }
    }
}
