/*
 * Registers structure types and the piece types they place, all as static fields that run at class
 * initialization; register() only logs, and calling it is what loads the class. Structure types
 * supply the codecs that structure data files decode with, while piece types rebuild saved pieces
 * through constructor references. Boss altars and realm villages each use one shared structure
 * type, and the villages have two piece types.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.world.structure.BossAltarPiece;
import com.melrodex.worldbosses.world.structure.BossAltarStructure;
import com.melrodex.worldbosses.world.structure.GnomeVillagePiece;
import com.melrodex.worldbosses.world.structure.NymphVillagePiece;
import com.melrodex.worldbosses.world.structure.RealmVillageStructure;
import com.melrodex.worldbosses.world.structure.SentinelArenaPiece;
import com.melrodex.worldbosses.world.structure.SentinelArenaStructure;
import com.melrodex.worldbosses.world.structure.WeaverIslandPiece;
import com.melrodex.worldbosses.world.structure.WeaverIslandStructure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class ModStructures
{
	// Sentinel Arena
	public static final StructureType<SentinelArenaStructure> SENTINEL_ARENA = Registry.register(
		BuiltInRegistries.STRUCTURE_TYPE,
		WorldBosses.id("sentinel_arena"),
		() -> SentinelArenaStructure.CODEC
	);

	/**
	 * The cast is needed because a bare constructor reference does not say which piece-type
	 * interface it implements; ContextlessType loads a piece from its saved tag alone. Structure
	 * types and piece types live in separate registries, so the id sentinel_arena is used in both
	 * without a clash.
	 */
	public static final StructurePieceType SENTINEL_ARENA_PIECE = Registry.register(
		BuiltInRegistries.STRUCTURE_PIECE,
		WorldBosses.id("sentinel_arena"),
		(StructurePieceType.ContextlessType) SentinelArenaPiece::new
	);

	// Boss Altars (one shared type)
	public static final StructureType<BossAltarStructure> BOSS_ALTAR = Registry.register(
		BuiltInRegistries.STRUCTURE_TYPE,
		WorldBosses.id("boss_altar"),
		() -> BossAltarStructure.CODEC
	);

	/**
	 * Single piece type for all altars, matching the one BOSS_ALTAR block entity type that covers
	 * all four altar blocks.
	 */
	public static final StructurePieceType BOSS_ALTAR_PIECE = Registry.register(
		BuiltInRegistries.STRUCTURE_PIECE,
		WorldBosses.id("boss_altar"),
		(StructurePieceType.ContextlessType) BossAltarPiece::new
	);

	// Realm Villages (one shared type)
	public static final StructureType<RealmVillageStructure> REALM_VILLAGE = Registry.register(
		BuiltInRegistries.STRUCTURE_TYPE,
		WorldBosses.id("realm_village"),
		() -> RealmVillageStructure.CODEC
	);

	/**
	 * Both village piece types are registered separately, so saved gnome and nymph pieces each
	 * reload with their own constructor.
	 */
	public static final StructurePieceType GNOME_VILLAGE_PIECE = Registry.register(
		BuiltInRegistries.STRUCTURE_PIECE,
		WorldBosses.id("gnome_village"),
		(StructurePieceType.ContextlessType) GnomeVillagePiece::new
	);
	
	public static final StructurePieceType NYMPH_VILLAGE_PIECE = Registry.register(
		BuiltInRegistries.STRUCTURE_PIECE,
		WorldBosses.id("nymph_village"),
		(StructurePieceType.ContextlessType) NymphVillagePiece::new
	);

	// Weaver Island
	public static final StructureType<WeaverIslandStructure> WEAVER_ISLAND = Registry.register(
		BuiltInRegistries.STRUCTURE_TYPE,
		WorldBosses.id("weaver_island"),
		() -> WeaverIslandStructure.CODEC
	);

	/**
	 * Same id as the WEAVER_ISLAND structure type, which is allowed because it lives in the piece
	 * registry.
	 */
	public static final StructurePieceType WEAVER_ISLAND_PIECE = Registry.register(
		BuiltInRegistries.STRUCTURE_PIECE,
		WorldBosses.id("weaver_island"),
		(StructurePieceType.ContextlessType) WeaverIslandPiece::new
	);

	/**
	 * Calling this triggers class initialization and so all the registrations above; it must
	 * happen during mod initialization, before the registries freeze.
	 */
	public static void register()
	{
		WorldBosses.LOGGER.info("Registered World Bosses structures.");
	}
}
