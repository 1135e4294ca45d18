/*
 * Builds three resource identifiers from a boss id once at construction, then returns the same
 * ones whenever GeckoLib asks for this boss's model, texture or animation.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.resources.Identifier;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

/** Points GeckoLib at the model, texture and animation resources of a given boss. */
public class WorldBossGeoModel<T extends WorldBossEntity> extends GeoModel<T> {

    private final Identifier model;
    private final Identifier texture;
    private final Identifier animation;

    /**
     * Model and animation share the path entity/<id>, and only the texture gets a file suffix; for
     * example, id "golem" gives entity/golem and textures/entity/golem.png.
     */
    public WorldBossGeoModel(String bossId) {
        this.model = WorldBosses.id("entity/" + bossId);
        this.texture = WorldBosses.id("textures/entity/" + bossId + ".png");
        this.animation = WorldBosses.id("entity/" + bossId);
    }

    /**
     * The render state is ignored, so every instance of this boss gets the same model.
     */
    public Identifier getModelResource(GeoRenderState renderState) {
        return model;
    }

    public Identifier getTextureResource(GeoRenderState renderState) {
        return texture;
    }

    @Override
    public Identifier getAnimationResource(T animatable) {
        return animation;
    }
}
