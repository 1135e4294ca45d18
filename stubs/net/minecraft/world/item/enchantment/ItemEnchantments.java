// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The enchantments on an item: enchantment id to level. */
public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments {
        levels = Map.copyOf(levels);
    }

    public int getLevel(Identifier enchantment) {
        return this.levels.getOrDefault(enchantment, 0);
    }

    /** A copy with the enchantment at the level (0 or less removes it). */
    public ItemEnchantments with(Identifier enchantment, int level) {
        Map<Identifier, Integer> copy = new LinkedHashMap<>(this.levels);
        if (level > 0) {
            copy.put(enchantment, level);
        } else {
            copy.remove(enchantment);
        }
        return new ItemEnchantments(copy);
    }

    public int size() {
        return this.levels.size();
    }

    public boolean isEmpty() {
        return this.levels.isEmpty();
    }
}
