/*
 * Defines the Worldbreaker tool material and the item tag that repairs it, which the matching
 * armor material shares. The tag's namespace is written out here rather than coming from the mod's
 * id helper.
 */
package com.melrodex.worldbosses.item.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public final class WorldbreakerToolMaterial {
    public static final TagKey<Item> REPAIRS_WORLDBREAKER_GEAR = TagKey.create(
        BuiltInRegistries.ITEM.key(),
        Identifier.fromNamespaceAndPath("worldbosses", "repairs_worldbreaker_gear")
    );

    /**
     * The diamond-tier incorrect-blocks tag makes these tools drop from the same blocks diamond
     * tools can. The other values are 2675 uses, mining speed 10.5, attack bonus 5.0 and
     * enchantability 18.
     */
    public static final ToolMaterial INSTANCE = new ToolMaterial(
        BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
        2675,
        10.5f,
        5.0f,
        18,
        REPAIRS_WORLDBREAKER_GEAR
    );

    private WorldbreakerToolMaterial() {
    }
}
