// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.resources;

import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.fabricmc.loader.impl.ClasspathResources;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** Fills the data-driven registries from data/&lt;ns&gt;/&lt;registry folder&gt;/&lt;path&gt;.json on the class path. */
public final class RegistryDataLoader {
    private RegistryDataLoader() {
    }

    /** Every file of the registry's folder, read by reader and registered under its id. */
    public static <T> MappedRegistry<T> load(ResourceKey<? extends Registry<T>> key, Function<JsonObject, T> reader) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        for (ClasspathResources.Entry file : ClasspathResources.find("data", Registries.elementsDirPath(key), ".json")) {
            Identifier id = Identifier.fromNamespaceAndPath(file.namespace(), file.path());
            try {
                Registry.register(registry, id, reader.apply(JsonParser.parseString(file.read()).getAsJsonObject()));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Cannot read " + key.identifier().getPath() + " " + id + ": " + e.getMessage(), e);
            }
        }
        return registry;
    }

    /** The world-generation registries read from data. */
    public record Worldgen(MappedRegistry<Feature> configuredFeatures, MappedRegistry<PlacedFeature> placedFeatures,
                           MappedRegistry<Structure> structures, MappedRegistry<StructureSet> structureSets) {
        public List<Registry<?>> all() { return List.of(configuredFeatures, placedFeatures, structures, structureSets); }
    }

    /** Configured features, placed features, structures and structure sets, in that order (each reads the one before). */
    public static Worldgen loadWorldgen() {
        MappedRegistry<Feature> configured = load(Registries.CONFIGURED_FEATURE,
                json -> decode(BuiltInRegistries.FEATURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString())), json.get("config")));
        MappedRegistry<PlacedFeature> placed = load(Registries.PLACED_FEATURE, json -> PlacedFeature.read(json, configured));
        MappedRegistry<Structure> structures = load(Registries.STRUCTURE,
                json -> decode(BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString())).codec(), json));
        MappedRegistry<StructureSet> sets = load(Registries.STRUCTURE_SET, json -> StructureSet.read(json, structures));
        return new Worldgen(configured, placed, structures, sets);
    }

    /** The value the type's codec reads from the object (the type's own fields beside "type"). */
    private static <T> T decode(MapCodec<? extends T> codec, JsonElement json) {
        if (codec == null) throw new IllegalArgumentException("Unknown type");
        return codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow(IllegalArgumentException::new);
    }
}
