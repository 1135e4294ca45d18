/*
 * Renders Elyndra via WorldBossRenderer with the ELYNDRA visual profile, which supplies its
 * texture, shadow size and sway values.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.ElyndraEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class ElyndraRenderer extends WorldBossRenderer<ElyndraEntity> {
    public ElyndraRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.ELYNDRA);
    }
}
