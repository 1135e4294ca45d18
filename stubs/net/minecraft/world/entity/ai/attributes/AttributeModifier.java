// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute, identified by id; see {@link Operation} for how it combines. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public boolean is(Identifier id) {
        return this.id.equals(id);
    }

    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE("add_value", 0),
        /** base * amount added, after all ADD_VALUE modifiers. */
        ADD_MULTIPLIED_BASE("add_multiplied_base", 1),
        /** The running total multiplied by (1 + amount), last. */
        ADD_MULTIPLIED_TOTAL("add_multiplied_total", 2);

        private final String name;
        private final int id;

        Operation(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public int id() {
            return id;
        }

        public String getSerializedName() {
            return name;
        }
    }
}
