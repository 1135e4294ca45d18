/*
 * Renders shadow clones by reusing the shadow_weaver model and animations through a defaulted
 * GeckoLib model, swapping only the texture, shrinking the result and drawing it translucent.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.model.DefaultedEntityGeoModel;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.boss.ShadowCloneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Renders shadow clones with the Shadow Weaver model and a clone texture,
 * scaled down and drawn translucent.
 */
public class ShadowCloneRenderer extends GeoEntityRenderer<ShadowCloneEntity, EntityRenderState> {
    public ShadowCloneRenderer(EntityRendererProvider.Context context) {
        // The anonymous subclass keeps the defaulted model and animation paths for shadow_weaver
        // and overrides just the texture.
        super(context, new DefaultedEntityGeoModel<ShadowCloneEntity>(WorldBosses.id("shadow_weaver")) {
            public Identifier getTextureResource(GeoRenderState renderState) {
                return WorldBosses.id("textures/entity/shadow_clone.png");
            }
        });
        // 0.8 draws each clone at four fifths of the model's size.
        this.withScale(0.8f);
    }

    @Override
    public RenderType getRenderType(EntityRenderState renderState, Identifier texture) {
        // The translucent type blends the clone texture's alpha over the scene.
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * Zero rotation keeps the clone upright when it dies.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
