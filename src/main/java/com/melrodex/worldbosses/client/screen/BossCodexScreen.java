/*
 * Draws a two-page book screen for one of two fixed page lists, the boss codex or the realm codex,
 * chosen once from the book string given to the constructor. Each frame, extractRenderState takes
 * the current CodexPage and decides whether it is a recipe, guide or boss info page from which
 * fields are set. It then draws the book frame, the matching left and right page drawers, and the
 * navigation buttons. Clicks, keys and the scroll wheel all go through previousPage and nextPage.
 * Those two methods share pageIndex and detailPageIndex, stepping through the right-hand detail
 * sub-pages before moving to another page. Detail text is wrapped with the live font and split
 * into sub-pages again on every call, so layout always follows the current translations and
 * config.
 */
package com.melrodex.worldbosses.client.screen;

import com.melrodex.worldbosses.client.PartyLinkClientCompat;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.item.BossCodexItem;
import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * The screen owns no widgets; every part of the book, including the buttons, is painted with plain
 * fills and text each frame and hit-tested by hand.
 */
public class BossCodexScreen extends Screen {
    /**
     * The book is 284 by 192, so each page column is 284 / 2 - 16 = 126 wide and 192 - 26 = 166
     * tall.
     */
    private static final int BOOK_WIDTH = 284;
    private static final int BOOK_HEIGHT = 192;
    private static final int PAGE_WIDTH = BOOK_WIDTH / 2 - 16;
    private static final int PAGE_HEIGHT = BOOK_HEIGHT - 26;

    /**
     * Colors are ARGB ints; an alpha byte of FF makes them opaque.
     */
    private static final int TEXT_DARK = 0xFF3A2416;
    private static final int TEXT_MUTED = 0xFF6E5435;
    private static final int TEXT_FAINT = 0xFF8B714D;
    private static final int GOLD = 0xFFD4AD35;
    /**
     * Stands in for any accent that readableAccent judges too bright to read on the pale page.
     */
    private static final int GOLD_READABLE = 0xFFB8861F;
    private static final int PAGE = 0xFFF4E4BD;
    private static final int PAGE_DARK = 0xFFE1C991;
    private static final int PAGE_SHADOW = 0xFF6A4526;
    private static final int COVER = 0xFF3B2517;
    private static final int COVER_EDGE = 0xFF21120B;
    /**
     * The constructor swaps in this darker cover and edge pair when the realm book is opened.
     */
    private static final int REALM_COVER = 0xFF2B1F45;
    private static final int REALM_COVER_EDGE = 0xFF140E24;
    private static final int BUTTON = 0xFFC89643;
    private static final int BUTTON_HOVER = 0xFFE0B861;
    /**
     * Used as the label color of a navigation button while the mouse is not over it.
     */
    private static final int BUTTON_DISABLED = 0xFF7E6742;
    private static final int SLOT_BORDER = 0xFF6A4526;
    private static final int SLOT_FILL = 0xFFE9D19A;

    private static final int PREVIOUS_BUTTON_WIDTH = 56;
    private static final int NEXT_BUTTON_WIDTH = 56;
    private static final int BUTTON_HEIGHT = 16;
    private static final int BUTTON_GAP = 7;
    /**
     * 192 + 7 + 16 = 215, the height of the book plus the button row, which bookY centers
     * vertically.
     */
    private static final int LAYOUT_HEIGHT = BOOK_HEIGHT + BUTTON_GAP + BUTTON_HEIGHT;

    /**
     * Every text row steps by this amount, and paginateSections uses the same value, so drawn and
     * measured heights agree.
     */
    private static final int LINE_HEIGHT = 9;
    /**
     * 166 - 8 = 158 is the lowest y, relative to the page top, that recipe cards and notes may
     * reach; detail paging uses 158 - 26 = 132 as its height budget.
     */
    private static final int RECIPE_PAGE_BOTTOM = PAGE_HEIGHT - 8;
    /**
     * Shared supplier for blank grid slots and for icon fields a page kind does not use; drawSlot
     * leaves a slot blank when its stack is empty.
     */
    private static final Supplier<ItemStack> EMPTY = () -> ItemStack.EMPTY;
    /**
     * Array order is reading order and gives the numbers in the page indicator. Items are wrapped
     * in suppliers, so an ItemStack is made only when a page is drawn, and a new one on each draw.
     * The last recipe page passes null as its right card, which makes the right page show only its
     * note.
     */
    private static final CodexPage[] BOSS_PAGES = {
        CodexPage.info("overview", GOLD,
            () -> new ItemStack(ModItems.SHRINE_LOCATOR_COMPASS),
            () -> new ItemStack(ModItems.PRIMORDIAL_KEYSTONE),
            () -> new ItemStack(ModBlocks.PRIMORDIAL_NEXUS_SHRINE),
            () -> new ItemStack(ModItems.WORLDBREAKER_SWORD)
        ),
        CodexPage.guide("tutorial_start", GOLD,
            () -> new ItemStack(ModItems.BOSS_CODEX),
            "codex", "goal", "prepare"
        ),
        CodexPage.guide("tutorial_locator", 0xFF65B7FF,
            () -> new ItemStack(ModItems.SHRINE_LOCATOR_COMPASS),
            "use", "modes", "travel"
        ),
        CodexPage.guide("tutorial_rituals", 0xFFA874FF,
            () -> new ItemStack(ModBlocks.OVERWORLD_SHRINE),
            "open", "offerings", "countdown"
        ),
        CodexPage.guide("tutorial_progression", 0xFFFFD875,
            () -> new ItemStack(ModItems.WORLDBREAKER_FRAGMENT),
            "rewards", "worldbreaker", "astrael"
        ),
        CodexPage.info("sylvaron", 0xFF67C96E,
            () -> new ItemStack(ModItems.SYLVARON_SPAWN_EGG),
            () -> new ItemStack(ModItems.VERDANT_HEART),
            () -> new ItemStack(ModBlocks.OVERWORLD_SHRINE),
            () -> new ItemStack(ModItems.VERDANT_RAID_CACHE)
        ),
        CodexPage.info("aureon", 0xFF65B7FF,
            () -> new ItemStack(ModItems.AUREON_SPAWN_EGG),
            () -> new ItemStack(ModItems.STORM_SIGIL),
            () -> new ItemStack(ModBlocks.OVERWORLD_SHRINE),
            () -> new ItemStack(ModItems.STORM_RAID_CACHE)
        ),
        CodexPage.info("nekhraz", 0xFFE0B45B,
            () -> new ItemStack(ModItems.NEKHRAZ_SPAWN_EGG),
            () -> new ItemStack(ModItems.SUNKEN_SCARAB),
            () -> new ItemStack(ModBlocks.OVERWORLD_SHRINE),
            () -> new ItemStack(ModItems.DUNE_RAID_CACHE)
        ),
        CodexPage.info("varkhul", 0xFFFF733E,
            () -> new ItemStack(ModItems.VARKHUL_SPAWN_EGG),
            () -> new ItemStack(ModItems.MOLTEN_WAR_CORE),
            () -> new ItemStack(ModBlocks.NETHER_SHRINE),
            () -> new ItemStack(ModItems.INFERNAL_RAID_CACHE)
        ),
        CodexPage.info("morvath", 0xFFA874FF,
            () -> new ItemStack(ModItems.MORVATH_SPAWN_EGG),
            () -> new ItemStack(ModItems.ECLIPSE_SOULSTONE),
            () -> new ItemStack(ModBlocks.NETHER_SHRINE),
            () -> new ItemStack(ModItems.SOUL_RAID_CACHE)
        ),
        CodexPage.info("elyndra", 0xFF7DF5FF,
            () -> new ItemStack(ModItems.ELYNDRA_SPAWN_EGG),
            () -> new ItemStack(ModItems.SHATTERED_VOID_CROWN),
            () -> new ItemStack(ModBlocks.END_SHRINE),
            () -> new ItemStack(ModItems.VOID_RAID_CACHE)
        ),
        CodexPage.info("astrael", 0xFFFFD875,
            () -> new ItemStack(ModItems.ASTRAEL_SPAWN_EGG),
            () -> new ItemStack(ModItems.PRIMORDIAL_KEYSTONE),
            () -> new ItemStack(ModBlocks.PRIMORDIAL_NEXUS_SHRINE),
            () -> new ItemStack(ModItems.PRIMORDIAL_RAID_CACHE)
        ),
        CodexPage.info("progression", 0xFFE8DDA8,
            () -> new ItemStack(ModItems.WORLDBREAKER_FRAGMENT),
            () -> new ItemStack(ModItems.PRIMORDIAL_CORE),
            () -> new ItemStack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE),
            () -> new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE)
        ),
        CodexPage.recipes("crafting_tools", GOLD,
            RecipeCard.crafting("boss_codex", grid(
                EMPTY, stack(Items.PAPER), EMPTY,
                stack(Items.BOOK), stack(Items.COMPASS), stack(Items.AMETHYST_SHARD),
                EMPTY, stack(Items.GOLD_INGOT), EMPTY
            ), stack(ModItems.BOSS_CODEX)),
            RecipeCard.crafting("shrine_locator_compass", grid(
                EMPTY, stack(Items.AMETHYST_SHARD), EMPTY,
                stack(Items.ENDER_EYE), stack(Items.COMPASS), stack(Items.ENDER_EYE),
                EMPTY, stack(Items.EMERALD), EMPTY
            ), stack(ModItems.SHRINE_LOCATOR_COMPASS))
        ),
        CodexPage.recipes("crafting_shrines_1", GOLD,
            RecipeCard.crafting("overworld_shrine", grid(
                stack(Items.EMERALD), stack(Items.AMETHYST_SHARD), stack(Items.EMERALD),
                stack(Items.SMOOTH_STONE), stack(Items.DIAMOND), stack(Items.SMOOTH_STONE),
                stack(Items.OBSIDIAN), stack(Items.GOLD_BLOCK), stack(Items.OBSIDIAN)
            ), stack(ModBlocks.OVERWORLD_SHRINE)),
            RecipeCard.crafting("nether_shrine", grid(
                stack(Items.OBSIDIAN), stack(Items.BLAZE_ROD), stack(Items.OBSIDIAN),
                stack(Items.BLAZE_ROD), stack(Items.MAGMA_BLOCK), stack(Items.BLAZE_ROD),
                stack(Items.OBSIDIAN), stack(Items.BLAZE_ROD), stack(Items.OBSIDIAN)
            ), stack(ModBlocks.NETHER_SHRINE))
        ),
        CodexPage.recipes("crafting_shrines_2", GOLD,
            RecipeCard.crafting("end_shrine", grid(
                stack(Items.END_STONE), stack(Items.OBSIDIAN), stack(Items.END_STONE),
                stack(Items.OBSIDIAN), stack(Items.CHORUS_FLOWER), stack(Items.OBSIDIAN),
                stack(Items.END_STONE), stack(Items.OBSIDIAN), stack(Items.END_STONE)
            ), stack(ModBlocks.END_SHRINE)),
            RecipeCard.crafting("primordial_keystone", grid(
                stack(ModItems.VERDANT_ELEMENT), stack(ModItems.STORM_ELEMENT), stack(ModItems.DUNE_ELEMENT),
                stack(ModItems.INFERNAL_ELEMENT), stack(Items.NETHER_STAR), stack(ModItems.SOUL_ELEMENT),
                stack(ModItems.VOID_ELEMENT), stack(Items.ECHO_SHARD), stack(Items.DRAGON_BREATH)
            ), stack(ModItems.PRIMORDIAL_KEYSTONE))
        ),
        CodexPage.recipes("crafting_offerings_1", 0xFF67C96E,
            RecipeCard.crafting("verdant_heart", grid(
                stack(Items.MOSS_BLOCK), stack(Items.EMERALD), stack(Items.MOSS_BLOCK),
                stack(Items.OAK_LOG), stack(Items.GOLDEN_APPLE), stack(Items.OAK_LOG),
                stack(Items.MOSS_BLOCK), stack(Items.EMERALD), stack(Items.MOSS_BLOCK)
            ), stack(ModItems.VERDANT_HEART)),
            RecipeCard.crafting("storm_sigil", grid(
                stack(Items.COPPER_INGOT), stack(Items.AMETHYST_SHARD), stack(Items.COPPER_INGOT),
                stack(Items.FEATHER), stack(Items.LIGHTNING_ROD.weathering().unaffected()), stack(Items.FEATHER),
                stack(Items.COPPER_INGOT), stack(Items.AMETHYST_SHARD), stack(Items.COPPER_INGOT)
            ), stack(ModItems.STORM_SIGIL))
        ),
        CodexPage.recipes("crafting_offerings_2", 0xFFE0B45B,
            RecipeCard.crafting("sunken_scarab", grid(
                stack(Items.SANDSTONE), stack(Items.GOLD_INGOT), stack(Items.SANDSTONE),
                stack(Items.BLAZE_POWDER), stack(Items.TURTLE_SCUTE), stack(Items.BLAZE_POWDER),
                stack(Items.SANDSTONE), stack(Items.GOLD_INGOT), stack(Items.SANDSTONE)
            ), stack(ModItems.SUNKEN_SCARAB)),
            RecipeCard.crafting("molten_war_core", grid(
                stack(Items.MAGMA_CREAM), stack(Items.BLAZE_ROD), stack(Items.MAGMA_CREAM),
                stack(Items.OBSIDIAN), stack(Items.NETHERITE_SCRAP), stack(Items.OBSIDIAN),
                stack(Items.MAGMA_CREAM), stack(Items.BLAZE_ROD), stack(Items.MAGMA_CREAM)
            ), stack(ModItems.MOLTEN_WAR_CORE))
        ),
        CodexPage.recipes("crafting_offerings_3", 0xFFA874FF,
            RecipeCard.crafting("eclipse_soulstone", grid(
                stack(Items.SOUL_SAND), stack(Items.ECHO_SHARD), stack(Items.SOUL_SAND),
                stack(Items.WITHER_SKELETON_SKULL), stack(Items.CRYING_OBSIDIAN), stack(Items.WITHER_SKELETON_SKULL),
                stack(Items.SOUL_SAND), stack(Items.ECHO_SHARD), stack(Items.SOUL_SAND)
            ), stack(ModItems.ECLIPSE_SOULSTONE)),
            RecipeCard.crafting("shattered_void_crown", grid(
                stack(Items.PURPUR_BLOCK), stack(Items.DRAGON_BREATH), stack(Items.PURPUR_BLOCK),
                stack(Items.ENDER_EYE), stack(Items.END_CRYSTAL), stack(Items.ENDER_EYE),
                stack(Items.PURPUR_BLOCK), stack(Items.DRAGON_BREATH), stack(Items.PURPUR_BLOCK)
            ), stack(ModItems.SHATTERED_VOID_CROWN))
        ),
        CodexPage.recipes("crafting_worldbreaker_1", 0xFFE8DDA8,
            RecipeCard.crafting("worldbreaker_alloy", grid(
                stack(ModItems.SYLVARON_SHARD), stack(ModItems.AUREON_SHARD), stack(ModItems.NEKHRAZ_SHARD),
                stack(ModItems.VARKHUL_SHARD), stack(ModItems.MORVATH_SHARD), stack(ModItems.ELYNDRA_SHARD),
                stack(ModItems.ASTRAEL_SHARD), stack(Items.DIAMOND), stack(Items.NETHERITE_INGOT)
            ), stack(ModItems.WORLDBREAKER_ALLOY)),
            RecipeCard.crafting("worldbreaker_upgrade_template", grid(
                EMPTY, stack(Items.DIAMOND), EMPTY,
                EMPTY, stack(ModItems.WORLDBREAKER_FRAGMENT), EMPTY,
                EMPTY, stack(Items.NETHERITE_INGOT), EMPTY
            ), stack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE))
        ),
        CodexPage.recipes("crafting_worldbreaker_2", 0xFFE8DDA8,
            RecipeCard.smithing("worldbreaker_smithing",
                stack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE),
                stack(Items.NETHERITE_SWORD),
                stack(ModItems.WORLDBREAKER_ALLOY),
                stack(ModItems.WORLDBREAKER_SWORD)
            ),
            RecipeCard.smithing("worldbreaker_armor_smithing",
                stack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE),
                stack(Items.NETHERITE_CHESTPLATE),
                stack(ModItems.WORLDBREAKER_ALLOY),
                stack(ModItems.WORLDBREAKER_CHESTPLATE)
            )
        ),
        CodexPage.recipes("crafting_worldbreaker_3", 0xFFE8DDA8,
            RecipeCard.smithing("worldbreaker_shield_smithing",
                stack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE),
                stack(Items.SHIELD),
                stack(ModItems.WORLDBREAKER_ALLOY),
                stack(ModItems.WORLDBREAKER_SHIELD)
            ),
            null
        )
    };
    /**
     * Page list for the realm book. Boss pages here are built with realmBoss, so their second mini
     * icon is labelled as an altar. Some recipe outputs and inputs are built through
     * GearUpgrades.withLevel, so the slot shows a stack carrying that upgrade level.
     */
    private static final CodexPage[] REALM_PAGES = {
        CodexPage.guide("realm_intro", 0xFFA874FF,
            () -> new ItemStack(ModItems.REALM_CODEX),
            "story", "layers", "path"
        ),
        CodexPage.guide("realm_portal", 0xFFE8DDA8,
            () -> new ItemStack(ModBlocks.WORLDBREAKER_BLOCK),
            "dust", "frame", "spark", "ignite"
        ),
        CodexPage.recipes("realm_crafting_portal", 0xFFE8DDA8,
            RecipeCard.crafting("worldbreaker_block", grid(
                stack(ModItems.WORLDBREAKER_DUST), stack(ModItems.WORLDBREAKER_DUST), EMPTY,
                stack(ModItems.WORLDBREAKER_DUST), stack(ModItems.WORLDBREAKER_DUST), EMPTY,
                EMPTY, EMPTY, EMPTY
            ), stack(ModBlocks.WORLDBREAKER_BLOCK)),
            RecipeCard.crafting("worldbreaker_igniter", grid(
                stack(ModItems.PRIMORDIAL_SPARK), stack(Items.IRON_INGOT), EMPTY,
                stack(Items.IRON_INGOT), stack(ModItems.PRIMORDIAL_SPARK), EMPTY,
                EMPTY, EMPTY, EMPTY
            ), stack(ModItems.WORLDBREAKER_IGNITER))
        ),
        CodexPage.guide("realm_biomes", 0xFF67C96E,
            () -> new ItemStack(ModBlocks.SKY_GRASS),
            "umbral", "meadows", "heights", "clouds"
        ),
        CodexPage.guide("realm_resources", 0xFFFFD875,
            () -> new ItemStack(ModItems.PRIMORDIUM_INGOT),
            "ores", "primordium", "plants"
        ),
        CodexPage.guide("realm_upgrades", 0xFFFFD875,
            () -> new ItemStack(ModItems.PRIMORDIAL_HAMMER),
            "hammer", "smithing", "bonus", "shimmer"
        ),
        CodexPage.recipes("realm_crafting_upgrades", 0xFFFFD875,
            RecipeCard.crafting("primordium_ingot", grid(
                stack(ModItems.UMBRITE), stack(ModItems.TERRANITE), stack(ModItems.CAELESTINE),
                EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY
            ), stack(ModItems.PRIMORDIUM_INGOT)),
            RecipeCard.smithing("gear_upgrade",
                stack(ModItems.PRIMORDIAL_HAMMER),
                stack(ModItems.WORLDBREAKER_CHESTPLATE),
                stack(ModItems.PRIMORDIUM_INGOT),
                () -> GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE), 1)
            )
        ),
        CodexPage.guide("realm_sentinel", 0xFF9C9C9C,
            () -> new ItemStack(ModItems.SHARD_SENTINEL_SPAWN_EGG),
            "arenas", "fight", "loot", "respawn"
        ),
        CodexPage.guide("realm_mobs_umbral", 0xFFA874FF,
            () -> new ItemStack(ModItems.GOBLIN_SPAWN_EGG),
            "goblin", "dark_slime", "skeleton_warrior", "shadow_viper", "scarecrow"
        ),
        CodexPage.guide("realm_mobs_meadows", 0xFF67C96E,
            () -> new ItemStack(ModItems.BABY_DRAGON_SPAWN_EGG),
            "gnome", "baby_dragon", "wolpertinger", "moss_boar", "giant_snail", "thorn_vine"
        ),
        CodexPage.guide("realm_mobs_heights", 0xFF65B7FF,
            () -> new ItemStack(ModItems.PEGASUS_SPAWN_EGG),
            "nymph", "angel", "pegasus", "cloud_sheep",
            "sky_jellyfish", "star_hummingbird", "storm_spirit"
        ),
        CodexPage.guide("realm_altars", GOLD,
            () -> new ItemStack(ModItems.REALM_COMPASS),
            "find", "sigils", "summon", "rewards"
        ),
        CodexPage.recipes("realm_crafting_sigils_1", 0xFFA874FF,
            RecipeCard.crafting("umbral_sigil", sigilGrid(ModItems.UMBRITE), stack(ModItems.UMBRAL_SIGIL)),
            RecipeCard.crafting("dragon_sigil", sigilGrid(ModItems.TERRANITE), stack(ModItems.DRAGON_SIGIL))
        ),
        CodexPage.recipes("realm_crafting_sigils_2", 0xFF65B7FF,
            RecipeCard.crafting("sky_sigil", sigilGrid(ModItems.CAELESTINE), stack(ModItems.SKY_SIGIL)),
            RecipeCard.crafting("realm_compass", grid(
                EMPTY, stack(ModItems.TERRANITE), EMPTY,
                stack(ModItems.UMBRITE), stack(Items.COMPASS), stack(ModItems.CAELESTINE),
                EMPTY, stack(ModItems.PRIMORDIUM_INGOT), EMPTY
            ), stack(ModItems.REALM_COMPASS))
        ),
        CodexPage.realmBoss("shadow_king", 0xFFA874FF,
            () -> new ItemStack(ModItems.SHADOW_KING_SPAWN_EGG),
            () -> new ItemStack(ModItems.UMBRAL_SIGIL),
            () -> new ItemStack(ModBlocks.SHADOW_ALTAR),
            () -> new ItemStack(ModItems.UMBRAL_RAID_CACHE)
        ),
        CodexPage.realmBoss("dragon_mother", 0xFF67C96E,
            () -> new ItemStack(ModItems.DRAGON_MOTHER_SPAWN_EGG),
            () -> new ItemStack(ModItems.DRAGON_SIGIL),
            () -> new ItemStack(ModBlocks.DRAGON_ALTAR),
            () -> new ItemStack(ModItems.DRAGON_RAID_CACHE)
        ),
        CodexPage.realmBoss("storm_griffin", 0xFF65B7FF,
            () -> new ItemStack(ModItems.STORM_GRIFFIN_SPAWN_EGG),
            () -> new ItemStack(ModItems.SKY_SIGIL),
            () -> new ItemStack(ModBlocks.SKY_ALTAR),
            () -> new ItemStack(ModItems.GRIFFIN_RAID_CACHE)
        ),
        CodexPage.guide("realm_reach", 0xFF8A3CFF,
            () -> new ItemStack(ModItems.VOID_SIGIL),
            "reach", "shards", "sigil"
        ),
        CodexPage.recipes("realm_crafting_void", 0xFF8A3CFF,
            RecipeCard.crafting("void_sigil", grid(
                stack(ModItems.SHADOW_SOUL_SHARD), stack(ModItems.DRAGON_SOUL_SHARD), stack(ModItems.STORM_SOUL_SHARD),
                EMPTY, stack(ModItems.PRIMORDIUM_INGOT), EMPTY,
                stack(ModItems.SHADOW_SOUL_SHARD), stack(ModItems.DRAGON_SOUL_SHARD), stack(ModItems.STORM_SOUL_SHARD)
            ), stack(ModItems.VOID_SIGIL)),
            null
        ),
        CodexPage.realmBoss("shadow_weaver", 0xFF8A3CFF,
            () -> new ItemStack(ModItems.SHADOW_WEAVER_SPAWN_EGG),
            () -> new ItemStack(ModItems.VOID_SIGIL),
            () -> new ItemStack(ModBlocks.WEAVER_ALTAR),
            () -> new ItemStack(ModItems.WEAVER_RAID_CACHE)
        ),
        CodexPage.recipes("realm_crafting_shadowbreaker_1", 0xFF8A3CFF,
            RecipeCard.crafting("shadowbreaker_alloy", grid(
                EMPTY, stack(ModItems.SHADOW_FRAGMENT), EMPTY,
                stack(ModItems.PRIMORDIUM_INGOT), stack(ModItems.WORLDBREAKER_ALLOY), stack(ModItems.PRIMORDIUM_INGOT),
                EMPTY, stack(ModItems.SHADOW_FRAGMENT), EMPTY
            ), stack(ModItems.SHADOWBREAKER_ALLOY)),
            RecipeCard.crafting("shadowbreaker_upgrade_template", grid(
                EMPTY, stack(Items.DIAMOND), EMPTY,
                EMPTY, stack(ModItems.SHADOW_FRAGMENT), EMPTY,
                EMPTY, stack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE), EMPTY
            ), stack(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE))
        ),
        CodexPage.recipes("realm_crafting_shadowbreaker_2", 0xFF8A3CFF,
            RecipeCard.smithing("shadowbreaker_armor_smithing",
                stack(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE),
                () -> GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE), GearUpgrades.MAX_LEVEL),
                stack(ModItems.SHADOWBREAKER_ALLOY),
                stack(ModItems.SHADOWBREAKER_CHESTPLATE)
            ),
            RecipeCard.smithing("shadowbreaker_gear_upgrade",
                stack(ModItems.PRIMORDIAL_HAMMER),
                stack(ModItems.SHADOWBREAKER_CHESTPLATE),
                stack(ModItems.PRIMORDIUM_INGOT),
                () -> GearUpgrades.withLevel(new ItemStack(ModItems.SHADOWBREAKER_CHESTPLATE), 1)
            )
        ),
        CodexPage.recipes("realm_crafting_shadowbreaker_3", 0xFF8A3CFF,
            RecipeCard.smithing("shadowbreaker_sword_smithing",
                stack(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE),
                () -> GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_SWORD), GearUpgrades.MAX_LEVEL),
                stack(ModItems.SHADOWBREAKER_ALLOY),
                stack(ModItems.SHADOWBREAKER_SWORD)
            ),
            RecipeCard.smithing("shadowbreaker_shield_smithing",
                stack(ModItems.SHADOWBREAKER_UPGRADE_TEMPLATE),
                () -> GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_SHIELD), GearUpgrades.MAX_LEVEL),
                stack(ModItems.SHADOWBREAKER_ALLOY),
                stack(ModItems.SHADOWBREAKER_SHIELD)
            )
        )
    };

    /**
     * Fixed at construction to one of the two static arrays; the screen never switches books
     * afterwards.
     */
    private final CodexPage[] pages;
    private final int cover;
    private final int coverEdge;
    /**
     * Index into pages; kept in range by floorMod and modulo in the navigation methods.
     */
    private int pageIndex;
    /**
     * Which right-hand sub-page of the current page is shown; recipe pages always have exactly
     * one.
     */
    private int detailPageIndex;

    /**
     * Any book value other than BossCodexItem.REALM_BOOK opens the boss codex.
     */
    public BossCodexScreen(String book) {
        super(Component.translatable(BossCodexItem.REALM_BOOK.equals(book) ? "gui.worldbosses.realm_codex.title"
            : "gui.worldbosses.codex.title"));
        // The test is repeated because the title must be passed to the super call, and Java allows
        // no statement before that call.
        boolean realm = BossCodexItem.REALM_BOOK.equals(book);
        this.pages = realm ? REALM_PAGES : BOSS_PAGES;
        this.cover = realm ? REALM_COVER : COVER;
        this.coverEdge = realm ? REALM_COVER_EDGE : COVER_EDGE;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Dims the whole screen with a translucent black fill; extractBackground is left empty, so
        // this fill is the only backdrop.
        graphics.fill(0, 0, width, height, 0x99000000);

        int x = bookX();
        int y = bookY();
        CodexPage page = pages[pageIndex];
        // Clamps the sub-page index, because the sub-page count depends on translations, config
        // and font width and can drop while the screen is open. For example, if the count falls
        // from 3 to 2, an index of 2 becomes 1. Math.max keeps the upper bound at 0 or more.
        detailPageIndex = Math.min(detailPageIndex, Math.max(0, detailPageCount(page) - 1));
        drawBook(graphics, x, y, page.accent());
        // Recipe pages are tested first, then guide pages; anything else is treated as a boss info
        // page. The left column starts at x + 15 and the right at x + 144.
        if (page.isRecipePage()) {
            drawRecipeLeftPage(graphics, x + 15, y + 14, page);
            drawRecipeRightPage(graphics, x + 144, y + 14, page);
        } else if (page.isGuidePage()) {
            drawGuideLeftPage(graphics, x + 15, y + 14, page);
            drawDetailPage(graphics, x + 144, y + 14, page);
        } else {
            drawLeftPage(graphics, x + 15, y + 14, page);
            drawDetailPage(graphics, x + 144, y + 14, page);
        }
        drawNavigation(graphics, x, y, mouseX, mouseY);

        // The base screen is called after the book is drawn, so anything it renders lies on top of
        // the book.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Left empty on purpose so no default background covers the dimming fill drawn at the start of
     * extractRenderState.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button pages. The hit test uses the same geometry helpers that
        // drawNavigation uses, so the clickable area matches the drawn button.
        if (event.button() == 0) {
            double mouseX = event.x();
            double mouseY = event.y();
            int x = bookX();
            int y = bookY();
            if (isPreviousHovered(x, y, mouseX, mouseY)) {
                previousPage();
                return true;
            }
            if (isNextHovered(x, y, mouseX, mouseY)) {
                nextPage();
                return true;
            }
        }

        // Clicks outside both buttons, and any other mouse button, go to the base screen.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Base handling runs first, so a key it consumes, such as one that closes the screen,
        // never turns a page.
        if (super.keyPressed(event)) {
            return true;
        }
        // K / P go back, N / O go forward
        switch (event.key()) {
            case 75, 80 -> {
                previousPage();
                return true;
            }
            case 78, 79 -> {
                nextPage();
                return true;
            }
            default -> {
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scroll value steps back and a negative one steps forward; a zero vertical
        // scroll falls through to the base screen.
        if (scrollY > 0.0) {
            previousPage();
            return true;
        }
        if (scrollY < 0.0) {
            nextPage();
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening the book does not pause a single-player game.
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Hides the party HUD while the book is open; removed turns it back on, so the two calls
        // must stay paired.
        PartyLinkClientCompat.suppressHud(true);
    }

    @Override
    public void removed() {
        super.removed();
        PartyLinkClientCompat.suppressHud(false);
    }

    /**
     * Steps back through the sub-pages first. At sub-page 0 it moves to the previous page and
     * lands on that page's last sub-page, so reading backwards is the exact reverse of reading
     * forwards. floorMod wraps index 0 to pages.length - 1 instead of giving -1.
     */
    private void previousPage() {
        if (detailPageIndex > 0) {
            detailPageIndex--;
        } else {
            pageIndex = Math.floorMod(pageIndex - 1, pages.length);
            detailPageIndex = Math.max(0, detailPageCount(pages[pageIndex]) - 1);
        }
    }

    /**
     * Mirror of previousPage: moves through the sub-pages, then to sub-page 0 of the next page.
     * From the last page, the modulo wraps to page 0.
     */
    private void nextPage() {
        int detailPages = detailPageCount(pages[pageIndex]);
        if (detailPageIndex + 1 < detailPages) {
            detailPageIndex++;
        } else {
            pageIndex = (pageIndex + 1) % pages.length;
            detailPageIndex = 0;
        }
    }

    /**
     * Paints the book back to front, so each fill overwrites the one before it: a 7-pixel drop
     * shadow, the cover edge, the cover inset by 4, page shadows, the two pages, the spine, rule
     * lines and four accent squares. Changing the order hides layers.
     */
    private void drawBook(GuiGraphicsExtractor graphics, int x, int y, int accent) {
        int shadowSize = 7;
        graphics.fill(x - shadowSize, y - shadowSize, x + BOOK_WIDTH + shadowSize, y + BOOK_HEIGHT + shadowSize, 0xAA000000);
        graphics.fill(x, y, x + BOOK_WIDTH, y + BOOK_HEIGHT, coverEdge);
        graphics.fill(x + 4, y + 4, x + BOOK_WIDTH - 4, y + BOOK_HEIGHT - 4, cover);
        graphics.fill(x + 11, y + 10, x + 139, y + BOOK_HEIGHT - 10, PAGE_SHADOW);
        graphics.fill(x + 145, y + 10, x + BOOK_WIDTH - 11, y + BOOK_HEIGHT - 10, PAGE_SHADOW);
        graphics.fill(x + 13, y + 11, x + 139, y + BOOK_HEIGHT - 13, PAGE);
        graphics.fill(x + 145, y + 11, x + BOOK_WIDTH - 13, y + BOOK_HEIGHT - 13, PAGE);
        // The strip between x + 139 and x + 145 is the spine between the two page fills, with a
        // thinner translucent line drawn down its middle.
        graphics.fill(x + 139, y + 13, x + 145, y + BOOK_HEIGHT - 13, 0xFFB9975E);
        graphics.fill(x + 141, y + 16, x + 143, y + BOOK_HEIGHT - 16, 0x886A4526);
        graphics.fill(x + 17, y + 17, x + 135, y + 18, PAGE_DARK);
        graphics.fill(x + 149, y + 17, x + BOOK_WIDTH - 17, y + 18, PAGE_DARK);
        graphics.fill(x + 17, y + BOOK_HEIGHT - 19, x + 135, y + BOOK_HEIGHT - 18, PAGE_DARK);
        graphics.fill(x + 149, y + BOOK_HEIGHT - 19, x + BOOK_WIDTH - 17, y + BOOK_HEIGHT - 18, PAGE_DARK);
        // A faint rule with alpha 0x55 near the foot of each page.
        graphics.fill(x + 17, y + BOOK_HEIGHT - 36, x + 135, y + BOOK_HEIGHT - 35, 0x55A9834F);
        graphics.fill(x + 149, y + BOOK_HEIGHT - 36, x + BOOK_WIDTH - 17, y + BOOK_HEIGHT - 35, 0x55A9834F);
        // Four 4 by 4 accent squares, one near each outer corner of the book.
        graphics.fill(x + 19, y + 19, x + 23, y + 23, accent);
        graphics.fill(x + BOOK_WIDTH - 23, y + 19, x + BOOK_WIDTH - 19, y + 23, accent);
        graphics.fill(x + 19, y + BOOK_HEIGHT - 24, x + 23, y + BOOK_HEIGHT - 20, accent);
        graphics.fill(x + BOOK_WIDTH - 23, y + BOOK_HEIGHT - 24, x + BOOK_WIDTH - 19, y + BOOK_HEIGHT - 20, accent);
    }

    /**
     * Left page of a boss info page. Each block is placed below the one before it: the page
     * indicator is 1-based, the title wraps within 126 - 18 = 108, and the subtitle starts 6
     * pixels below the last title line.
     */
    private void drawLeftPage(GuiGraphicsExtractor graphics, int x, int y, CodexPage page) {
        int centerX = x + PAGE_WIDTH / 2;
        int accent = readableAccent(page.accent());
        drawCentered(graphics, Component.translatable("gui.worldbosses.codex.page_indicator", pageIndex + 1, pages.length), centerX, y + 2, TEXT_FAINT);
        int titleLines = drawCenteredWrappedAll(graphics, Component.translatable(page.key("title")).withStyle(ChatFormatting.BOLD), centerX, y + 16, PAGE_WIDTH - 18, accent);
        int subtitleY = y + 16 + 6 + titleLines * LINE_HEIGHT;
        int subtitleLines = drawWrappedAll(graphics, Component.translatable(page.key("subtitle")), x + 9, subtitleY, PAGE_WIDTH - 18, TEXT_MUTED);

        int portraitX = x + PAGE_WIDTH / 2 - 22;
        // The portrait sits at y + 64 unless the subtitle runs lower. For example, with one title
        // line the subtitle starts at y + 31; three subtitle lines end at y + 58, plus 4 gives y +
        // 62, so the portrait stays at y + 64.
        int portraitY = Math.max(y + 64, subtitleY + subtitleLines * LINE_HEIGHT + 4);
        drawPortraitFrame(graphics, portraitX, portraitY, page.accent());
        // The 16-pixel item is drawn 16 pixels into the 48-pixel frame, which centers it: 16 + 16
        // + 16 = 48.
        graphics.item(page.portrait().get(), portraitX + 16, portraitY + 16);

        // The icons go at y + 120, or 53 below the portrait top (its 48 height plus 5) if the
        // portrait was pushed lower.
        int miniIconY = Math.max(y + 120, portraitY + 53);
        drawMiniIcon(graphics, x + 12, miniIconY, page.offeringIcon().get(), Component.translatable("gui.worldbosses.codex.section.offering"), accent);
        // shrineLabel is either shrine or altar, depending on the factory that built the page, and
        // it picks the translation key of this label.
        drawMiniIcon(graphics, x + 77, miniIconY, page.shrineIcon().get(), Component.translatable("gui.worldbosses.codex.section." + page.shrineLabel()), accent);
    }

    /**
     * Left page of a guide page: the same title and subtitle layout as an info page, then only a
     * portrait, with no mini icons.
     */
    private void drawGuideLeftPage(GuiGraphicsExtractor graphics, int x, int y, CodexPage page) {
        int centerX = x + PAGE_WIDTH / 2;
        int accent = readableAccent(page.accent());
        drawCentered(graphics, Component.translatable(
            "gui.worldbosses.codex.page_indicator", pageIndex + 1, pages.length),
            centerX, y + 2, TEXT_FAINT);
        int titleLines = drawCenteredWrappedAll(graphics,
            Component.translatable(page.key("title")).withStyle(ChatFormatting.BOLD),
            centerX, y + 16, PAGE_WIDTH - 18, accent);
        int subtitleY = y + 16 + 6 + titleLines * LINE_HEIGHT;
        int subtitleLines = drawWrappedAll(graphics,
            Component.translatable(page.key("subtitle")), x + 9, subtitleY,
            PAGE_WIDTH - 18, TEXT_MUTED);
        int portraitX = x + PAGE_WIDTH / 2 - 22;
        int portraitY = Math.max(y + 66, subtitleY + subtitleLines * LINE_HEIGHT + 6);
        // The upper limit is applied last, so after a long subtitle the portrait stops at y + 80
        // even if the text reaches further down.
        portraitY = Math.min(portraitY, y + 80);
        drawPortraitFrame(graphics, portraitX, portraitY, page.accent());
        graphics.item(page.portrait().get(), portraitX + 16, portraitY + 16);
    }

    /**
     * Draws one sub-page of wrapped sections on the right. The sub-pages are rebuilt here instead
     * of cached, so they always match detailPageCount for the same frame.
     */
    private void drawDetailPage(GuiGraphicsExtractor graphics, int x, int y, CodexPage page) {
        List<DetailPage> detailPages = buildDetailPages(page);
        if (detailPages.isEmpty()) {
            return;
        }

        int pageCount = detailPages.size();
        // A second clamp, in case the list came out shorter than the stored index.
        int selected = Math.min(detailPageIndex, pageCount - 1);
        int accent = readableAccent(page.accent());
        // The sub-page indicator appears only when the page has more than one sub-page.
        if (pageCount > 1) {
            drawCentered(graphics, Component.translatable(
                    "gui.worldbosses.codex.detail_indicator", selected + 1, pageCount),
                x + PAGE_WIDTH / 2, y + 2, TEXT_FAINT);
        }

        // The spacing here must match paginateSections: title lines, then 2 pixels, then body
        // lines, then 5 pixels. If the two differ, text runs past the page bottom or leaves gaps.
        int cursorY = y + 17;
        for (WrappedSection section : detailPages.get(selected).sections()) {
            for (String titleLine : section.titleLines()) {
                graphics.text(font, titleLine, x + 9, cursorY, accent, false);
                cursorY += LINE_HEIGHT;
            }
            cursorY += 2;
            for (String bodyLine : section.bodyLines()) {
                graphics.text(font, bodyLine, x + 9, cursorY, TEXT_DARK, false);
                cursorY += LINE_HEIGHT;
            }
            cursorY += 5;
        }
    }

    /**
     * Returns at least 1 so the navigation arithmetic always has a sub-page to stand on. Recipe
     * pages return 1 without building anything, because buildDetailPages would otherwise treat
     * them as info pages and count boss sections.
     */
    private int detailPageCount(CodexPage page) {
        if (page.isRecipePage()) {
            return 1;
        }
        return Math.max(1, buildDetailPages(page).size());
    }

    /**
     * Guide pages become one section per GuideSection, in order. Every other page gets element, an
     * optional summoning section, abilities, drops and lore. The result is then split to fit the
     * right page.
     */
    private List<DetailPage> buildDetailPages(CodexPage page) {
        List<SectionText> sourceSections = new ArrayList<>();
        if (page.isGuidePage()) {
            for (GuideSection section : page.guideSections()) {
                sourceSections.add(new SectionText(
                    Component.translatable(section.titleKey()),
                    Component.translatable(section.bodyKey())
                ));
            }
        } else {
            sourceSections.add(new SectionText(
                Component.translatable("gui.worldbosses.codex.section.element"),
                Component.translatable(page.key("element"))
            ));
            // Only the seven world boss ids have config rules; a rules entry replaces the fixed
            // summoning translation with text built from the config.
            WorldBossesConfig.BossSpawnRulesConfig spawnRules = spawnRulesFor(page.id());
            if (spawnRules != null) {
                sourceSections.add(new SectionText(
                    Component.translatable("gui.worldbosses.codex.section.summoning"),
                    summoningText(page, spawnRules)
                ));
            } else if (Language.getInstance().has(page.key("summoning"))) {
                sourceSections.add(new SectionText(
                    Component.translatable("gui.worldbosses.codex.section.summoning"),
                    Component.translatable(page.key("summoning"))
                ));
            }
            sourceSections.add(new SectionText(
                Component.translatable("gui.worldbosses.codex.section.abilities"),
                Component.translatable(page.key("abilities"))
            ));
            sourceSections.add(new SectionText(
                Component.translatable("gui.worldbosses.codex.section.drops"),
                Component.translatable(page.key("drops"))
            ));
            sourceSections.add(new SectionText(
                Component.translatable("gui.worldbosses.codex.section.lore"),
                Component.translatable(page.key("lore"))
            ));
        }

        // Width 126 - 18 = 108 and height 158 - 26 = 132, which holds roughly fourteen text rows.
        return paginateSections(sourceSections, PAGE_WIDTH - 18, RECIPE_PAGE_BOTTOM - 26);
    }

    /**
     * Maps a page id to that boss's spawn rules in the live config. It returns null for any other
     * id, and also when the matching boss entry is null.
     */
    private static WorldBossesConfig.BossSpawnRulesConfig spawnRulesFor(String pageId) {
        WorldBossesConfig config = WorldBossesConfig.INSTANCE;
        WorldBossesConfig.BossConfig boss = switch (pageId) {
            case "sylvaron" -> config.sylvaron;
            case "aureon" -> config.aureon;
            case "nekhraz" -> config.nekhraz;
            case "varkhul" -> config.varkhul;
            case "morvath" -> config.morvath;
            case "elyndra" -> config.elyndra;
            case "astrael" -> config.astrael;
            default -> null;
        };
        return boss == null ? null : boss.spawnRules;
    }

    private static Component summoningText(CodexPage page, WorldBossesConfig.BossSpawnRulesConfig spawnRules) {
        // The shrine name is the hover name of the page's shrine icon stack, so it follows that
        // item's own translation.
        Component shrine = page.shrineIcon().get().getHoverName();
        // Disabled rules, or a null or empty biome list, mean the boss can be summoned anywhere,
        // so no biome list is shown.
        if (!spawnRules.enabled || spawnRules.allowedBiomes == null || spawnRules.allowedBiomes.isEmpty()) {
            return Component.translatable("gui.worldbosses.codex.summoning.any_biome", shrine);
        }
        MutableComponent biomes = Component.empty();
        // Joins the biome names with a comma and a space, skipping the separator before the first
        // name.
        for (int i = 0; i < spawnRules.allowedBiomes.size(); i++) {
            if (i > 0) {
                biomes.append(", ");
            }
            biomes.append(biomeName(spawnRules.allowedBiomes.get(i)));
        }
        return Component.translatable("gui.worldbosses.codex.summoning.biomes", shrine, biomes);
    }

    /**
     * Turns a config biome entry into display text. For example, minecraft:forest uses the key
     * biome.minecraft.forest, with the id itself as fallback. The tag #minecraft:is_jungle uses
     * the key gui.worldbosses.codex.biome_tag.minecraft.is_jungle, with #jungle as fallback.
     */
    private static Component biomeName(String raw) {
        String value = raw.trim();
        boolean tag = value.startsWith("#");
        Identifier id = Identifier.tryParse(tag ? value.substring(1) : value);
        // Text that does not parse as an identifier is shown exactly as written, after trimming.
        if (id == null) {
            return Component.literal(value);
        }
        if (!tag) {
            return Component.translatableWithFallback(id.toLanguageKey("biome"), id.toString());
        }
        // Builds the tag fallback by dropping a leading is_ and turning underscores into spaces.
        String readable = id.getPath().replaceFirst("^is_", "").replace('_', ' ');
        return Component.translatableWithFallback(
            id.toLanguageKey("gui.worldbosses.codex.biome_tag"), "#" + readable);
    }

    /**
     * Greedy split of sections into sub-pages. One section may span several sub-pages, and it
     * repeats its title on each. An empty list returns no pages, which drawDetailPage treats as
     * nothing to draw.
     */
    private List<DetailPage> paginateSections(List<SectionText> sections, int maxWidth, int maxHeight) {
        List<DetailPage> pages = new ArrayList<>();
        List<WrappedSection> current = new ArrayList<>();
        int usedHeight = 0;

        for (SectionText section : sections) {
            List<String> titleLines = wrapAll(section.title().getString(), maxWidth);
            List<String> bodyLines = wrapAll(section.body().getString(), maxWidth);
            // An empty title or body becomes one blank line, so every section still takes at least
            // one row and the while loop runs at least once.
            if (titleLines.isEmpty()) {
                titleLines = List.of("");
            }
            if (bodyLines.isEmpty()) {
                bodyLines = List.of("");
            }

            int bodyOffset = 0;
            while (bodyOffset < bodyLines.size()) {
                int titleHeight = titleLines.size() * LINE_HEIGHT + 2;
                int minimumHeight = titleHeight + LINE_HEIGHT + 5;
                // Starts a new page when the current one already has content and cannot hold the
                // title, one body line and the 5-pixel gap. With a one-line title that need is 11
                // + 9 + 5 = 25.
                if (!current.isEmpty() && usedHeight + minimumHeight > maxHeight) {
                    pages.add(new DetailPage(List.copyOf(current)));
                    current.clear();
                    usedHeight = 0;
                }

                int remainingHeight = maxHeight - usedHeight;
                int availableBodyHeight = remainingHeight - titleHeight - 5;
                // Lines that fit in the remaining space, never fewer than one, so the loop always
                // advances even when the title alone fills the page. Worked case: on an empty 132
                // page with a one-line title, (132 - 11 - 5) / 9 = 12 lines.
                int bodyLineCapacity = Math.max(1, availableBodyHeight / LINE_HEIGHT);
                int take = Math.min(bodyLineCapacity, bodyLines.size() - bodyOffset);
                // Copies are stored because the wrapped lists and current are reused or cleared
                // later.
                current.add(new WrappedSection(
                    List.copyOf(titleLines),
                    List.copyOf(bodyLines.subList(bodyOffset, bodyOffset + take))
                ));
                usedHeight += titleHeight + take * LINE_HEIGHT + 5;
                bodyOffset += take;

                // A section that did not finish closes the page. Example: a 20-line body puts 12
                // lines on one page and 8 on the next, and that page then has 11 + 72 + 5 = 88
                // pixels used.
                if (bodyOffset < bodyLines.size()) {
                    pages.add(new DetailPage(List.copyOf(current)));
                    current.clear();
                    usedHeight = 0;
                }
            }
        }

        // Adds the last, partly filled page.
        if (!current.isEmpty()) {
            pages.add(new DetailPage(List.copyOf(current)));
        }
        return pages;
    }

    /**
     * Left page of a recipe spread: title and subtitle as on the other pages, then the left card.
     */
    private void drawRecipeLeftPage(GuiGraphicsExtractor graphics, int x, int y, CodexPage page) {
        int centerX = x + PAGE_WIDTH / 2;
        int accent = readableAccent(page.accent());
        drawCentered(graphics, Component.translatable("gui.worldbosses.codex.page_indicator", pageIndex + 1, pages.length), centerX, y + 2, TEXT_FAINT);
        int titleLines = drawCenteredWrappedAll(graphics, Component.translatable(page.key("title")).withStyle(ChatFormatting.BOLD), centerX, y + 16, PAGE_WIDTH - 18, accent);
        int subtitleY = y + 16 + 6 + titleLines * LINE_HEIGHT;
        int subtitleLines = drawWrappedAll(graphics, Component.translatable(page.key("subtitle")), x + 9, subtitleY, PAGE_WIDTH - 18, TEXT_MUTED);
        int subtitleBottom = subtitleY + subtitleLines * LINE_HEIGHT;
        // The hint lines are kept only if the whole card, hint included, fits between the subtitle
        // and RECIPE_PAGE_BOTTOM.
        boolean hint = subtitleBottom + 3 + recipeCardHeight(page.leftRecipe(), true) <= y + RECIPE_PAGE_BOTTOM;
        int recipeY = Math.max(y + 64, subtitleBottom + 6);
        // The card prefers y + 64, or 6 below the subtitle. It is pulled up so its bottom stays at
        // or above the limit, but never higher than 3 below the subtitle. Example: subtitle ends
        // at y + 58 and the card is 91 tall; min(64, 158 - 91 = 67) gives 64, so the card starts
        // at y + 64.
        recipeY = Math.max(subtitleBottom + 3, Math.min(recipeY,
            y + RECIPE_PAGE_BOTTOM - recipeCardHeight(page.leftRecipe(), hint)));
        drawRecipeCard(graphics, x + 7, recipeY, page.leftRecipe(), accent, hint);
    }

    /**
     * Right page of a recipe spread: either a lone note when there is no right card, or a card
     * followed by the note.
     */
    private void drawRecipeRightPage(GuiGraphicsExtractor graphics, int x, int y, CodexPage page) {
        int accent = readableAccent(page.accent());
        Component note = Component.translatable(page.key("note"));
        if (page.rightRecipe() == null) {
            drawWrappedAll(graphics, note, x + 9, y + 16, PAGE_WIDTH - 18, TEXT_DARK);
            return;
        }

        int noteHeight = wrapAll(note.getString(), PAGE_WIDTH - 18).size() * LINE_HEIGHT;
        // The same hint test as on the left, but against the card, a 2-pixel top margin, 4 pixels
        // of spacing and the wrapped note.
        boolean hint = 2 + recipeCardHeight(page.rightRecipe(), true) + 4 + noteHeight <= RECIPE_PAGE_BOTTOM;
        int cardHeight = recipeCardHeight(page.rightRecipe(), hint);
        // The card normally starts at y + 16 and is lifted toward y + 2 when a tall note would
        // otherwise pass the bottom limit.
        int cardY = Math.max(y + 2, Math.min(y + 16,
            y + RECIPE_PAGE_BOTTOM - noteHeight - 4 - cardHeight));
        int recipeBottom = drawRecipeCard(graphics, x + 7, cardY, page.rightRecipe(), accent, hint);
        // The note prefers y + 110, or 5 below the card. It is pulled up so it ends by the bottom
        // limit, but never above 3 below the card.
        int noteY = Math.min(Math.max(y + 110, recipeBottom + 5),
            Math.max(recipeBottom + 3, y + RECIPE_PAGE_BOTTOM - noteHeight));
        drawWrappedAll(graphics, note, x + 9, noteY, PAGE_WIDTH - 18, TEXT_DARK);
    }

    /**
     * Measures a card without drawing it and must match drawRecipeCard. The title wraps at 126 -
     * 24 = 102 and the hint at 108. The recipe area is 54 for a 3 by 3 grid of 18-pixel slots, or
     * 50 for the smithing layout. Example: one title line and two hint lines give 9 + 4 + 18 + 6 +
     * 54 = 91.
     */
    private int recipeCardHeight(RecipeCard recipe, boolean withHint) {
        int titleLines = wrapAll(Component.translatable(recipe.key("title"))
            .withStyle(ChatFormatting.BOLD).getString(), PAGE_WIDTH - 24).size();
        int hintLines = withHint
            ? wrapAll(Component.translatable(recipe.key("hint")).getString(), PAGE_WIDTH - 18).size() : 0;
        return titleLines * LINE_HEIGHT + 4 + hintLines * LINE_HEIGHT + 6
            + (recipe.type() == RecipeType.CRAFTING ? 54 : 50);
    }

    /**
     * Draws title, optional hint and slots, and returns the card's bottom y, which the right page
     * uses to place its note.
     */
    private int drawRecipeCard(GuiGraphicsExtractor graphics, int x, int y, RecipeCard recipe,
                               int accent, boolean withHint) {
        int titleLines = drawCenteredWrappedAll(graphics,
            Component.translatable(recipe.key("title")).withStyle(ChatFormatting.BOLD),
            x + (PAGE_WIDTH - 14) / 2, y, PAGE_WIDTH - 24, readableAccent(accent));
        int hintY = y + titleLines * LINE_HEIGHT + 4;
        int hintLines = withHint ? drawWrappedAll(graphics,
            Component.translatable(recipe.key("hint")), x + 1, hintY, PAGE_WIDTH - 18, TEXT_MUTED) : 0;
        int recipeY = hintY + hintLines * LINE_HEIGHT + 6;

        if (recipe.type() == RecipeType.CRAFTING) {
            drawCraftingRecipe(graphics, x + 1, recipeY, recipe);
            // Crafting ends three slot rows, 3 × 18 = 54, below the top of the grid.
            return recipeY + 54;
        }

        // Smithing is drawn 5 lower; its output slot's border ends 5 + 27 + 18 = 50 below recipeY,
        // which matches the returned bottom.
        drawSmithingRecipe(graphics, x + 1, recipeY + 5, recipe);
        return recipeY + 50;
    }

    /**
     * Lays the grid out row by row: index % 3 gives the column and index / 3 the row, so index 4
     * is the center. The output slot is lined up with the middle row, to the right of an arrow.
     */
    private void drawCraftingRecipe(GuiGraphicsExtractor graphics, int x, int y, RecipeCard recipe) {
        int slotSize = 18;
        List<Supplier<ItemStack>> grid = recipe.grid();
        for (int index = 0; index < grid.size(); index++) {
            int slotX = x + (index % 3) * slotSize;
            int slotY = y + (index / 3) * slotSize;
            drawSlot(graphics, slotX, slotY, grid.get(index).get());
        }

        drawCentered(graphics, Component.literal("→"), x + 3 * slotSize + 14, y + 21, TEXT_DARK);
        drawSlot(graphics, x + 3 * slotSize + 29, y + 18, recipe.output().get());
    }

    /**
     * Template, base and addition sit 36 pixels apart with plus signs between them; the output
     * sits on a second row at y + 27, after an arrow.
     */
    private void drawSmithingRecipe(GuiGraphicsExtractor graphics, int x, int y, RecipeCard recipe) {
        drawSlot(graphics, x, y, recipe.template().get());
        drawCentered(graphics, Component.literal("+"), x + 27, y + 5, TEXT_DARK);
        drawSlot(graphics, x + 36, y, recipe.base().get());
        drawCentered(graphics, Component.literal("+"), x + 63, y + 5, TEXT_DARK);
        drawSlot(graphics, x + 72, y, recipe.addition().get());
        drawCentered(graphics, Component.literal("→"), x + 27, y + 31, TEXT_DARK);
        drawSlot(graphics, x + 44, y + 27, recipe.output().get());
    }

    /**
     * Each slot is a 19-pixel bordered square with a 17-pixel fill, and the item is drawn 1 pixel
     * in; empty stacks leave only the frame.
     */
    private void drawSlot(GuiGraphicsExtractor graphics, int x, int y, ItemStack stack) {
        graphics.fill(x - 1, y - 1, x + 18, y + 18, SLOT_BORDER);
        graphics.fill(x, y, x + 17, y + 17, SLOT_FILL);
        if (!stack.isEmpty()) {
            graphics.item(stack, x + 1, y + 1);
        }
    }

    /**
     * A 48-pixel square in three nested fills, with accent lines across the top and bottom of the
     * dark inner area.
     */
    private void drawPortraitFrame(GuiGraphicsExtractor graphics, int x, int y, int accent) {
        graphics.fill(x, y, x + 48, y + 48, 0xFF6A4526);
        graphics.fill(x + 2, y + 2, x + 46, y + 46, 0xFFDCC58B);
        graphics.fill(x + 5, y + 5, x + 43, y + 43, 0xFF2A1A13);
        graphics.fill(x + 7, y + 7, x + 41, y + 8, accent);
        graphics.fill(x + 7, y + 40, x + 41, y + 41, accent);
    }

    /**
     * A 22-pixel bordered icon box with its label wrapped to 58 pixels and centered under the
     * icon, 22 pixels below its top.
     */
    private void drawMiniIcon(GuiGraphicsExtractor graphics, int x, int y, ItemStack stack, Component label, int accent) {
        graphics.fill(x - 2, y - 2, x + 20, y + 20, SLOT_BORDER);
        graphics.fill(x, y, x + 18, y + 18, SLOT_FILL);
        graphics.item(stack, x + 1, y + 1);
        int labelCenterX = x + 9;
        int labelY = y + 22;
        drawCenteredWrappedAll(graphics, label, labelCenterX, labelY, 58, readableAccent(accent));
    }

    /**
     * Hover state is computed with the same helpers mouseClicked uses, so the highlight and the
     * clickable area always agree.
     */
    private void drawNavigation(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        drawButton(
            graphics,
            previousX(x),
            buttonY(y),
            PREVIOUS_BUTTON_WIDTH,
            Component.translatable("gui.worldbosses.codex.previous"),
            isPreviousHovered(x, y, mouseX, mouseY)
        );

        drawButton(
            graphics,
            nextX(x),
            buttonY(y),
            NEXT_BUTTON_WIDTH,
            Component.translatable("gui.worldbosses.codex.next"),
            isNextHovered(x, y, mouseX, mouseY)
        );
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, Component label, boolean hovered) {
        int fill = hovered ? BUTTON_HOVER : BUTTON;
        graphics.fill(x, y, x + width, y + BUTTON_HEIGHT, 0xFF5A321D);
        graphics.fill(x + 1, y + 1, x + width - 1, y + BUTTON_HEIGHT - 1, fill);
        // The label uses dark text while hovered and the muted BUTTON_DISABLED color otherwise; it
        // is drawn 4 pixels down the 16-pixel button.
        drawCentered(graphics, label, x + width / 2, y + 4, hovered ? TEXT_DARK : BUTTON_DISABLED);
    }

    private boolean isPreviousHovered(int x, int y, double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, previousX(x), buttonY(y), PREVIOUS_BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    private boolean isNextHovered(int x, int y, double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, nextX(x), buttonY(y), NEXT_BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    /**
     * Centers the book horizontally; on a screen narrower than 284 the result is negative and the
     * book is cut off on both sides.
     */
    private int bookX() {
        return (width - BOOK_WIDTH) / 2;
    }

    private int bookY() {
        // Centers the book and button row together. On screens shorter than 215 it is clamped to
        // 0, so the top of the book stays visible.
        return Math.max(0, (height - LAYOUT_HEIGHT) / 2);
    }

    private int previousX(int bookX) {
        // Both buttons are inset 27 from the book edges; with a width of 56, the next button
        // starts at x + 284 - 27 - 56 = x + 201.
        return bookX + 27;
    }

    private int nextX(int bookX) {
        return bookX + BOOK_WIDTH - 27 - NEXT_BUTTON_WIDTH;
    }

    private int buttonY(int bookY) {
        // The buttons sit 7 pixels below the book, at y + 199.
        return bookY + BOOK_HEIGHT + BUTTON_GAP;
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Returns the number of lines drawn, which callers use to place the next block; text is
     * wrapped as a plain string.
     */
    private int drawWrappedAll(GuiGraphicsExtractor graphics, Component component, int x, int y, int maxWidth, int color) {
        List<String> lines = wrapAll(component.getString(), maxWidth);
        for (int index = 0; index < lines.size(); index++) {
            graphics.text(font, lines.get(index), x, y + index * LINE_HEIGHT, color, false);
        }
        return lines.size();
    }

    /**
     * Greedy word wrap measured with the live font. Null or blank text, or a width of zero or
     * less, gives an empty list. Runs of whitespace collapse into single spaces, because the text
     * is split on one or more whitespace characters.
     */
    private List<String> wrapAll(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank() || maxWidth <= 0) {
            return lines;
        }

        String[] words = text.trim().split("\\s+");
        String current = "";
        for (String word : words) {
            // A word wider than the whole line ends the current line, and is then cut into pieces
            // of the longest prefix that fits.
            if (font.width(word) > maxWidth) {
                if (!current.isEmpty()) {
                    lines.add(current);
                    current = "";
                }

                String remaining = word;
                while (!remaining.isEmpty()) {
                    int split = largestFittingPrefix(remaining, maxWidth);
                    // Forces at least one character per piece, so a character wider than the line
                    // cannot stall the loop.
                    if (split <= 0) {
                        split = 1;
                    }
                    lines.add(remaining.substring(0, split));
                    remaining = remaining.substring(split);
                }
                continue;
            }

            // The word joins the current line if the result still fits; otherwise the line is
            // stored and the word starts the next one.
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (font.width(candidate) <= maxWidth) {
                current = candidate;
            } else {
                if (!current.isEmpty()) {
                    lines.add(current);
                }
                current = word;
            }
        }

        if (!current.isEmpty()) {
            lines.add(current);
        }
        return lines;
    }

    /**
     * Binary search for the longest prefix whose width fits; this relies on width never shrinking
     * as the prefix grows. It returns 0 when not even the first character fits. Example: for ten
     * characters it tries 5 first, then moves up or down by halves.
     */
    private int largestFittingPrefix(String text, int maxWidth) {
        int low = 1;
        int high = text.length();
        int best = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (font.width(text.substring(0, mid)) <= maxWidth) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    /**
     * Like drawWrappedAll, but each line is centered on its own measured width.
     */
    private int drawCenteredWrappedAll(GuiGraphicsExtractor graphics, Component component, int centerX, int y, int maxWidth, int color) {
        List<String> lines = wrapAll(component.getString(), maxWidth);
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            int width = font.width(line);
            graphics.text(font, line, centerX - width / 2, y + index * LINE_HEIGHT, color, false);
        }
        return lines.size();
    }

    /**
     * Computes a weighted brightness from the red, green and blue bytes and swaps accents brighter
     * than 185 for GOLD_READABLE. For 0xFFFFD875: (255 × 299 + 216 × 587 + 117 × 114) / 1000 =
     * 216, so it is swapped. GOLD gives 170 and is kept.
     */
    private int readableAccent(int accent) {
        int red = (accent >> 16) & 0xFF;
        int green = (accent >> 8) & 0xFF;
        int blue = accent & 0xFF;
        int brightness = (red * 299 + green * 587 + blue * 114) / 1000;
        return brightness > 185 ? GOLD_READABLE : accent;
    }

    private void drawCentered(GuiGraphicsExtractor graphics, Component component, int centerX, int y, int color) {
        // Centers one line using the component's width with no wrapping, so long labels can spill
        // past both sides.
        int width = font.width(component);
        graphics.text(font, component, centerX - width / 2, y, color, false);
    }

    /**
     * Returns a supplier that makes a fresh stack on every call, so drawing never shares one stack
     * between slots.
     */
    private static Supplier<ItemStack> stack(ItemLike itemLike) {
        return () -> new ItemStack(itemLike);
    }

    /**
     * The slots are row-major. List.of gives an unmodifiable list and throws on null entries, so
     * blank slots must use EMPTY.
     */
    @SafeVarargs
    private static List<Supplier<ItemStack>> grid(Supplier<ItemStack>... slots) {
        return List.of(slots);
    }

    /**
     * Eight copies of the gem around SENTINEL_HEART in the center slot.
     */
    private static List<Supplier<ItemStack>> sigilGrid(ItemLike gem) {
        return grid(
            stack(gem), stack(gem), stack(gem),
            stack(gem), stack(ModItems.SENTINEL_HEART), stack(gem),
            stack(gem), stack(gem), stack(gem)
        );
    }

    /**
     * Chooses both the slot layout and the height used by recipeCardHeight.
     */
    private enum RecipeType {
        CRAFTING,
        SMITHING
    }

    /**
     * One recipe shown on a page. Crafting cards use grid and output; smithing cards use template,
     * base, addition and output. The factories fill the unused fields with EMPTY or an empty list.
     */
    private record RecipeCard(
        String id,
        RecipeType type,
        List<Supplier<ItemStack>> grid,
        Supplier<ItemStack> template,
        Supplier<ItemStack> base,
        Supplier<ItemStack> addition,
        Supplier<ItemStack> output
    ) {
        private static RecipeCard crafting(String id, List<Supplier<ItemStack>> grid, Supplier<ItemStack> output) {
            return new RecipeCard(id, RecipeType.CRAFTING, grid, EMPTY, EMPTY, EMPTY, output);
        }

        private static RecipeCard smithing(String id, Supplier<ItemStack> template, Supplier<ItemStack> base, Supplier<ItemStack> addition, Supplier<ItemStack> output) {
            return new RecipeCard(id, RecipeType.SMITHING, List.of(), template, base, addition, output);
        }

        private String key(String suffix) {
            // For example, boss_codex with title gives
            // gui.worldbosses.codex.recipe.boss_codex.title.
            return "gui.worldbosses.codex.recipe." + id + "." + suffix;
        }
    }

    /**
     * A section's title and body before wrapping.
     */
    private record SectionText(Component title, Component body) {
    }

    /**
     * A section after wrapping; when a body spans sub-pages, each chunk carries its own copy of
     * the title lines.
     */
    private record WrappedSection(List<String> titleLines, List<String> bodyLines) {
    }

    /**
     * The sections shown together on one right-hand sub-page.
     */
    private record DetailPage(List<WrappedSection> sections) {
    }

    private record GuideSection(String titleKey, String bodyKey) {
        /**
         * For example, tutorial_start with codex gives the keys
         * gui.worldbosses.codex.tutorial_start.section.codex.title and .body.
         */
        private static GuideSection of(String pageId, String sectionId) {
            String prefix = "gui.worldbosses.codex." + pageId + ".section." + sectionId;
            return new GuideSection(prefix + ".title", prefix + ".body");
        }
    }

    /**
     * One spread of the book. Its kind is inferred: a non-null leftRecipe makes a recipe page,
     * non-empty guideSections makes a guide page, and anything else is a boss info page.
     */
    private record CodexPage(
        String id,
        int accent,
        Supplier<ItemStack> portrait,
        Supplier<ItemStack> offeringIcon,
        Supplier<ItemStack> shrineIcon,
        Supplier<ItemStack> rewardIcon,
        String shrineLabel,
        RecipeCard leftRecipe,
        RecipeCard rightRecipe,
        List<GuideSection> guideSections
    ) {
        /**
         * Boss info page whose second mini icon is labelled as a shrine.
         */
        private static CodexPage info(
            String id,
            int accent,
            Supplier<ItemStack> portrait,
            Supplier<ItemStack> offeringIcon,
            Supplier<ItemStack> shrineIcon,
            Supplier<ItemStack> rewardIcon
        ) {
            return new CodexPage(id, accent, portrait, offeringIcon, shrineIcon, rewardIcon,
                "shrine", null, null, List.of());
        }

        private static CodexPage realmBoss(
            String id,
            int accent,
            Supplier<ItemStack> portrait,
            Supplier<ItemStack> offeringIcon,
            Supplier<ItemStack> altarIcon,
            Supplier<ItemStack> rewardIcon
        ) {
            // Same as info, but the second mini icon is labelled as an altar.
            return new CodexPage(id, accent, portrait, offeringIcon, altarIcon, rewardIcon,
                "altar", null, null, List.of());
        }

        /**
         * Guide page: the section ids keep their order and become translation keys. Only the
         * portrait is used; the other icons are EMPTY.
         */
        private static CodexPage guide(String id, int accent, Supplier<ItemStack> portrait,
                                       String... sectionIds) {
            List<GuideSection> sections = List.of(sectionIds).stream()
                .map(sectionId -> GuideSection.of(id, sectionId))
                .toList();
            return new CodexPage(id, accent, portrait, EMPTY, EMPTY, EMPTY,
                "shrine", null, null, sections);
        }

        /**
         * Recipe page: leftRecipe must not be null, since isRecipePage tests it. rightRecipe may
         * be null, and then the right page shows only the note.
         */
        private static CodexPage recipes(String id, int accent, RecipeCard leftRecipe, RecipeCard rightRecipe) {
            return new CodexPage(id, accent, EMPTY, EMPTY, EMPTY, EMPTY, "shrine",
                leftRecipe, rightRecipe, List.of());
        }

        private boolean isRecipePage() {
            return leftRecipe != null;
        }

        private boolean isGuidePage() {
            return !guideSections.isEmpty();
        }

        private String key(String suffix) {
            // For example, sylvaron with title gives gui.worldbosses.codex.sylvaron.title.
            return "gui.worldbosses.codex." + id + "." + suffix;
        }
    }
}
