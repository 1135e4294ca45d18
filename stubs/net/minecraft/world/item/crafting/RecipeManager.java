// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The loaded recipes. The host reads data/<ns>/recipe/*.json and hands them to load; each file's
 * "type" names its serializer in the recipe serializer registry.
 */
public class RecipeManager {
    private final Map<Identifier, RecipeHolder<?>> recipes = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    static {
        // The game's own items and serializers are registered before any recipe file is read.
        BuiltInRegistries.RECIPE_SERIALIZER.getKey(RecipeSerializer.SHAPED_RECIPE);
        BuiltInRegistries.ITEM.getKey(Items.AIR);
    }

    /**
     * Replaces the recipes with the given files. A file the condition check refuses is skipped; a
     * file that fails to parse, or whose conditions cannot be read, is skipped with its error kept
     * (see getErrors).
     */
    public void load(Map<Identifier, JsonElement> files, Predicate<JsonObject> conditions) {
        this.recipes.clear();
        this.errors.clear();
        files.forEach((id, json) -> {
            try {
                if (!json.isJsonObject() || !conditions.test(json.getAsJsonObject())) {
                    return;
                }
            } catch (RuntimeException e) {
                this.errors.add(id + ": " + e.getMessage());
                return;
            }
            DataResult<Recipe<?>> parsed = parse(json.getAsJsonObject());
            if (parsed.result().isPresent()) {
                this.recipes.put(id, new RecipeHolder<>(id, parsed.result().get()));
            } else {
                this.errors.add(id + ": " + parsed.error().map(DataResult.Error::message).orElse("?"));
            }
        });
    }

    public static DataResult<Recipe<?>> parse(JsonObject json) {
        if (!json.has("type")) {
            return DataResult.error(() -> "Missing recipe type");
        }
        return Identifier.read(json.get("type").getAsString()).flatMap(type -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
            if (serializer == null) {
                return DataResult.error(() -> "Unknown recipe type " + type);
            }
            return serializer.codec().codec().parse(JsonOps.INSTANCE, json).map(recipe -> (Recipe<?>) recipe);
        });
    }

    public void add(RecipeHolder<?> holder) {
        this.recipes.put(holder.id(), holder);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(this.recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(Identifier id) {
        return Optional.ofNullable(this.recipes.get(id));
    }

    public List<String> getErrors() {
        return List.copyOf(this.errors);
    }

    /** The first recipe of the type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : this.recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }
}
