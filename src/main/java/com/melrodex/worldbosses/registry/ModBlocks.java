/*
 * Builds and registers every block of the mod as static final fields, which the JVM initializes in
 * declaration order the first time ModBlocks is loaded. Each initializer assembles a
 * BlockBehaviour.Properties, either inline or from one of the shared preset helpers lower down,
 * tags it with a ResourceKey through setId, constructs the block, and then passes it to register
 * or registerWithItem. registerWithItem also registers a BlockItem under the same identifier,
 * while register adds the block alone. The public register() method does no registering itself;
 * calling it is what triggers class loading and therefore all of the registrations.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.block.AltarKind;
import com.melrodex.worldbosses.block.BossAltarBlock;
import com.melrodex.worldbosses.block.BossShrineBlock;
import com.melrodex.worldbosses.block.CloudBlock;
import com.melrodex.worldbosses.block.GloomberryBushBlock;
import com.melrodex.worldbosses.block.GnomeBedBlock;
import com.melrodex.worldbosses.block.HeavenGrassBlock;
import com.melrodex.worldbosses.block.SentinelCoreBlock;
import com.melrodex.worldbosses.block.TrophyBlock;
import com.melrodex.worldbosses.block.WorldbreakerPortalBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Every field pairs a string given to setId or key with the same string given to register or
 * registerWithItem. Keep the two in step when renaming an entry, or the block's own id will
 * disagree with its registry id.
 */
public class ModBlocks {

    /*
     * Boss shrine blocks. The Primordial Nexus shrine is near
     * indestructible.
     */
    public static final Block OVERWORLD_SHRINE = registerWithItem("overworld_shrine",
            new BossShrineBlock(BlockBehaviour.Properties.of()
                    .strength(5.0F, 1200.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("overworld_shrine")))));

    /**
     * This shrine matches the overworld shrine except for hardness. The first strength argument is
     * break time and the second is explosion resistance, so the four shrines harden in steps of 5,
     * 6, 7 and 12 while sharing a resistance of 1200.
     */
    public static final Block NETHER_SHRINE = registerWithItem("nether_shrine",
            new BossShrineBlock(BlockBehaviour.Properties.of()
                    .strength(6.0F, 1200.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("nether_shrine")))));

    /**
     * The end shrine differs from the nether shrine only in its hardness of 7.
     */
    public static final Block END_SHRINE = registerWithItem("end_shrine",
            new BossShrineBlock(BlockBehaviour.Properties.of()
                    .strength(7.0F, 1200.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("end_shrine")))));

    /**
     * The explosion resistance of 3600000 is the value vanilla gives bedrock. Together with a
     * hardness of 12, this leaves the block breakable by mining but not by explosions.
     */
    public static final Block PRIMORDIAL_NEXUS_SHRINE = registerWithItem("primordial_nexus_shrine",
            new BossShrineBlock(BlockBehaviour.Properties.of()
                    .strength(12.0F, 3600000.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("primordial_nexus_shrine")))));

    /* Boss trophy blocks. */
    public static final Block SYLVARON_TROPHY = registerWithItem("sylvaron_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("sylvaron_trophy")))));

    /**
     * The trophies up to Elyndra all share strength 2.5/6.0 and stone sound. noOcclusion stops the
     * block from culling neighbouring faces, which a trophy needs because its shape does not fill
     * the full cube.
     */
    public static final Block AUREON_TROPHY = registerWithItem("aureon_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("aureon_trophy")))));

    public static final Block NEKHRAZ_TROPHY = registerWithItem("nekhraz_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("nekhraz_trophy")))));

    public static final Block VARKHUL_TROPHY = registerWithItem("varkhul_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("varkhul_trophy")))));

    public static final Block MORVATH_TROPHY = registerWithItem("morvath_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("morvath_trophy")))));

    public static final Block ELYNDRA_TROPHY = registerWithItem("elyndra_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("elyndra_trophy")))));

    /**
     * Astrael's trophy is the only one in this group with doubled values, 4.0 hardness and 12.0
     * resistance.
     */
    public static final Block ASTRAEL_TROPHY = registerWithItem("astrael_trophy",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .strength(4.0F, 12.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("astrael_trophy")))));

    /* The Worldbreaker block and its portal. */
    public static final Block WORLDBREAKER_BLOCK = registerWithItem("worldbreaker_block",
            new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .strength(50.0F, 1200.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .lightLevel(state -> 3)
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("worldbreaker_block")))));

    /**
     * A hardness of -1 makes the block impossible to mine. noCollision lets entities walk into the
     * portal, and noLootTable means nothing drops if it is removed. Because register is used
     * rather than registerWithItem, the portal has no item form.
     */
    public static final Block WORLDBREAKER_PORTAL = register("worldbreaker_portal",
            new WorldbreakerPortalBlock(BlockBehaviour.Properties.of()
                    .noCollision()
                    .strength(-1.0F)
                    .sound(SoundType.GLASS)
                    .lightLevel(state -> 11)
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .noLootTable()
                    .setId(ResourceKey.create(Registries.BLOCK, WorldBosses.id("worldbreaker_portal")))));

    /* Shadow terrain blocks. */
    public static final Block SHADOW_STONE = registerWithItem("shadow_stone",
            new Block(stone("shadow_stone", MapColor.COLOR_BLACK, 1.8F)));

    /**
     * soil() uses the gravel sound and strength 0.6 for both hardness and resistance.
     */
    public static final Block SHADOW_SOIL = registerWithItem("shadow_soil",
            new Block(soil("shadow_soil", MapColor.COLOR_PURPLE)));

    /**
     * Calling sound after soil() replaces the gravel sound that soil() set, because the last
     * setter called on the builder wins.
     */
    public static final Block SHADOW_GRASS = registerWithItem("shadow_grass",
            new Block(soil("shadow_grass", MapColor.COLOR_PURPLE)
                    .sound(SoundType.GRASS)));

    /* Gloomwood tree. */
    public static final Block GLOOMWOOD_LOG = registerWithItem("gloomwood_log",
            new RotatedPillarBlock(Blocks.logProperties(MapColor.COLOR_PURPLE, MapColor.COLOR_BLACK, SoundType.WOOD)
                    .setId(key("gloomwood_log"))));

    /**
     * The logs above take vanilla's log presets with an id appended, while the planks take this
     * mod's planks() preset.
     */
    public static final Block GLOOMWOOD_PLANKS = registerWithItem("gloomwood_planks",
            new Block(planks("gloomwood_planks", MapColor.COLOR_PURPLE)));

    /**
     * The first constructor argument turns off the ambient leaf sound. Blocks.leavesProperties
     * supplies vanilla's leaf behaviour, which is then given an id.
     */
    public static final Block GLOOMWOOD_LEAVES = registerWithItem("gloomwood_leaves",
            new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), Blocks.leavesProperties(SoundType.GRASS)
                    .setId(key("gloomwood_leaves"))));

    /**
     * The bush is registered without an item. randomTicks lets the game send it random ticks.
     * POPPED makes a piston break it instead of moving it.
     */
    public static final Block GLOOMBERRY_BUSH = register("gloomberry_bush",
            new GloomberryBushBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .randomTicks()
                    .noCollision()
                    .sound(SoundType.SWEET_BERRY_BUSH)
                    .pushReaction(PushReaction.POPPED)
                    .setId(key("gloomberry_bush"))));

    /**
     * FlowerBlock takes a mob effect and a duration, which it uses for the effect that the flower
     * contributes. The shared flower() preset supplies the rest.
     */
    public static final Block SHADEBELL = registerWithItem("shadebell",
            new FlowerBlock(MobEffects.NIGHT_VISION, 5.0F, flower("shadebell", MapColor.COLOR_PURPLE)));

    /**
     * Nightbloom gives Darkness with a duration of 8.0, while Shadebell gives Night Vision with
     * 5.0.
     */
    public static final Block NIGHTBLOOM = registerWithItem("nightbloom",
            new FlowerBlock(MobEffects.DARKNESS, 8.0F, flower("nightbloom", MapColor.COLOR_BLUE)));

    /* Ores. */
    public static final Block UMBRITE_ORE = registerWithItem("umbrite_ore",
            new DropExperienceBlock(UniformInt.of(3, 7),
                    ore("umbrite_ore", MapColor.COLOR_BLACK, 2)));

    /**
     * ore() always applies a light level, so passing 0 leaves this ore dark. UniformInt.of(3, 7)
     * drops between 3 and 7 experience inclusive, the same as the other two ores.
     */
    public static final Block TERRANITE_ORE = registerWithItem("terranite_ore",
            new DropExperienceBlock(UniformInt.of(3, 7),
                    ore("terranite_ore", MapColor.STONE, 0)));

    /* Sky terrain blocks. */
    public static final Block SKY_STONE = registerWithItem("sky_stone",
            new Block(stone("sky_stone", MapColor.QUARTZ, 1.8F)));

    /**
     * The sky set mirrors the shadow set: a stone(), then a soil(), then a soil() with the sound
     * swapped to grass.
     */
    public static final Block SKY_SOIL = registerWithItem("sky_soil",
            new Block(soil("sky_soil", MapColor.SAND)));

    /**
     * Here too, the later sound call overrides the gravel sound that soil() set.
     */
    public static final Block SKY_GRASS = registerWithItem("sky_grass",
            new Block(soil("sky_grass", MapColor.GRASS)
                    .sound(SoundType.GRASS)));

    /* Goldleaf tree. */
    public static final Block GOLDLEAF_LOG = registerWithItem("goldleaf_log",
            new RotatedPillarBlock(Blocks.logProperties(MapColor.SAND, MapColor.QUARTZ, SoundType.WOOD)
                    .setId(key("goldleaf_log"))));

    /**
     * Goldleaf planks use the same planks() preset as gloomwood, with a sand map colour.
     */
    public static final Block GOLDLEAF_PLANKS = registerWithItem("goldleaf_planks",
            new Block(planks("goldleaf_planks", MapColor.SAND)));

    /**
     * mapColor is called after the vanilla leaves preset, so the gold colour replaces whatever
     * colour that preset set.
     */
    public static final Block GOLDLEAF_LEAVES = registerWithItem("goldleaf_leaves",
            new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), Blocks.leavesProperties(SoundType.GRASS)
                    .mapColor(MapColor.GOLD)
                    .setId(key("goldleaf_leaves"))));

    /**
     * The cloud can be walked through and does not block rendering of neighbouring faces. The
     * three predicates stop mobs spawning on it, stop it conducting redstone and stop it
     * suffocating entities inside it. The spawn predicate is a lambda that forwards to
     * Blocks.never. A strength of 0.3 applies to both hardness and resistance.
     */
    public static final Block CLOUD_BLOCK = registerWithItem("cloud_block",
            new CloudBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(0.3F)
                    .sound(SoundType.WOOL)
                    .noOcclusion()
                    .noCollision()
                    .isValidSpawn((state, getter, pos, entityType) -> Blocks.never(state, getter, pos, entityType))
                    .isRedstoneConductor(Blocks::never)
                    .isSuffocating(Blocks::never)
                    .setId(key("cloud_block"))));

    /**
     * replaceable lets placement overwrite this grass the way it overwrites vanilla short grass,
     * and instabreak removes it in one hit. Offset type XYZ shifts each placed block by a
     * position-based offset on all three axes, whereas flowers shift only on X and Z.
     */
    public static final Block HEAVEN_GRASS = registerWithItem("heaven_grass",
            new HeavenGrassBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND)
                    .replaceable()
                    .noCollision()
                    .instabreak()
                    .sound(SoundType.GRASS)
                    .offsetType(BlockBehaviour.OffsetType.XYZ)
                    .ignitedByLava()
                    .pushReaction(PushReaction.POPPED)
                    .setId(key("heaven_grass"))));

    /**
     * Cloudbloom and Sunstar follow the same pattern as the shadow flowers, with Slow Falling at
     * 7.0 and Regeneration at 8.0.
     */
    public static final Block CLOUDBLOOM = registerWithItem("cloudbloom",
            new FlowerBlock(MobEffects.SLOW_FALLING, 7.0F, flower("cloudbloom", MapColor.SNOW)));

    public static final Block SUNSTAR = registerWithItem("sunstar",
            new FlowerBlock(MobEffects.REGENERATION, 8.0F, flower("sunstar", MapColor.GOLD)));

    /**
     * Caelestine is the brightest of the ores at light level 4, compared with 2 for umbrite and 0
     * for terranite.
     */
    public static final Block CAELESTINE_ORE = registerWithItem("caelestine_ore",
            new DropExperienceBlock(UniformInt.of(3, 7),
                    ore("caelestine_ore", MapColor.QUARTZ, 4)));

    /* Sentinel Core -- an unbreakable, glowing block. */
    public static final Block SENTINEL_CORE = registerWithItem("sentinel_core",
            new SentinelCoreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(-1.0F, 3600000.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> 9)
                    .noLootTable()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .setId(key("sentinel_core"))));

    /* Trophy blocks registered without an item form. */
    public static final Block SHADOW_CROWN = register("shadow_crown",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> 4)
                    .setId(key("shadow_crown"))));

    /**
     * Like the shadow crown above it, this trophy is registered without an item and emits a fixed
     * light level of 3, whatever its block state.
     */
    public static final Block TERRANITE_DRAGON_EGG = register("terranite_dragon_egg",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GREEN)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .lightLevel(state -> 3)
                    .setId(key("terranite_dragon_egg"))));

    /* Unbreakable boss altars, each tied to an AltarKind. */
    public static final Block DRAGON_ALTAR = registerWithItem("dragon_altar",
            new BossAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(-1.0F, 3600000.0F)
                    .sound(SoundType.STONE)
                    .lightLevel(state -> 7)
                    .noLootTable()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .setId(key("dragon_altar")), AltarKind.DRAGON_MOTHER));

    /**
     * The feather and the spindle are also block-only trophies. They differ from each other only
     * in colour, sound and light level, 5 versus 6.
     */
    public static final Block GRIFFIN_FEATHER = register("griffin_feather",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.WOOL)
                    .noOcclusion()
                    .lightLevel(state -> 5)
                    .setId(key("griffin_feather"))));

    public static final Block WEAVER_SPINDLE = register("weaver_spindle",
            new TrophyBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(2.5F, 6.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .lightLevel(state -> 6)
                    .setId(key("weaver_spindle"))));

    /**
     * Each altar uses the same unbreakable, bedrock-resistant, immovable and lootless settings.
     * The AltarKind passed as the constructor's second argument is what ties an altar to its boss;
     * the dragon altar above takes DRAGON_MOTHER.
     */
    public static final Block WEAVER_ALTAR = registerWithItem("weaver_altar",
            new BossAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(-1.0F, 3600000.0F)
                    .sound(SoundType.DEEPSLATE_TILES)
                    .lightLevel(state -> 5)
                    .noLootTable()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .setId(key("weaver_altar")), AltarKind.SHADOW_WEAVER));

    /**
     * The sky altar maps to STORM_GRIFFIN. At light level 9 it is the brightest of the four
     * altars.
     */
    public static final Block SKY_ALTAR = registerWithItem("sky_altar",
            new BossAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .strength(-1.0F, 3600000.0F)
                    .sound(SoundType.STONE)
                    .lightLevel(state -> 9)
                    .noLootTable()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .setId(key("sky_altar")), AltarKind.STORM_GRIFFIN));

    /**
     * The shadow altar shares its colour and sound with the weaver altar but takes SHADOW_KING and
     * a light level of 7.
     */
    public static final Block SHADOW_ALTAR = registerWithItem("shadow_altar",
            new BossAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(-1.0F, 3600000.0F)
                    .sound(SoundType.DEEPSLATE_TILES)
                    .lightLevel(state -> 7)
                    .noLootTable()
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .setId(key("shadow_altar")), AltarKind.SHADOW_KING));

    /**
     * A single strength of 0.4 sets both hardness and resistance. noOcclusion keeps neighbouring
     * faces visible around the bed's shape.
     */
    public static final Block GNOME_BED = registerWithItem("gnome_bed",
            new GnomeBedBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(0.4F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .setId(key("gnome_bed"))));

    /**
     * The body only writes to the log. The call matters because referencing ModBlocks forces its
     * static initializers to run, and those perform every registration above. A JVM initializes a
     * class once, so a second call only logs again.
     */
    public static void register() {
        WorldBosses.LOGGER.info("Registered World Bosses blocks.");
    }

    /**
     * Builds the block-registry key that the field initializers and the preset helpers pass to
     * setId.
     */
    private static ResourceKey<Block> key(String name) {
        return ResourceKey.create(Registries.BLOCK, WorldBosses.id(name));
    }

    /**
     * Preset for the mod's stone. Callers choose the hardness (1.8 for both current stones), and
     * resistance stays at 6.0. Without the correct tool, the stone drops nothing.
     */
    private static BlockBehaviour.Properties stone(String name, MapColor color, float strength) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .strength(strength, 6.0F)
                .requiresCorrectToolForDrops()
                .setId(key(name));
    }

    /**
     * Preset for soil. Strength 0.6 with a single argument sets both hardness and resistance.
     * Callers may override the gravel sound afterwards, as both grass blocks do.
     */
    private static BlockBehaviour.Properties soil(String name, MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(0.6F)
                .sound(SoundType.GRAVEL)
                .setId(key(name));
    }

    /**
     * Preset for planks, with a bass note-block instrument, hardness 2.0 and resistance 3.0.
     * ignitedByLava lets lava set it alight.
     */
    private static BlockBehaviour.Properties planks(String name, MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2.0F, 3.0F)
                .sound(SoundType.WOOD)
                .ignitedByLava()
                .setId(key(name));
    }

    /**
     * Preset for flowers: no collision, instant break, grass sound, and a random horizontal
     * offset. POPPED makes a piston break the flower rather than move it.
     */
    private static BlockBehaviour.Properties flower(String name, MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .noCollision()
                .instabreak()
                .sound(SoundType.GRASS)
                .offsetType(BlockBehaviour.OffsetType.XZ)
                .pushReaction(PushReaction.POPPED)
                .setId(key(name));
    }

    /**
     * Preset for ores. The light argument is captured by the lambda, so every state of the block
     * reports that same level. Callers pass 0, 2 and 4.
     */
    private static BlockBehaviour.Properties ore(String name, MapColor color, int light) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .strength(4.5F, 6.0F)
                .requiresCorrectToolForDrops()
                .lightLevel(state -> light)
                .setId(key(name));
    }

    /** For blocks with no item form. */
    private static Block register(String name, Block block) {
        // Returns the same Block instance that was registered, so the field holds the registered
        // object.
        return Registry.register(BuiltInRegistries.BLOCK, WorldBosses.id(name), block);
    }

    /**
     * The same identifier names both the block and its item, which is what pairs them in the two
     * registries.
     */
    private static Block registerWithItem(String name, Block block) {
        Identifier id = WorldBosses.id(name);
        // The block is registered before the item is built, so the BlockItem wraps the instance
        // that is already in the block registry.
        Block registered = Registry.register(BuiltInRegistries.BLOCK, id, block);
        // The item needs its own key in the item registry, with the same location as the block,
        // for its Properties.setId.
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // The item uses default Item.Properties with only its id set, so any further item settings
        // would have to be added here.
        Registry.register(BuiltInRegistries.ITEM, id,
                new BlockItem(registered, new Item.Properties().setId(itemKey)));
        // Returns the block rather than the item, so fields assigned through registerWithItem and
        // through register both hold a Block.
        return registered;
    }
}
