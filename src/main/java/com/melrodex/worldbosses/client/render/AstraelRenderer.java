/*
 * Renders Astrael via WorldBossRenderer with the ASTRAEL visual profile, which supplies its
 * texture, shadow size and sway values.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.AstraelEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class AstraelRenderer extends WorldBossRenderer<AstraelEntity> {
    public AstraelRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.ASTRAEL);
    }
}
