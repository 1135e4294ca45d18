/*
 * Turns a fully upgraded Worldbreaker piece into its Shadowbreaker counterpart in the smithing
 * table. The three ingredients come from recipe data via CODEC and travel to clients via
 * STREAM_CODEC. Both matches and assemble need the base at GearUpgrades.MAX_LEVEL and an entry in
 * the lazily built counterpart map. The result is a fresh stack of the counterpart item, onto
 * which only the enchantments and custom name are copied.
 */
package com.melrodex.worldbosses.recipe;

import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModItems;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Smithing recipe "worldbosses:shadowbreaker_smithing": template (the Shadowbreaker upgrade
 * template) + a Worldbreaker piece at the top upgrade level + addition (Shadowbreaker alloy) gives
 * the Shadowbreaker counterpart of that piece. The new piece starts again at upgrade level 0 (it
 * is upgraded further with the Primordial Hammer); enchantments and a custom name carry over.
 */
public record ShadowbreakerSmithingRecipe(Ingredient template, Ingredient base, Ingredient addition)
		implements SmithingRecipe {

	/**
	 * Reads the three ingredients from recipe data by the field names template, base and addition.
	 */
	public static final MapCodec<ShadowbreakerSmithingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			Ingredient.CODEC.fieldOf("template").forGetter(ShadowbreakerSmithingRecipe::template),
			Ingredient.CODEC.fieldOf("base").forGetter(ShadowbreakerSmithingRecipe::base),
			Ingredient.CODEC.fieldOf("addition").forGetter(ShadowbreakerSmithingRecipe::addition)
	).apply(i, ShadowbreakerSmithingRecipe::new));

	/**
	 * Sends the same three ingredients to clients, in the same order the constructor takes them.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ShadowbreakerSmithingRecipe> STREAM_CODEC =
			StreamCodec.composite(
					Ingredient.CONTENTS_STREAM_CODEC, ShadowbreakerSmithingRecipe::template,
					Ingredient.CONTENTS_STREAM_CODEC, ShadowbreakerSmithingRecipe::base,
					Ingredient.CONTENTS_STREAM_CODEC, ShadowbreakerSmithingRecipe::addition,
					ShadowbreakerSmithingRecipe::new);

	/**
	 * Ties the recipe type to both codecs; getSerializer returns this one instance.
	 */
	public static final RecipeSerializer<ShadowbreakerSmithingRecipe> SERIALIZER = new RecipeSerializer<>() {
		@Override
		public MapCodec<ShadowbreakerSmithingRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, ShadowbreakerSmithingRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	};

	/**
	 * Each Worldbreaker piece and the Shadowbreaker piece it becomes. Built on first use, after
	 * the items are registered.
	 */
	private static Map<Item, Item> counterparts;

	/**
	 * Any item without an entry, including a Shadowbreaker piece, gives an empty Optional.
	 */
	public static Optional<Item> counterpart(Item worldbreakerPiece) {
		if (counterparts == null) {
			counterparts = Map.ofEntries(
					Map.entry(ModItems.WORLDBREAKER_HELMET, ModItems.SHADOWBREAKER_HELMET),
					Map.entry(ModItems.WORLDBREAKER_CHESTPLATE, ModItems.SHADOWBREAKER_CHESTPLATE),
					Map.entry(ModItems.WORLDBREAKER_LEGGINGS, ModItems.SHADOWBREAKER_LEGGINGS),
					Map.entry(ModItems.WORLDBREAKER_BOOTS, ModItems.SHADOWBREAKER_BOOTS),
					Map.entry(ModItems.WORLDBREAKER_SWORD, ModItems.SHADOWBREAKER_SWORD),
					Map.entry(ModItems.WORLDBREAKER_PICKAXE, ModItems.SHADOWBREAKER_PICKAXE),
					Map.entry(ModItems.WORLDBREAKER_AXE, ModItems.SHADOWBREAKER_AXE),
					Map.entry(ModItems.WORLDBREAKER_SHOVEL, ModItems.SHADOWBREAKER_SHOVEL),
					Map.entry(ModItems.WORLDBREAKER_HOE, ModItems.SHADOWBREAKER_HOE),
					Map.entry(ModItems.WORLDBREAKER_SHIELD, ModItems.SHADOWBREAKER_SHIELD));
		}
		// ofNullable turns a missing key into an empty result instead of a null.
		return Optional.ofNullable(counterparts.get(worldbreakerPiece));
	}

	@Override
	public boolean matches(SmithingRecipeInput input, Level level) {
		// A base that passes the ingredient test but is below the top level, or has no
		// counterpart, does not match.
		return template.test(input.template())
				&& base.test(input.base())
				&& addition.test(input.addition())
				&& GearUpgrades.level(input.base()) >= GearUpgrades.MAX_LEVEL
				&& counterpart(input.base().getItem()).isPresent();
	}

	@Override
	public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
		ItemStack base = input.base();
		Optional<Item> target = counterpart(base.getItem());
		// Repeats the checks from matches, so an input that would not match yields an empty stack
		// rather than a result item.
		if (target.isEmpty() || GearUpgrades.level(base) < GearUpgrades.MAX_LEVEL) {
			return ItemStack.EMPTY;
		}
		// A fresh stack with the item's default components: upgrade level, damage and every
		// component not copied below are left behind.
		ItemStack result = new ItemStack(target.get());
		copy(base, result, DataComponents.ENCHANTMENTS);
		copy(base, result, DataComponents.CUSTOM_NAME);
		return result;
	}

	/**
	 * Copies only a component that is present, so a missing name or enchantment list leaves the
	 * result's default in place.
	 */
	private static <T> void copy(ItemStack from, ItemStack to, DataComponentType<T> type) {
		T value = from.get(type);
		if (value != null) {
			to.set(type, value);
		}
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
	public RecipeSerializer<ShadowbreakerSmithingRecipe> getSerializer() {
		return SERIALIZER;
	}

	/** Smithing recipes are not placed from the recipe book. */
	@Override
	public PlacementInfo placementInfo() {
		// Smithing recipes are never filled in from the recipe book.
		return PlacementInfo.NOT_PLACEABLE;
	}
}
