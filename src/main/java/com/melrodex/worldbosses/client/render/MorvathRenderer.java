/*
 * Renders Morvath via WorldBossRenderer with the MORVATH visual profile, which supplies its
 * texture, shadow size and sway values.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.MorvathEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class MorvathRenderer extends WorldBossRenderer<MorvathEntity> {
    public MorvathRenderer(EntityRendererProvider.Context context) {
        super(context, BossVisualProfile.MORVATH);
    }
}
