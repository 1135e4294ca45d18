/*
 * Registers two menu types as static fields, so they enter the registry when the class
 * initializes; register() only logs, and calling it triggers that initialization.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.menu.RaidCacheOpeningMenu;
import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.menu.ShrineRitualType;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public class ModMenus
{
	/**
	 * The ritual type is sent to the client as its enum ordinal in a VarInt, so client and server
	 * need the same enum order, and an ordinal outside values() throws
	 * ArrayIndexOutOfBoundsException on decode. The raid cache menu type below carries no extra
	 * data.
	 */
	public static final MenuType<ShrineRitualMenu> SHRINE_RITUAL = Registry.register(
		BuiltInRegistries.MENU,
		WorldBosses.id("shrine_ritual"),
		new ExtendedScreenHandlerType<>(ShrineRitualMenu::new,
			ByteBufCodecs.VAR_INT.map(ordinal -> ShrineRitualType.values()[ordinal], ShrineRitualType::ordinal)));

	public static final MenuType<RaidCacheOpeningMenu> RAID_CACHE_OPENING = Registry.register(
		BuiltInRegistries.MENU,
		WorldBosses.id("raid_cache_opening"),
		new MenuType<>(RaidCacheOpeningMenu::new, FeatureFlags.VANILLA_SET));

	public static void register()
	{
		WorldBosses.LOGGER.info("Registered World Bosses menus.");
	}
}
