/*
 * Fabric entry point for the mod: onInitialize loads the main config, touches the loot config of
 * each raid cache by name, registers the update checker, then calls every register method in a
 * fixed sequence and logs the version when done. The static id helper builds identifiers in the
 * mod's namespace, and VERSION is read once from the mod's own metadata when the class loads.
 */
package com.melrodex.worldbosses;

import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.item.ShadowbreakerSetBonus;
import com.melrodex.worldbosses.registry.ModBlockEntities;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModCreativeTabs;
import com.melrodex.worldbosses.registry.ModDataComponents;
import com.melrodex.worldbosses.registry.ModEffects;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModFeatures;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.registry.ModMenus;
import com.melrodex.worldbosses.registry.ModRecipes;
import com.melrodex.worldbosses.registry.ModStructures;
import com.melrodex.worldbosses.server.BossVisualEffectsManager;
import com.melrodex.worldbosses.server.ModBossEvents;
import com.melrodex.worldbosses.server.ModCommands;
import com.melrodex.worldbosses.server.ModLoot;
import com.melrodex.worldbosses.server.ModNetworking;
import com.melrodex.worldbosses.server.ModResourceConditions;
import com.melrodex.worldbosses.server.ShrineAtmosphereManager;
import com.melrodex.worldbosses.server.UpgradeShimmerManager;
import com.melrodex.worldbosses.update.MkiUpdateChecker;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldBosses implements ModInitializer {

	/**
	 * Namespace for every identifier built by id, and the key used to find this mod's container
	 * for VERSION.
	 */
	public static final String MOD_ID = "worldbosses";
	public static final Logger LOGGER = LoggerFactory.getLogger("World Bosses");
	/** Version aus den Mod-Metadaten (z.B. fuer {@link com.melrodex.worldbosses.update.MkiUpdateChecker}). */
	public static final String VERSION = FabricLoader.getInstance().getModContainer(MOD_ID)
			.map(container -> container.getMetadata().getVersion().getFriendlyString())
			.orElse("unknown");

	@Override
	public void onInitialize() {
		// Loaded first, so the config is in place before any of the register calls below run.
		WorldBossesConfig.load();
		// Loot-Konfigurationen der 11 Raid-Truhen vorab laden.
		RaidCacheLootConfig.get("verdant_raid_cache");
		// The returned configs are discarded; each call is made only for what get does for that
		// cache name.
		RaidCacheLootConfig.get("storm_raid_cache");
		RaidCacheLootConfig.get("dune_raid_cache");
		RaidCacheLootConfig.get("infernal_raid_cache");
		RaidCacheLootConfig.get("soul_raid_cache");
		RaidCacheLootConfig.get("void_raid_cache");
		RaidCacheLootConfig.get("primordial_raid_cache");
		RaidCacheLootConfig.get("umbral_raid_cache");
		RaidCacheLootConfig.get("dragon_raid_cache");
		RaidCacheLootConfig.get("griffin_raid_cache");
		RaidCacheLootConfig.get("weaver_raid_cache");

		// Registered with the mod id, a display name and the loader name fabric, before any
		// content registration.
		MkiUpdateChecker.register(MOD_ID, "World Bosses", "fabric",
				"https://updates.example/mc_mod_version.json");
		// AltarKind reads ModItems and ModEntities fields only through suppliers, so those lookups
		// happen when an altar is used rather than when the enum loads.
		ModEffects.register();
		ModEntities.register();
		ModBlocks.register();
		ModDataComponents.register();
		ModItems.register();
		ModFeatures.register();
		ModBlockEntities.register();
		ModStructures.register();
		ModRecipes.register();
		ModResourceConditions.register();
		ShadowbreakerSetBonus.register();
		ModMenus.register();
		ModCreativeTabs.register();
		ModBossEvents.register();
		ModNetworking.registerServer();
		ModCommands.register();
		ShrineWorldGenerator.register();
		ShrineAtmosphereManager.register();
		BossVisualEffectsManager.register();
		UpgradeShimmerManager.register();
		ModLoot.register();

		// Prints unknown in place of the version when the mod container could not be found.
		LOGGER.info("World Bosses {} initialized.", VERSION);
	}

	/**
	 * For example, id("boss_altar") gives the identifier worldbosses:boss_altar.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
