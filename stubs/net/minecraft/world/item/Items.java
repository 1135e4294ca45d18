// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the project names (in code or as ids in its configs), registered under
 * minecraft ids when this class loads. Block items here are plain items, but for the
 * smithing table's, which places its block.
 */
public class Items {
    public static final Item AIR = register("air");
    public static final WeatheringCopperItems LIGHTNING_ROD = WeatheringCopperItems.create("lightning_rod", Items::register);
    public static final Item AMETHYST_BLOCK = register("amethyst_block");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    /**
     * Minecraft makes ancient debris, netherite scrap and the netherite ingot fire resistant; in
     * this stub only the netherite tools and armor get fireResistant.
     */
    public static final Item ANCIENT_DEBRIS = register("ancient_debris");
    public static final Item BLACKSTONE = register("blackstone");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BONE = register("bone");
    public static final Item BONE_BLOCK = register("bone_block");
    public static final Item BONE_MEAL = register("bone_meal");
    public static final Item BOOK = register("book");
    public static final Item BROWN_MUSHROOM = register("brown_mushroom");
    public static final Item BRUSH = register("brush", Item::new, new Item.Properties().durability(64));
    public static final Item CACTUS = register("cactus");
    /**
     * Foods here (carrot, cooked beef, golden apples, chorus fruit, glow berries, potato and
     * others) are registered with no food component, unlike Minecraft, where they carry one.
     */
    public static final Item CARROT = register("carrot");
    public static final Item CHORUS_FLOWER = register("chorus_flower");
    public static final Item CHORUS_FRUIT = register("chorus_fruit");
    public static final Item COMPASS = register("compass");
    public static final Item COOKED_BEEF = register("cooked_beef");
    public static final Item COPPER_BLOCK = register("copper_block");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item CRYING_OBSIDIAN = register("crying_obsidian");
    public static final Item DANDELION = register("dandelion");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIAMOND_BLOCK = register("diamond_block");
    public static final Item DRAGON_BREATH = register("dragon_breath");
    public static final Item ECHO_SHARD = register("echo_shard");
    /**
     * Minecraft's elytra also equips to the chest slot; this stub's elytra gets only durability
     * and no equippable slot.
     */
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432));
    public static final Item EMERALD = register("emerald");
    public static final Item EMERALD_BLOCK = register("emerald_block");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple");
    public static final Item END_CRYSTAL = register("end_crystal");
    public static final Item END_ROD = register("end_rod");
    public static final Item END_STONE = register("end_stone");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item FEATHER = register("feather");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item GHAST_TEAR = register("ghast_tear");
    public static final Item GLOW_BERRIES = register("glow_berries");
    public static final Item GOLD_BLOCK = register("gold_block");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item GOLDEN_CARROT = register("golden_carrot");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item HEAVY_CORE = register("heavy_core");
    /**
     * Armor in this stub gets only durability and its slot, while Minecraft's armor also gives
     * armor attribute modifiers.
     */
    public static final Item IRON_HELMET = register("iron_helmet", Item::new, new Item.Properties().durability(165).equippable(EquipmentSlot.HEAD));
    public static final Item IRON_INGOT = register("iron_ingot");
    /**
     * Swords and tools in this stub get only durability (and fire resistance for netherite),
     * whereas Minecraft's also carry attack attribute modifiers and a tool component.
     */
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().durability(250));
    public static final Item MACE = register("mace", Item::new, new Item.Properties().durability(500));
    public static final Item MAGMA_BLOCK = register("magma_block");
    public static final Item MAGMA_CREAM = register("magma_cream");
    public static final Item MOSS_BLOCK = register("moss_block");
    public static final Item MOSSY_COBBLESTONE = register("mossy_cobblestone");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item NETHERITE_AXE = register("netherite_axe", Item::new, new Item.Properties().durability(2031).fireResistant());
    public static final Item NETHERITE_BOOTS = register("netherite_boots", Item::new, new Item.Properties().durability(481).fireResistant().equippable(EquipmentSlot.FEET));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", Item::new, new Item.Properties().durability(592).fireResistant().equippable(EquipmentSlot.CHEST));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", Item::new, new Item.Properties().durability(407).fireResistant().equippable(EquipmentSlot.HEAD));
    public static final Item NETHERITE_HOE = register("netherite_hoe", Item::new, new Item.Properties().durability(2031).fireResistant());
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", Item::new, new Item.Properties().durability(555).fireResistant().equippable(EquipmentSlot.LEGS));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new, new Item.Properties().durability(2031).fireResistant());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", Item::new, new Item.Properties().durability(2031).fireResistant());
    public static final Item NETHERITE_SWORD = register("netherite_sword", Item::new, new Item.Properties().durability(2031).fireResistant());
    public static final Item NETHERRACK = register("netherrack");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item PAPER = register("paper");
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item POTATO = register("potato");
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item PURPUR_BLOCK = register("purpur_block");
    public static final Item PURPUR_PILLAR = register("purpur_pillar");
    public static final Item QUARTZ = register("quartz");
    public static final Item RED_MUSHROOM = register("red_mushroom");
    /**
     * Stacks as a plain item in this stub, whereas Minecraft's saddle stacks only to 1.
     */
    public static final Item SADDLE = register("saddle");
    public static final Item SAND = register("sand");
    public static final Item SANDSTONE = register("sandstone");
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties().durability(336).equippableUnswappable(EquipmentSlot.OFFHAND));
    public static final Item SHULKER_SHELL = register("shulker_shell");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item SMITHING_TABLE = register("smithing_table", p -> new BlockItem(Blocks.SMITHING_TABLE, p), new Item.Properties());
    public static final Item SMOOTH_STONE = register("smooth_stone");
    public static final Item SOUL_LANTERN = register("soul_lantern");
    public static final Item SOUL_SAND = register("soul_sand");
    public static final Item SOUL_SOIL = register("soul_soil");
    public static final Item STONE_SWORD = register("stone_sword", Item::new, new Item.Properties().durability(131));
    public static final Item TNT = register("tnt");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", Item::new, new Item.Properties().stacksTo(1));
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250));
    public static final Item TURTLE_SCUTE = register("turtle_scute");
    public static final Item WHEAT = register("wheat");
    public static final Item WIND_CHARGE = register("wind_charge");
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
