// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.placement;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

import org.jspecify.annotations.Nullable;

/**
 * A configured feature with where it goes: tried count times per chunk at a random column, at the
 * heightmap surface or at a uniform y between minY and maxY.
 */
public record PlacedFeature(Holder<Feature> feature, int count, Heightmap.@Nullable Types heightmap, int minY, int maxY) {
    /**
     * Reads {"feature": id, "placement": [...]} with the modifiers minecraft:count, heightmap,
     * height_range (uniform between absolute heights), in_square and biome (every try is in a
     * square of the chunk and in a biome that lists the feature).
     */
    public static PlacedFeature read(JsonObject json, Registry<Feature> configured) {
        Identifier id = Identifier.parse(json.get("feature").getAsString());
        Holder<Feature> feature = configured.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown configured feature " + id));
        int count = 1;
        Heightmap.Types heightmap = null;
        int minY = 0, maxY = 0;
        for (JsonElement element : json.getAsJsonArray("placement")) {
            JsonObject modifier = element.getAsJsonObject();
            switch (modifier.get("type").getAsString()) {
                case "minecraft:count" -> count = modifier.get("count").getAsInt();
                case "minecraft:heightmap" -> heightmap = Heightmap.Types.valueOf(modifier.get("heightmap").getAsString());
                case "minecraft:height_range" -> {
                    JsonObject height = modifier.getAsJsonObject("height");
                    if (!height.get("type").getAsString().equals("minecraft:uniform")) throw new IllegalArgumentException("Unknown height " + height);
                    minY = height.getAsJsonObject("min_inclusive").get("absolute").getAsInt();
                    maxY = height.getAsJsonObject("max_inclusive").get("absolute").getAsInt();
                }
                case "minecraft:in_square", "minecraft:biome" -> { }
                default -> throw new IllegalArgumentException("Unknown placement modifier " + modifier.get("type"));
            }
        }
        return new PlacedFeature(feature, count, heightmap, minY, maxY);
    }

    /** A biome's "features": ids of placed features, or lists of them (one list per generation step). */
    public static List<Holder<PlacedFeature>> readList(@Nullable JsonElement features, Registry<PlacedFeature> placed) {
        List<Holder<PlacedFeature>> out = new ArrayList<>();
        if (features == null) return out;
        for (JsonElement entry : features.getAsJsonArray()) {
            for (JsonElement element : entry.isJsonArray() ? entry.getAsJsonArray() : List.of(entry)) {
                Identifier id = Identifier.parse(element.getAsString());
                out.add(placed.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown placed feature " + id)));
            }
        }
        return out;
    }
}
