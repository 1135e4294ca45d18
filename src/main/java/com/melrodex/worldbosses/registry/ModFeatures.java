/*
 * Registers the two worldgen feature types at call time rather than in static fields, so they
 * exist only after register() runs; configured features in data can then name them by these ids.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.world.feature.CloudPatchFeature;
import com.melrodex.worldbosses.world.feature.TreeOnGroundFeature;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ModFeatures
{
	public static void register()
	{
		Registry.register(BuiltInRegistries.FEATURE_TYPE, WorldBosses.id("cloud_patch"), CloudPatchFeature.CODEC);
		Registry.register(BuiltInRegistries.FEATURE_TYPE, WorldBosses.id("tree_on_ground"), TreeOnGroundFeature.CODEC);
		WorldBosses.LOGGER.info("Registered World Bosses worldgen features.");
	}
}
