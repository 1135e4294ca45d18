/*
 * Registers the two recipe serializers under mod ids when register() runs; recipe files whose type
 * names one of these ids are read with the matching serializer.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.recipe.GearUpgradeRecipe;
import com.melrodex.worldbosses.recipe.ShadowbreakerSmithingRecipe;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ModRecipes
{
	public static void register()
	{
		// Has to run before data packs load recipes, or files naming these types fail to parse.
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
			WorldBosses.id("gear_upgrade"),
			GearUpgradeRecipe.SERIALIZER);

		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
			WorldBosses.id("shadowbreaker_smithing"),
			ShadowbreakerSmithingRecipe.SERIALIZER);

		WorldBosses.LOGGER.info("Registered World Bosses recipe types.");
	}
}
