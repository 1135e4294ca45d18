/*
 * Renders Nekhraz via WorldBossRenderer with the NEKHRAZ visual profile, which supplies its
 * texture, shadow size and sway values.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.NekhrazEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class NekhrazRenderer extends WorldBossRenderer<NekhrazEntity> {
    public NekhrazRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.NEKHRAZ);
    }
}
