package com.melrodex.worldbosses.recipe;

import com.melrodex.worldbosses.item.GearUpgrades;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Smithing recipe "worldbosses:gear_upgrade": template (the Primordial Hammer) + a piece of gear
 * below the top level + addition (a Primordium Ingot) gives the same piece one level higher,
 * with its enchantments, damage and name kept. Gear at GearUpgrades.MAX_LEVEL does not match.
 */
public record GearUpgradeRecipe(Ingredient template, Ingredient base, Ingredient addition) implements SmithingRecipe {

	public static final MapCodec<GearUpgradeRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			Ingredient.CODEC.fieldOf("template").forGetter(GearUpgradeRecipe::template),
			Ingredient.CODEC.fieldOf("base").forGetter(GearUpgradeRecipe::base),
			Ingredient.CODEC.fieldOf("addition").forGetter(GearUpgradeRecipe::addition)
	).apply(i, GearUpgradeRecipe::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, GearUpgradeRecipe> STREAM_CODEC = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC, GearUpgradeRecipe::template,
			Ingredient.CONTENTS_STREAM_CODEC, GearUpgradeRecipe::base,
			Ingredient.CONTENTS_STREAM_CODEC, GearUpgradeRecipe::addition,
			GearUpgradeRecipe::new);

	public static final RecipeSerializer<GearUpgradeRecipe> SERIALIZER = new RecipeSerializer<>() {
		@Override
		public MapCodec<GearUpgradeRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, GearUpgradeRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	};

	@Override
	public boolean matches(SmithingRecipeInput input, Level level) {
		return template.test(input.template())
				&& base.test(input.base())
				&& addition.test(input.addition())
				&& GearUpgrades.level(input.base()) < GearUpgrades.MAX_LEVEL;
	}

	/**
	 * The result is built from the base stack, so everything on it stays; only the level and the
	 * stats that depend on it are set anew.
	 */
	@Override
	public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
		int level = GearUpgrades.level(input.base());
		if (level >= GearUpgrades.MAX_LEVEL) {
			return ItemStack.EMPTY;
		}
		return GearUpgrades.withLevel(input.base(), level + 1);
	}

	@Override
	public Optional<Ingredient> templateIngredient() {
		return Optional.of(template);
	}

	@Override
	public Ingredient baseIngredient() {
		return base;
	}

	@Override
	public Optional<Ingredient> additionIngredient() {
		return Optional.of(addition);
	}

	@Override
	public RecipeSerializer<GearUpgradeRecipe> getSerializer() {
		return SERIALIZER;
	}

	/** Smithing recipes are not placed from the recipe book. */
	@Override
	public PlacementInfo placementInfo() {
		return PlacementInfo.NOT_PLACEABLE;
	}
}
