/*
 * Declares the mod's items as static final fields, each built and entered into the game's item
 * registry when the class is initialized. Every field goes through the three-argument register. It
 * turns the name into an item registry key, stamps that key onto an Item.Properties, passes the
 * properties to a factory that constructs the item, and registers the result. Static initializers
 * run top to bottom, so items register in declaration order. Fields that read ModBlocks or
 * ModEntities cause those classes to initialize first, and the no-argument register exists to
 * trigger this initialization from mod setup.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.item.BossCodexItem;
import com.melrodex.worldbosses.item.RaidCacheItem;
import com.melrodex.worldbosses.item.RealmCompassItem;
import com.melrodex.worldbosses.item.ShadowbreakerArmorItem;
import com.melrodex.worldbosses.item.ShrineLocatorCompassItem;
import com.melrodex.worldbosses.item.WorldbreakerArmorItem;
import com.melrodex.worldbosses.item.WorldbreakerIgniterItem;
import com.melrodex.worldbosses.item.material.ShadowbreakerArmorMaterial;
import com.melrodex.worldbosses.item.material.ShadowbreakerToolMaterial;
import com.melrodex.worldbosses.item.material.WorldbreakerArmorMaterial;
import com.melrodex.worldbosses.item.material.WorldbreakerToolMaterial;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Registers every item the mod adds.
 */
public class ModItems {
    /**
     * Plain items built with the Item constructor and default properties through the two-argument
     * register, so stack size, rarity and fire behaviour stay at the game's defaults. Each name
     * becomes the path of its registry key, so names must differ across the whole class.
     */
    public static final Item VERDANT_HEART = register("verdant_heart", Item::new);
    public static final Item STORM_SIGIL = register("storm_sigil", Item::new);
    public static final Item SUNKEN_SCARAB = register("sunken_scarab", Item::new);
    public static final Item MOLTEN_WAR_CORE = register("molten_war_core", Item::new);
    public static final Item ECLIPSE_SOULSTONE = register("eclipse_soulstone", Item::new);
    public static final Item SHATTERED_VOID_CROWN = register("shattered_void_crown", Item::new);
    public static final Item PRIMORDIAL_KEYSTONE = register("primordial_keystone", Item::new);

    /**
     * The factory may be any constructor taking Item.Properties; the compass subclass receives the
     * same default properties a plain item would.
     */
    public static final Item SHRINE_LOCATOR_COMPASS = register("shrine_locator_compass", ShrineLocatorCompassItem::new);
    /**
     * A lambda factory lets a subclass take extra constructor arguments; the codex gets the string
     * "boss" here, and REALM_CODEX below builds the same class with "realm".
     */
    public static final Item BOSS_CODEX = register("boss_codex", p -> new BossCodexItem(p, "boss"));

    // Elements and other materials.
    public static final Item VERDANT_ELEMENT = register("verdant_element", Item::new);
    public static final Item STORM_ELEMENT = register("storm_element", Item::new);
    public static final Item DUNE_ELEMENT = register("dune_element", Item::new);
    public static final Item INFERNAL_ELEMENT = register("infernal_element", Item::new);
    public static final Item SOUL_ELEMENT = register("soul_element", Item::new);
    public static final Item VOID_ELEMENT = register("void_element", Item::new);
    public static final Item PRIMORDIAL_CORE = register("primordial_core", Item::new);
    public static final Item WORLDBREAKER_FRAGMENT = register("worldbreaker_fragment", Item::new);
    /**
     * Fire-resistant items survive as dropped entities in fire and lava instead of burning away.
     */
    public static final Item WORLDBREAKER_ALLOY = register("worldbreaker_alloy", Item::new, new Item.Properties().fireResistant());
    public static final Item WORLDBREAKER_UPGRADE_TEMPLATE = register("worldbreaker_upgrade_template", Item::new, new Item.Properties().fireResistant());
    public static final Item WORLDBREAKER_DUST = register("worldbreaker_dust", Item::new);
    /**
     * Rarity changes the colour of the item's displayed name; EPIC is the highest tier used
     * anywhere in this class.
     */
    public static final Item PRIMORDIAL_SPARK = register("primordial_spark", Item::new, new Item.Properties().fireResistant().rarity(Rarity.EPIC));
    /**
     * stacksTo(16) lowers the stack limit from the default of 64; the igniter subclass gets these
     * properties already keyed.
     */
    public static final Item WORLDBREAKER_IGNITER = register("worldbreaker_igniter", WorldbreakerIgniterItem::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.RARE));
    public static final Item UMBRITE = register("umbrite", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item TERRANITE = register("terranite", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item CAELESTINE = register("caelestine", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item PRIMORDIUM_INGOT = register("primordium_ingot", Item::new, new Item.Properties().fireResistant().rarity(Rarity.EPIC));
    /**
     * stacksTo(1) makes the hammer unstackable even though it carries no tool component and is
     * built as a plain Item.
     */
    public static final Item PRIMORDIAL_HAMMER = register("primordial_hammer", Item::new, new Item.Properties().stacksTo(1).fireResistant().rarity(Rarity.EPIC));
    public static final Item REALM_COMPASS = register("realm_compass", RealmCompassItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    /**
     * Same codex class as BOSS_CODEX, but with "realm" as its string and with unstackable rare
     * properties instead of defaults.
     */
    public static final Item REALM_CODEX = register("realm_codex", p -> new BossCodexItem(p, "realm"), new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    public static final Item THORN = register("thorn", Item::new);
    public static final Item SNAIL_SHELL = register("snail_shell", Item::new);
    public static final Item SENTINEL_HEART = register("sentinel_heart", Item::new, new Item.Properties().fireResistant().rarity(Rarity.RARE));
    public static final Item UMBRAL_SIGIL = register("umbral_sigil", Item::new, new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    /**
     * A block item that places ModBlocks.SHADOW_CROWN. Reading that field initializes ModBlocks
     * first if it has not run yet, so the block exists before the item wraps it.
     * useItemDescriptionPrefix asks for an item-prefixed translation key rather than a block one.
     */
    public static final Item SHADOW_CROWN = register("shadow_crown", p -> new BlockItem(ModBlocks.SHADOW_CROWN, p.useItemDescriptionPrefix()),
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOW_BOLT = register("shadow_bolt", Item::new);
    public static final Item SHADOW_SOUL_SHARD = register("shadow_soul_shard", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item DRAGON_SOUL_SHARD = register("dragon_soul_shard", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item STORM_SOUL_SHARD = register("storm_soul_shard", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item VOID_SIGIL = register("void_sigil", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    /**
     * Same block-item pattern as SHADOW_CROWN, written with the fully qualified BlockItem name;
     * the placed block comes from ModBlocks.
     */
    public static final Item WEAVER_SPINDLE = register("weaver_spindle", p -> new net.minecraft.world.item.BlockItem(ModBlocks.WEAVER_SPINDLE, p.useItemDescriptionPrefix()),
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item SKY_SIGIL = register("sky_sigil", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item GRIFFIN_FEATHER = register("griffin_feather", p -> new net.minecraft.world.item.BlockItem(ModBlocks.GRIFFIN_FEATHER, p.useItemDescriptionPrefix()),
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item DRAGON_SIGIL = register("dragon_sigil", Item::new,
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    public static final Item TERRANITE_DRAGON_EGG = register("terranite_dragon_egg", p -> new net.minecraft.world.item.BlockItem(ModBlocks.TERRANITE_DRAGON_EGG, p.useItemDescriptionPrefix()),
            new Item.Properties().stacksTo(16).fireResistant().rarity(Rarity.EPIC));
    /**
     * The gloomberries item both places the bush block and can be eaten. The food builder sets
     * saturation to nutrition × modifier × 2, so eating gives 2 hunger points and 2 × 0.2 × 2 =
     * 0.8 saturation.
     */
    public static final Item GLOOMBERRIES = register("gloomberries", p -> new net.minecraft.world.item.BlockItem(ModBlocks.GLOOMBERRY_BUSH, p.useItemDescriptionPrefix()),
            new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.2f).build()));
    /**
     * The dried form restores 3 hunger and 3 × 0.3 × 2 = 1.8 saturation, more than the fresh
     * berries on both counts, and is a plain item that places nothing.
     */
    public static final Item DRIED_GLOOMBERRIES = register("dried_gloomberries", Item::new,
            new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.3f).build()));

    /**
     * Tool properties take the material, an extra attack damage added to the material's bonus, and
     * an attack-speed offset added to the player's base speed of 4.0. Here -2.4 gives 1.6 attacks
     * per second. The shadowbreaker tools reuse these damage and speed numbers with their own
     * material.
     */
    public static final Item WORLDBREAKER_SWORD = register("worldbreaker_sword", Item::new,
            new Item.Properties().sword(WorldbreakerToolMaterial.INSTANCE, 4.0f, -2.4f).fireResistant());
    /**
     * -2.8 leaves 1.2 attacks per second; the axe and shovel at -3.0 leave 1.0.
     */
    public static final Item WORLDBREAKER_PICKAXE = register("worldbreaker_pickaxe", Item::new,
            new Item.Properties().pickaxe(WorldbreakerToolMaterial.INSTANCE, 2.0f, -2.8f).fireResistant());
    public static final Item WORLDBREAKER_AXE = register("worldbreaker_axe", Item::new,
            new Item.Properties().axe(WorldbreakerToolMaterial.INSTANCE, 7.0f, -3.0f).fireResistant());
    public static final Item WORLDBREAKER_SHOVEL = register("worldbreaker_shovel", Item::new,
            new Item.Properties().shovel(WorldbreakerToolMaterial.INSTANCE, 2.5f, -3.0f).fireResistant());
    /**
     * A negative damage value lowers the hoe's damage below the material's bonus, and the speed
     * offset of 0.0 keeps the full base of 4.0 attacks per second.
     */
    public static final Item WORLDBREAKER_HOE = register("worldbreaker_hoe", Item::new,
            new Item.Properties().hoe(WorldbreakerToolMaterial.INSTANCE, -4.0f, 0.0f).fireResistant());

    /**
     * The WorldbreakerArmorItem constructor reference makes the generic register return that
     * subclass, so the field can be typed as it. humanoidArmor binds the material and slot.
     * durability then sets max damage to the slot's getDurability of the base factor 48, which
     * scales that factor by a per-slot multiplier, so each piece ends up with a different total.
     */
    public static final WorldbreakerArmorItem WORLDBREAKER_HELMET = register("worldbreaker_helmet", WorldbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(WorldbreakerArmorMaterial.INSTANCE, ArmorType.HELMET)
                    .durability(ArmorType.HELMET.getDurability(48)).fireResistant());
    public static final WorldbreakerArmorItem WORLDBREAKER_CHESTPLATE = register("worldbreaker_chestplate", WorldbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(WorldbreakerArmorMaterial.INSTANCE, ArmorType.CHESTPLATE)
                    .durability(ArmorType.CHESTPLATE.getDurability(48)).fireResistant());
    public static final WorldbreakerArmorItem WORLDBREAKER_LEGGINGS = register("worldbreaker_leggings", WorldbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(WorldbreakerArmorMaterial.INSTANCE, ArmorType.LEGGINGS)
                    .durability(ArmorType.LEGGINGS.getDurability(48)).fireResistant());
    public static final WorldbreakerArmorItem WORLDBREAKER_BOOTS = register("worldbreaker_boots", WorldbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(WorldbreakerArmorMaterial.INSTANCE, ArmorType.BOOTS)
                    .durability(ArmorType.BOOTS.getDurability(48)).fireResistant());

    public static final Item SHADOW_FRAGMENT = register("shadow_fragment", Item::new,
            new Item.Properties().fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOWBREAKER_ALLOY = register("shadowbreaker_alloy", Item::new,
            new Item.Properties().fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOWBREAKER_UPGRADE_TEMPLATE = register("shadowbreaker_upgrade_template", Item::new,
            new Item.Properties().fireResistant().rarity(Rarity.EPIC));

    /**
     * Shadowbreaker armor uses a base factor of 60 instead of 48, so each piece has exactly 60 /
     * 48 = 1.25 times the durability of the worldbreaker piece in the same slot. It also adds epic
     * rarity.
     */
    public static final ShadowbreakerArmorItem SHADOWBREAKER_HELMET = register("shadowbreaker_helmet", ShadowbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(ShadowbreakerArmorMaterial.INSTANCE, ArmorType.HELMET)
                    .durability(ArmorType.HELMET.getDurability(60)).fireResistant().rarity(Rarity.EPIC));
    public static final ShadowbreakerArmorItem SHADOWBREAKER_CHESTPLATE = register("shadowbreaker_chestplate", ShadowbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(ShadowbreakerArmorMaterial.INSTANCE, ArmorType.CHESTPLATE)
                    .durability(ArmorType.CHESTPLATE.getDurability(60)).fireResistant().rarity(Rarity.EPIC));
    public static final ShadowbreakerArmorItem SHADOWBREAKER_LEGGINGS = register("shadowbreaker_leggings", ShadowbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(ShadowbreakerArmorMaterial.INSTANCE, ArmorType.LEGGINGS)
                    .durability(ArmorType.LEGGINGS.getDurability(60)).fireResistant().rarity(Rarity.EPIC));
    public static final ShadowbreakerArmorItem SHADOWBREAKER_BOOTS = register("shadowbreaker_boots", ShadowbreakerArmorItem::new,
            new Item.Properties().humanoidArmor(ShadowbreakerArmorMaterial.INSTANCE, ArmorType.BOOTS)
                    .durability(ArmorType.BOOTS.getDurability(60)).fireResistant().rarity(Rarity.EPIC));

    /**
     * Damage and speed offsets match the worldbreaker sword; only the material and rarity differ.
     */
    public static final Item SHADOWBREAKER_SWORD = register("shadowbreaker_sword", Item::new,
            new Item.Properties().sword(ShadowbreakerToolMaterial.INSTANCE, 4.0f, -2.4f).fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOWBREAKER_PICKAXE = register("shadowbreaker_pickaxe", Item::new,
            new Item.Properties().pickaxe(ShadowbreakerToolMaterial.INSTANCE, 2.0f, -2.8f).fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOWBREAKER_AXE = register("shadowbreaker_axe", Item::new,
            new Item.Properties().axe(ShadowbreakerToolMaterial.INSTANCE, 7.0f, -3.0f).fireResistant().rarity(Rarity.EPIC));
    public static final Item SHADOWBREAKER_SHOVEL = register("shadowbreaker_shovel", Item::new,
            new Item.Properties().shovel(ShadowbreakerToolMaterial.INSTANCE, 2.5f, -3.0f).fireResistant().rarity(Rarity.EPIC));
    /**
     * The shadowbreaker hoe takes -5.0 extra damage where the worldbreaker hoe takes -4.0; the
     * other four tools keep identical offsets across the two sets.
     */
    public static final Item SHADOWBREAKER_HOE = register("shadowbreaker_hoe", Item::new,
            new Item.Properties().hoe(ShadowbreakerToolMaterial.INSTANCE, -5.0f, 0.0f).fireResistant().rarity(Rarity.EPIC));

    /**
     * A plain Item that blocks through components. It has 504 × 2 = 1008 durability, is equippable
     * only in the offhand without use-to-swap, and resolves the BYPASSES_SHIELD tag from a lookup
     * context supplied later (getOrThrow fails if absent). In order, the arguments are: 0.2 s
     * before blocking starts, 0.8 disable-cooldown scale, and full reduction of every damage type
     * within 90 degrees. Each blocked hit costs 1 + 1 × damage durability once damage reaches 3,
     * so 10 damage costs 11 and 2 damage costs nothing.
     */
    public static final Item WORLDBREAKER_SHIELD = register("worldbreaker_shield", Item::new,
            new Item.Properties().durability(504 * 2).repairable(WorldbreakerToolMaterial.REPAIRS_WORLDBREAKER_GEAR)
                    .equippableUnswappable(net.minecraft.world.entity.EquipmentSlot.OFFHAND)
                    .delayedComponent(net.minecraft.core.component.DataComponents.BLOCKS_ATTACKS, context -> new net.minecraft.world.item.component.BlocksAttacks(
                            0.2f,
                            0.8f,
                            java.util.List.of(new net.minecraft.world.item.component.BlocksAttacks.DamageReduction(90.0f, java.util.Optional.empty(), 0.0f, 1.0f)),
                            new net.minecraft.world.item.component.BlocksAttacks.ItemDamageFunction(3.0f, 1.0f, 1.0f),
                            java.util.Optional.of(context.getOrThrow(net.minecraft.tags.DamageTypeTags.BYPASSES_SHIELD)),
                            java.util.Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BLOCK),
                            java.util.Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BREAK)))
                    .component(net.minecraft.core.component.DataComponents.BREAK_SOUND, net.minecraft.sounds.SoundEvents.SHIELD_BREAK)
                    .fireResistant());
    /**
     * Same component setup with 672 × 2 = 1344 durability, a shorter 0.15 s block delay, a 0.6
     * disable-cooldown scale and epic rarity. The repair set comes from the shadowbreaker armor
     * material, while the worldbreaker shield takes its set from the tool material.
     */
    public static final Item SHADOWBREAKER_SHIELD = register("shadowbreaker_shield", Item::new,
            new Item.Properties().durability(672 * 2).repairable(ShadowbreakerArmorMaterial.REPAIRS_SHADOWBREAKER_GEAR)
                    .equippableUnswappable(net.minecraft.world.entity.EquipmentSlot.OFFHAND)
                    .delayedComponent(net.minecraft.core.component.DataComponents.BLOCKS_ATTACKS, context -> new net.minecraft.world.item.component.BlocksAttacks(
                            0.15f,
                            0.6f,
                            java.util.List.of(new net.minecraft.world.item.component.BlocksAttacks.DamageReduction(90.0f, java.util.Optional.empty(), 0.0f, 1.0f)),
                            new net.minecraft.world.item.component.BlocksAttacks.ItemDamageFunction(3.0f, 1.0f, 1.0f),
                            java.util.Optional.of(context.getOrThrow(net.minecraft.tags.DamageTypeTags.BYPASSES_SHIELD)),
                            java.util.Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BLOCK),
                            java.util.Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BREAK)))
                    .component(net.minecraft.core.component.DataComponents.BREAK_SOUND, net.minecraft.sounds.SoundEvents.SHIELD_BREAK)
                    .fireResistant().rarity(Rarity.EPIC));

    /**
     * Seven shards with default properties, named to match the seven boss spawn eggs at the end of
     * the class.
     */
    public static final Item SYLVARON_SHARD = register("sylvaron_shard", Item::new);
    public static final Item AUREON_SHARD = register("aureon_shard", Item::new);
    public static final Item NEKHRAZ_SHARD = register("nekhraz_shard", Item::new);
    public static final Item VARKHUL_SHARD = register("varkhul_shard", Item::new);
    public static final Item MORVATH_SHARD = register("morvath_shard", Item::new);
    public static final Item ELYNDRA_SHARD = register("elyndra_shard", Item::new);
    public static final Item ASTRAEL_SHARD = register("astrael_shard", Item::new);

    // Raid caches.
    public static final Item VERDANT_RAID_CACHE = register("verdant_raid_cache", p -> new RaidCacheItem(p, "verdant_raid_cache"));
    /**
     * Each raid cache passes a string equal to its own registry name as the second constructor
     * argument. The two are separate literals, so changing the registry name leaves the
     * constructor string as it was.
     */
    public static final Item STORM_RAID_CACHE = register("storm_raid_cache", p -> new RaidCacheItem(p, "storm_raid_cache"));
    public static final Item DUNE_RAID_CACHE = register("dune_raid_cache", p -> new RaidCacheItem(p, "dune_raid_cache"));
    public static final Item INFERNAL_RAID_CACHE = register("infernal_raid_cache", p -> new RaidCacheItem(p, "infernal_raid_cache"));
    public static final Item SOUL_RAID_CACHE = register("soul_raid_cache", p -> new RaidCacheItem(p, "soul_raid_cache"));
    public static final Item VOID_RAID_CACHE = register("void_raid_cache", p -> new RaidCacheItem(p, "void_raid_cache"));
    public static final Item PRIMORDIAL_RAID_CACHE = register("primordial_raid_cache", p -> new RaidCacheItem(p, "primordial_raid_cache"));
    public static final Item UMBRAL_RAID_CACHE = register("umbral_raid_cache", p -> new RaidCacheItem(p, "umbral_raid_cache"));
    public static final Item WEAVER_RAID_CACHE = register("weaver_raid_cache", p -> new RaidCacheItem(p, "weaver_raid_cache"));
    public static final Item GRIFFIN_RAID_CACHE = register("griffin_raid_cache", p -> new RaidCacheItem(p, "griffin_raid_cache"));
    public static final Item DRAGON_RAID_CACHE = register("dragon_raid_cache", p -> new RaidCacheItem(p, "dragon_raid_cache"));

    /**
     * spawnEgg binds the egg to an entity type. Reading ModEntities.SHARD_SENTINEL initializes
     * ModEntities first if needed, so the entity type exists before the egg is built.
     */
    public static final Item SHARD_SENTINEL_SPAWN_EGG = register("shard_sentinel_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SHARD_SENTINEL));

    // Mob spawn eggs.
    public static final Item GOBLIN_SPAWN_EGG = register("goblin_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.GOBLIN));
    /**
     * Mob eggs all follow one pattern: a SpawnEggItem with default properties plus the matching
     * ModEntities type.
     */
    public static final Item DARK_SLIME_SPAWN_EGG = register("dark_slime_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.DARK_SLIME));
    public static final Item SKELETON_WARRIOR_SPAWN_EGG = register("skeleton_warrior_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SKELETON_WARRIOR));
    public static final Item SHADOW_VIPER_SPAWN_EGG = register("shadow_viper_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SHADOW_VIPER));
    public static final Item SCARECROW_SPAWN_EGG = register("scarecrow_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SCARECROW));
    public static final Item GNOME_SPAWN_EGG = register("gnome_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.GNOME));
    public static final Item BABY_DRAGON_SPAWN_EGG = register("baby_dragon_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.BABY_DRAGON));
    public static final Item SHADOW_KING_SPAWN_EGG = register("shadow_king_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SHADOW_KING));
    public static final Item DRAGON_MOTHER_SPAWN_EGG = register("dragon_mother_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.DRAGON_MOTHER));
    public static final Item SHADOW_WEAVER_SPAWN_EGG = register("shadow_weaver_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SHADOW_WEAVER));
    public static final Item STORM_GRIFFIN_SPAWN_EGG = register("storm_griffin_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.STORM_GRIFFIN));

    /**
     * These eggs use the same pattern for a further group of entity types; only the bound entity
     * differs.
     */
    public static final Item NYMPH_SPAWN_EGG = register("nymph_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.NYMPH));
    public static final Item ANGEL_SPAWN_EGG = register("angel_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.ANGEL));
    public static final Item PEGASUS_SPAWN_EGG = register("pegasus_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.PEGASUS));
    public static final Item WOLPERTINGER_SPAWN_EGG = register("wolpertinger_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.WOLPERTINGER));
    public static final Item MOSS_BOAR_SPAWN_EGG = register("moss_boar_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.MOSS_BOAR));
    public static final Item GIANT_SNAIL_SPAWN_EGG = register("giant_snail_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.GIANT_SNAIL));
    public static final Item THORN_VINE_SPAWN_EGG = register("thorn_vine_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.THORN_VINE));
    public static final Item CLOUD_SHEEP_SPAWN_EGG = register("cloud_sheep_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.CLOUD_SHEEP));
    public static final Item SKY_JELLYFISH_SPAWN_EGG = register("sky_jellyfish_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SKY_JELLYFISH));
    public static final Item STAR_HUMMINGBIRD_SPAWN_EGG = register("star_hummingbird_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.STAR_HUMMINGBIRD));
    public static final Item STORM_SPIRIT_SPAWN_EGG = register("storm_spirit_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.STORM_SPIRIT));

    // Boss spawn eggs.
    public static final Item SYLVARON_SPAWN_EGG = register("sylvaron_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.SYLVARON));
    /**
     * Boss eggs pair with the shard names above, one egg per boss entity type.
     */
    public static final Item AUREON_SPAWN_EGG = register("aureon_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.AUREON));
    public static final Item NEKHRAZ_SPAWN_EGG = register("nekhraz_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.NEKHRAZ));
    public static final Item VARKHUL_SPAWN_EGG = register("varkhul_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.VARKHUL));
    public static final Item MORVATH_SPAWN_EGG = register("morvath_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.MORVATH));
    public static final Item ELYNDRA_SPAWN_EGG = register("elyndra_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.ELYNDRA));
    public static final Item ASTRAEL_SPAWN_EGG = register("astrael_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntities.ASTRAEL));

    /**
     * Calling this static method forces ModItems to initialize, which runs every field initializer
     * above and registers all items. Class initialization happens once, so a second call only logs
     * again.
     */
    public static void register() {
        WorldBosses.LOGGER.info("Registered World Bosses items.");
    }

    /** Registers an item with default properties. */
    public static <T extends Item> T register(String name, Function<Item.Properties, T> factory) {
        // Supplies a fresh default Item.Properties per call, so no two items share one mutable
        // properties builder.
        return register(name, factory, new Item.Properties());
    }

    /**
     * Builds and registers a single item and returns it typed as the factory's result, so callers
     * keep subclass types such as the armor fields.
     */
    public static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        Identifier id = WorldBosses.id(name);
        // The key pairs the item registry with the mod-scoped identifier; the same key is stamped
        // on the properties and used for registration.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        // setId runs before the factory because the item is constructed from these properties,
        // which must already carry its key; the same properties object is mutated and passed
        // straight through.
        T item = factory.apply(properties.setId(key));
        // Registry.register returns the value it was given, so each field holds the same object
        // that sits in the registry.
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}
