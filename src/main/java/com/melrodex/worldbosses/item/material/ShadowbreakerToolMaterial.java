package com.melrodex.worldbosses.item.material;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ToolMaterial;

public final class ShadowbreakerToolMaterial {
    /**
     * Blocks in INCORRECT_FOR_NETHERITE_TOOL give no drops; then uses, mining speed, attack bonus,
     * enchantability, repair tag. The attack bonus is one above Worldbreaker's, which the
     * Shadowbreaker hoe's -5.0 cancels. Repairs share the Shadowbreaker armor tag.
     */
    public static final ToolMaterial INSTANCE = new ToolMaterial(
        BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
        3340,
        12.0f,
        6.0f,
        20,
        ShadowbreakerArmorMaterial.REPAIRS_SHADOWBREAKER_GEAR
    );

    private ShadowbreakerToolMaterial() {
    }
}
