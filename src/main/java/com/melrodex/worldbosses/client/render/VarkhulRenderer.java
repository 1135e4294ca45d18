package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.VarkhulEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renders Varkhul via WorldBossRenderer with the VARKHUL visual profile, which supplies its
 * texture, shadow size and sway values.
 */
public class VarkhulRenderer extends WorldBossRenderer<VarkhulEntity> {
    public VarkhulRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.VARKHUL);
    }
}
