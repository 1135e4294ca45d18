/*
 * Renders the cloud sheep with one of two geometries. During render-state setup the model stores
 * the entity's sheared flag under a data ticket; when the model resource is then requested it
 * reads that flag back to choose the sheared or woolly mesh. Texture and animation stay the same
 * for both.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.realm.CloudSheepEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;

public class CloudSheepRenderer extends GeoEntityRenderer<CloudSheepEntity, EntityRenderState> {
    /**
     * Links the value written in addAdditionalStateData to the read in getModelResource.
     */
    private static final DataTicket<Boolean> SHEARED = DataTicket.create("worldbosses_cloud_sheep_sheared", Boolean.class);

    public CloudSheepRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
    }

    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }

    private static class Model extends GeoModel<CloudSheepEntity> {
        public Identifier getModelResource(GeoRenderState renderState) {
            // Defaults to false when no flag was stored, which gives the woolly model.
            boolean sheared = renderState.getOrDefaultGeckolibData(SHEARED, false);
            return WorldBosses.id(sheared ? "entity/cloud_sheep_sheared" : "entity/cloud_sheep");
        }

        public Identifier getTextureResource(GeoRenderState renderState) {
            return WorldBosses.id("textures/entity/cloud_sheep.png");
        }

        @Override
        public Identifier getAnimationResource(CloudSheepEntity animatable) {
            return WorldBosses.id("entity/cloud_sheep");
        }

        @Override
        public void addAdditionalStateData(CloudSheepEntity animatable, Object relatedObject, GeoRenderState renderState) {
            // The flag is taken afresh for each render state, so the mesh follows the current
            // shear state.
            renderState.addGeckolibData(SHEARED, animatable.isSheared());
        }
    }
}
