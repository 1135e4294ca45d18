/*
 * Describes the shrine kinds. Each carries a translation key and a text color for its container
 * title, and decides which ritual items it accepts. from() picks the kind by reading the block at
 * a position. ShrineRitualMenu calls accepts() whenever an item is placed or shift-clicked into
 * its ritual slot.
 */
package com.melrodex.worldbosses.menu;

import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Shrine kinds, each with its title key, color and the ritual items it accepts. ANY accepts every
 * ritual item.
 */
public enum ShrineRitualType {
    OVERWORLD("container.worldbosses.overworld_shrine", ChatFormatting.DARK_GREEN),
    NETHER("container.worldbosses.nether_shrine", ChatFormatting.RED),
    END("container.worldbosses.end_shrine", ChatFormatting.LIGHT_PURPLE),
    PRIMORDIAL("container.worldbosses.primordial_nexus_shrine", ChatFormatting.GOLD),
    ANY("container.worldbosses.any_shrine", ChatFormatting.GOLD);

    private final String translationKey;
    private final ChatFormatting color;

    ShrineRitualType(String translationKey, ChatFormatting color) {
        this.translationKey = translationKey;
        this.color = color;
    }

    /**
     * Checks for primordial, then end, then nether shrine blocks. Any other block state, including
     * air or a non-shrine block, yields OVERWORLD, and ANY is never returned here.
     */
    public static ShrineRitualType from(ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).is(ModBlocks.PRIMORDIAL_NEXUS_SHRINE)) {
            return PRIMORDIAL;
        } else if (level.getBlockState(pos).is(ModBlocks.END_SHRINE)) {
            return END;
        } else if (level.getBlockState(pos).is(ModBlocks.NETHER_SHRINE)) {
            return NETHER;
        }
        return OVERWORLD;
    }

    public String translationKey() {
        return this.translationKey;
    }

    public ChatFormatting color() {
        return this.color;
    }

    public boolean accepts(ItemStack stack) {
        // Each ritual item is accepted by exactly one specific kind plus ANY: overworld takes
        // three, nether two, and end and primordial one each.
        return switch (this) {
            case OVERWORLD -> stack.is(ModItems.VERDANT_HEART) || stack.is(ModItems.STORM_SIGIL) || stack.is(ModItems.SUNKEN_SCARAB);
            case NETHER -> stack.is(ModItems.MOLTEN_WAR_CORE) || stack.is(ModItems.ECLIPSE_SOULSTONE);
            case END -> stack.is(ModItems.SHATTERED_VOID_CROWN);
            case PRIMORDIAL -> stack.is(ModItems.PRIMORDIAL_KEYSTONE);
            case ANY -> isAnyRitualItem(stack);
        };
    }

    /**
     * Must list every ritual item in accepts, because ANY uses this list to allow placement.
     */
    public static boolean isAnyRitualItem(ItemStack stack) {
        // True for exactly the seven items split across the four specific kinds above.
        return stack.is(ModItems.VERDANT_HEART)
            || stack.is(ModItems.STORM_SIGIL)
            || stack.is(ModItems.SUNKEN_SCARAB)
            || stack.is(ModItems.MOLTEN_WAR_CORE)
            || stack.is(ModItems.ECLIPSE_SOULSTONE)
            || stack.is(ModItems.SHATTERED_VOID_CROWN)
            || stack.is(ModItems.PRIMORDIAL_KEYSTONE);
    }
}
