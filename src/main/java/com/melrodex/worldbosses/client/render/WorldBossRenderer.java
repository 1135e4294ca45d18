/*
 * Renders any world boss with the shared Sylvaron model, set up from a visual profile that
 * supplies the shadow radius, model settings and texture path. Each frame the base mob renderer
 * fills a fresh render state, then extractRenderState adds a clamped health fraction, a per-entity
 * animation offset and an enraged flag for the model.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class WorldBossRenderer<T extends WorldBossEntity> extends MobRenderer<T, SylvaronRenderState, SylvaronModel> {
    private final BossVisualProfile profile;
    private final Identifier texture;

    public WorldBossRenderer(EntityRendererProvider.Context context, BossVisualProfile profile) {
        super(context, new SylvaronModel(SylvaronModel.createBodyLayer().bakeRoot(), profile), profile.shadowRadius());
        this.profile = profile;
        this.texture = WorldBosses.id(profile.texturePath());
    }

    @Override
    public SylvaronRenderState createRenderState() {
        return new SylvaronRenderState();
    }

    @Override
    public void extractRenderState(T entity, SylvaronRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // A floor of 1 keeps the division defined; e.g. 30 health of 100 gives 0.3, at or under
        // 0.34, so the boss counts as enraged. Entity id 40 gives an offset of (40 % 31) * 0.37 =
        // 3.33.
        float maxHealth = Math.max(1.0F, entity.getMaxHealth());
        state.bossHealthPercent = Math.max(0.0F, Math.min(1.0F, entity.getHealth() / maxHealth));
        state.bossAnimationSeed = (entity.getId() % 31) * 0.37F;
        state.bossEnraged = state.bossHealthPercent <= 0.34F;
    }

    @Override
    public Identifier getTextureLocation(SylvaronRenderState state) {
        return texture;
    }

    protected BossVisualProfile profile() {
        return profile;
    }
}
