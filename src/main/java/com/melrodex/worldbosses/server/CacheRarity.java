/*
 * Five cache rarity tiers, from gray Common to gold Legendary, each pairing an identifier, a
 * display label and a chat color.
 */
package com.melrodex.worldbosses.server;

import net.minecraft.ChatFormatting;

public enum CacheRarity {
    COMMON("common", "Common", ChatFormatting.GRAY),
    UNCOMMON("uncommon", "Uncommon", ChatFormatting.GREEN),
    RARE("rare", "Rare", ChatFormatting.BLUE),
    EPIC("epic", "Epic", ChatFormatting.LIGHT_PURPLE),
    LEGENDARY("legendary", "Legendary", ChatFormatting.GOLD);

    /**
     * id holds the lowercase key and label the capitalized display text; both are fixed per
     * constant.
     */
    private final String id;
    private final String label;
    private final ChatFormatting formatting;

    CacheRarity(String id, String label, ChatFormatting formatting) {
        this.id = id;
        this.label = label;
        this.formatting = formatting;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public ChatFormatting formatting() {
        return formatting;
    }
}
