/*
 * Defines the mod's own creative tab, fills it with the mod's blocks and items in a fixed, themed
 * order, and appends the seven boss spawn eggs to the vanilla spawn-egg tab. The key and the tab
 * object are created when the class initializes, but the tab enters the registry only when
 * register() runs. The contents lambda does not run at that point; the game calls it when it
 * builds tab contents, so the ModItems and ModBlocks fields it reads must be registered by then.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

public class ModCreativeTabs {
    /**
     * Key in the creative-tab registry, named through WorldBosses.id with world_bosses; register()
     * registers the tab under this key, so any lookup of the tab by key must use this same value.
     */
    public static final ResourceKey<CreativeModeTab> WORLD_BOSSES_TAB_KEY =
            ResourceKey.create(BuiltInRegistries.CREATIVE_MODE_TAB.key(), WorldBosses.id("world_bosses"));

    /**
     * The builder only describes the tab. The icon is a supplier, so VERDANT_HEART is read when
     * the icon is first needed rather than while this class loads. The title is a translation key,
     * so the shown name comes from the language files and falls back to the raw key when no entry
     * exists. The displayItems callback ignores its parameters argument and adds the same list
     * each time the tab is rebuilt.
     */
    public static final CreativeModeTab WORLD_BOSSES_TAB = FabricCreativeModeTab.builder()
            .icon(() -> new ItemStack(ModItems.VERDANT_HEART))
            .title(Component.translatable("creativeTab.worldbosses.world_bosses"))
            .displayItems((parameters, output) -> {
                // Entries appear in the tab in exactly the order they are accepted, so moving a
                // line moves the item in the tab. Blocks go in through their item form, since
                // accept takes any ItemLike. Vanilla throws while building the tab if the same
                // item is accepted twice, so each item may be listed once only.
                output.accept(ModBlocks.OVERWORLD_SHRINE);
                output.accept(ModBlocks.NETHER_SHRINE);
                output.accept(ModBlocks.END_SHRINE);
                output.accept(ModBlocks.PRIMORDIAL_NEXUS_SHRINE);
                output.accept(ModItems.VERDANT_HEART);
                output.accept(ModItems.STORM_SIGIL);
                output.accept(ModItems.SUNKEN_SCARAB);
                output.accept(ModItems.MOLTEN_WAR_CORE);
                output.accept(ModItems.ECLIPSE_SOULSTONE);
                output.accept(ModItems.SHATTERED_VOID_CROWN);
                output.accept(ModItems.PRIMORDIAL_KEYSTONE);
                output.accept(ModItems.SHRINE_LOCATOR_COMPASS);
                output.accept(ModItems.BOSS_CODEX);
                // Six element items, in the same order as the shrine raid caches further down,
                // followed by the primordial core that lines up with the primordial cache.
                output.accept(ModItems.VERDANT_ELEMENT);
                output.accept(ModItems.STORM_ELEMENT);
                output.accept(ModItems.DUNE_ELEMENT);
                output.accept(ModItems.INFERNAL_ELEMENT);
                output.accept(ModItems.SOUL_ELEMENT);
                output.accept(ModItems.VOID_ELEMENT);
                output.accept(ModItems.PRIMORDIAL_CORE);
                output.accept(ModItems.WORLDBREAKER_FRAGMENT);
                output.accept(ModItems.WORLDBREAKER_ALLOY);
                output.accept(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE);
                output.accept(ModItems.WORLDBREAKER_DUST);
                output.accept(ModBlocks.WORLDBREAKER_BLOCK);
                // Worldbreaker progression
                output.accept(ModItems.PRIMORDIAL_SPARK);
                output.accept(ModItems.WORLDBREAKER_IGNITER);
                // Realm blocks
                output.accept(ModBlocks.SHADOW_STONE);
                output.accept(ModBlocks.SHADOW_SOIL);
                output.accept(ModBlocks.SHADOW_GRASS);
                output.accept(ModBlocks.GLOOMWOOD_LOG);
                output.accept(ModBlocks.GLOOMWOOD_PLANKS);
                output.accept(ModBlocks.GLOOMWOOD_LEAVES);
                output.accept(ModBlocks.SKY_STONE);
                output.accept(ModBlocks.SKY_SOIL);
                output.accept(ModBlocks.SKY_GRASS);
                output.accept(ModBlocks.GOLDLEAF_LOG);
                output.accept(ModBlocks.GOLDLEAF_PLANKS);
                output.accept(ModBlocks.GOLDLEAF_LEAVES);
                // Boss realm plants, blocks and ores
                output.accept(ModBlocks.SHADEBELL);
                output.accept(ModBlocks.NIGHTBLOOM);
                output.accept(ModBlocks.HEAVEN_GRASS);
                output.accept(ModBlocks.CLOUDBLOOM);
                output.accept(ModBlocks.SUNSTAR);
                output.accept(ModBlocks.CLOUD_BLOCK);
                output.accept(ModBlocks.UMBRITE_ORE);
                output.accept(ModBlocks.TERRANITE_ORE);
                output.accept(ModBlocks.CAELESTINE_ORE);
                output.accept(ModItems.UMBRITE);
                output.accept(ModItems.TERRANITE);
                output.accept(ModItems.CAELESTINE);
                output.accept(ModItems.PRIMORDIUM_INGOT);
                output.accept(ModItems.PRIMORDIAL_HAMMER);
                // Realm travelling
                output.accept(ModItems.REALM_COMPASS);
                output.accept(ModItems.REALM_CODEX);
                // Gnome village
                output.accept(ModBlocks.GNOME_BED);
                // Items
                output.accept(ModItems.THORN);
                output.accept(ModItems.SNAIL_SHELL);
                output.accept(ModItems.SENTINEL_HEART);
                // Items run in sets of three (sigil, drop, raid cache) for four groups; the three
                // soul shards sit between the third and the fourth set.
                output.accept(ModItems.UMBRAL_SIGIL);
                output.accept(ModItems.SHADOW_CROWN);
                output.accept(ModItems.UMBRAL_RAID_CACHE);
                output.accept(ModItems.DRAGON_SIGIL);
                output.accept(ModItems.TERRANITE_DRAGON_EGG);
                output.accept(ModItems.DRAGON_RAID_CACHE);
                output.accept(ModItems.SKY_SIGIL);
                output.accept(ModItems.GRIFFIN_FEATHER);
                output.accept(ModItems.GRIFFIN_RAID_CACHE);
                output.accept(ModItems.SHADOW_SOUL_SHARD);
                output.accept(ModItems.DRAGON_SOUL_SHARD);
                output.accept(ModItems.STORM_SOUL_SHARD);
                output.accept(ModItems.VOID_SIGIL);
                output.accept(ModItems.WEAVER_SPINDLE);
                output.accept(ModItems.WEAVER_RAID_CACHE);
                output.accept(ModItems.SHADOW_FRAGMENT);
                output.accept(ModItems.SHADOWBREAKER_ALLOY);
                output.accept(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE);
                output.accept(ModItems.GLOOMBERRIES);
                output.accept(ModItems.DRIED_GLOOMBERRIES);
                // Worldbreaker tools
                output.accept(ModItems.WORLDBREAKER_SWORD);
                // Tool slots run sword, pickaxe, axe, shovel, hoe here and in the Shadowbreaker
                // tools below, but Shadowbreaker lists its armor before its tools, the reverse of
                // the Worldbreaker order.
                output.accept(ModItems.WORLDBREAKER_PICKAXE);
                output.accept(ModItems.WORLDBREAKER_AXE);
                output.accept(ModItems.WORLDBREAKER_SHOVEL);
                output.accept(ModItems.WORLDBREAKER_HOE);
                // Worldbreaker armor
                output.accept(ModItems.WORLDBREAKER_HELMET);
                output.accept(ModItems.WORLDBREAKER_CHESTPLATE);
                output.accept(ModItems.WORLDBREAKER_LEGGINGS);
                output.accept(ModItems.WORLDBREAKER_BOOTS);
                // Shadowbreaker armor
                output.accept(ModItems.SHADOWBREAKER_HELMET);
                output.accept(ModItems.SHADOWBREAKER_CHESTPLATE);
                output.accept(ModItems.SHADOWBREAKER_LEGGINGS);
                output.accept(ModItems.SHADOWBREAKER_BOOTS);
                // Shadowbreaker tools
                output.accept(ModItems.SHADOWBREAKER_SWORD);
                output.accept(ModItems.SHADOWBREAKER_PICKAXE);
                output.accept(ModItems.SHADOWBREAKER_AXE);
                output.accept(ModItems.SHADOWBREAKER_SHOVEL);
                output.accept(ModItems.SHADOWBREAKER_HOE);
                // Shields
                output.accept(ModItems.WORLDBREAKER_SHIELD);
                output.accept(ModItems.SHADOWBREAKER_SHIELD);
                // Boss shards & trophies
                output.accept(ModItems.SYLVARON_SHARD);
                output.accept(ModItems.AUREON_SHARD);
                output.accept(ModItems.NEKHRAZ_SHARD);
                output.accept(ModItems.VARKHUL_SHARD);
                output.accept(ModItems.MORVATH_SHARD);
                output.accept(ModItems.ELYNDRA_SHARD);
                output.accept(ModItems.ASTRAEL_SHARD);
                output.accept(ModBlocks.SYLVARON_TROPHY);
                output.accept(ModBlocks.AUREON_TROPHY);
                output.accept(ModBlocks.NEKHRAZ_TROPHY);
                output.accept(ModBlocks.VARKHUL_TROPHY);
                output.accept(ModBlocks.MORVATH_TROPHY);
                output.accept(ModBlocks.ELYNDRA_TROPHY);
                output.accept(ModBlocks.ASTRAEL_TROPHY);
                // Shrine raid caches
                output.accept(ModItems.VERDANT_RAID_CACHE);
                output.accept(ModItems.STORM_RAID_CACHE);
                output.accept(ModItems.DUNE_RAID_CACHE);
                output.accept(ModItems.INFERNAL_RAID_CACHE);
                output.accept(ModItems.SOUL_RAID_CACHE);
                output.accept(ModItems.VOID_RAID_CACHE);
                output.accept(ModItems.PRIMORDIAL_RAID_CACHE);
                // Spawn eggs
                output.accept(ModItems.SHARD_SENTINEL_SPAWN_EGG);
                output.accept(ModItems.GOBLIN_SPAWN_EGG);
                output.accept(ModItems.DARK_SLIME_SPAWN_EGG);
                output.accept(ModItems.SKELETON_WARRIOR_SPAWN_EGG);
                output.accept(ModItems.SHADOW_VIPER_SPAWN_EGG);
                output.accept(ModItems.SCARECROW_SPAWN_EGG);
                output.accept(ModItems.GNOME_SPAWN_EGG);
                output.accept(ModItems.BABY_DRAGON_SPAWN_EGG);
                output.accept(ModItems.NYMPH_SPAWN_EGG);
                output.accept(ModItems.ANGEL_SPAWN_EGG);
                output.accept(ModItems.PEGASUS_SPAWN_EGG);
                output.accept(ModItems.WOLPERTINGER_SPAWN_EGG);
                output.accept(ModItems.MOSS_BOAR_SPAWN_EGG);
                output.accept(ModItems.GIANT_SNAIL_SPAWN_EGG);
                output.accept(ModItems.THORN_VINE_SPAWN_EGG);
                output.accept(ModItems.CLOUD_SHEEP_SPAWN_EGG);
                output.accept(ModItems.SKY_JELLYFISH_SPAWN_EGG);
                output.accept(ModItems.STAR_HUMMINGBIRD_SPAWN_EGG);
                output.accept(ModItems.STORM_SPIRIT_SPAWN_EGG);
                // Sentinel arena
                output.accept(ModBlocks.SENTINEL_CORE);
                // Boss Altars
                output.accept(ModBlocks.SHADOW_ALTAR);
                output.accept(ModItems.SHADOW_KING_SPAWN_EGG);
                output.accept(ModBlocks.DRAGON_ALTAR);
                output.accept(ModItems.DRAGON_MOTHER_SPAWN_EGG);
                output.accept(ModBlocks.SKY_ALTAR);
                output.accept(ModItems.STORM_GRIFFIN_SPAWN_EGG);
                output.accept(ModBlocks.WEAVER_ALTAR);
                output.accept(ModItems.SHADOW_WEAVER_SPAWN_EGG);
                // Boss spawn eggs
                output.accept(ModItems.SYLVARON_SPAWN_EGG);
                output.accept(ModItems.AUREON_SPAWN_EGG);
                output.accept(ModItems.NEKHRAZ_SPAWN_EGG);
                output.accept(ModItems.VARKHUL_SPAWN_EGG);
                output.accept(ModItems.MORVATH_SPAWN_EGG);
                output.accept(ModItems.ELYNDRA_SPAWN_EGG);
                output.accept(ModItems.ASTRAEL_SPAWN_EGG);
            })
            .build();

    /**
     * Call once during mod initialization, while the built-in registries still accept entries;
     * calling it also triggers class initialization, which builds the key and the tab above.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, WORLD_BOSSES_TAB_KEY, WORLD_BOSSES_TAB);

        // Fabric's modify-output event runs each time the vanilla spawn-egg tab builds its
        // contents, and the items accepted here are added alongside vanilla's own entries in that
        // tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS)
                .register(output -> {
                    // Mirrors the boss spawn eggs at the end of the custom tab, in the same order;
                    // no other spawn egg from the custom tab is added here.
                    output.accept(ModItems.SYLVARON_SPAWN_EGG);
                    output.accept(ModItems.AUREON_SPAWN_EGG);
                    output.accept(ModItems.NEKHRAZ_SPAWN_EGG);
                    output.accept(ModItems.VARKHUL_SPAWN_EGG);
                    output.accept(ModItems.MORVATH_SPAWN_EGG);
                    output.accept(ModItems.ELYNDRA_SPAWN_EGG);
                    output.accept(ModItems.ASTRAEL_SPAWN_EGG);
                });

        WorldBosses.LOGGER.info("Registered World Bosses creative tabs.");
    }
}
