package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.SylvaronEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renders Sylvaron via WorldBossRenderer with the SYLVARON visual profile, which supplies its
 * texture, shadow size and sway values.
 */
public class SylvaronRenderer extends WorldBossRenderer<SylvaronEntity> {
    public SylvaronRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.SYLVARON);
    }
}
