// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * "minecraft:smithing_transform": template, base and addition ingredients; the result is the
 * result's item and count carrying the base's components (enchantments, name, damage...).
 */
public record SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStack result)
        implements SmithingRecipe {
    public static final MapCodec<SmithingTransformRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.optionalFieldOf("template").forGetter(SmithingTransformRecipe::template),
            Ingredient.CODEC.fieldOf("base").forGetter(SmithingTransformRecipe::base),
            Ingredient.CODEC.optionalFieldOf("addition").forGetter(SmithingTransformRecipe::addition),
            ItemStack.CODEC.fieldOf("result").forGetter(SmithingTransformRecipe::result)
    ).apply(i, SmithingTransformRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());
    public static final RecipeSerializer<SmithingTransformRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<SmithingTransformRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // Only the result's item and count carry over here. The game also applies the result's own
        // component changes on top of the base's components.
        return input.base().transmuteCopy(this.result.getItem(), this.result.getCount());
    }

    @Override
    public Optional<Ingredient> templateIngredient() {
        return this.template;
    }

    @Override
    public Ingredient baseIngredient() {
        return this.base;
    }

    @Override
    public Optional<Ingredient> additionIngredient() {
        return this.addition;
    }

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public PlacementInfo placementInfo() {
        // The game builds this from the template, base and addition ingredients. This stub always
        // reports the recipe as not placeable.
        return PlacementInfo.NOT_PLACEABLE;
    }
}
