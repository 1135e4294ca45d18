// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.impl.ClasspathResources;
import net.minecraft.resources.Identifier;

/** Names the geometry, texture and animation resources of an animatable. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Set<String> READ = ConcurrentHashMap.newKeySet();

    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    /** Adds this model's own data to the render state while it is captured. */
    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
    }

    /**
     * Host: reads what drawing this model needs, each file once: its geometry
     * (assets/<ns>/geckolib/models/<path>.geo.json) and its animations
     * (assets/<ns>/geckolib/animations/<path>.animation.json). A missing or malformed file throws.
     */
    public void loadResources(T animatable, GeoRenderState renderState) {
        read("models", getModelResource(renderState), ".geo.json", "minecraft:geometry");
        read("animations", getAnimationResource(animatable), ".animation.json", "animations");
    }

    private static void read(String folder, Identifier id, String suffix, String member) {
        String path = "assets/" + id.getNamespace() + "/geckolib/" + folder + "/" + id.getPath() + suffix;
        if (READ.contains(path)) return;
        try (InputStream in = ClasspathResources.loader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Unable to find GeckoLib file " + path);
            if (!JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().has(member)) {
                throw new IllegalStateException("GeckoLib file " + path + " has no " + member);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        READ.add(path);
    }
}
