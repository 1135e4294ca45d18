/*
 * Renders the pegasus with one of two geometries chosen by saddle state. While the render state is
 * built, the model stores the entity's saddled flag under a data ticket; the model lookup then
 * reads it to pick the saddled or bare mesh. Texture and animation files are shared by both.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.realm.PegasusEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;

public class PegasusRenderer extends GeoEntityRenderer<PegasusEntity, EntityRenderState> {
    /**
     * Connects the write in addAdditionalStateData with the read in getModelResource.
     */
    private static final DataTicket<Boolean> SADDLED = DataTicket.create("worldbosses_pegasus_saddled", Boolean.class);

    public PegasusRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
    }

    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }

    private static class Model extends GeoModel<PegasusEntity> {
        public Identifier getModelResource(GeoRenderState renderState) {
            // Missing data reads as false, so the bare model is the default.
            boolean saddled = renderState.getOrDefaultGeckolibData(SADDLED, false);
            return WorldBosses.id(saddled ? "entity/pegasus_saddled" : "entity/pegasus");
        }

        public Identifier getTextureResource(GeoRenderState renderState) {
            return WorldBosses.id("textures/entity/pegasus.png");
        }

        @Override
        public Identifier getAnimationResource(PegasusEntity animatable) {
            return WorldBosses.id("entity/pegasus");
        }

        @Override
        public void addAdditionalStateData(PegasusEntity animatable, Object relatedObject, GeoRenderState renderState) {
            // Refreshed for each render state, so the mesh tracks the current saddle.
            renderState.addGeckolibData(SADDLED, animatable.isSaddled());
        }
    }
}
