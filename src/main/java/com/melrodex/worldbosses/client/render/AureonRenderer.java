/*
 * Renders Aureon via WorldBossRenderer with the AUREON visual profile, which supplies its texture,
 * shadow size and sway values.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.AureonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class AureonRenderer extends WorldBossRenderer<AureonEntity> {
    public AureonRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.AUREON);
    }
}
