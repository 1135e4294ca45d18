// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks the mod uses, registered under minecraft ids when this class loads. */
public class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block VOID_AIR = register("void_air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(MapColor.STONE, 2.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, stone(MapColor.STONE, 2.0F));
    /**
     * This is a plain Block of strength 0.5 here, where Minecraft uses a GrassBlock of strength
     * 0.6 that spreads to dirt and can be bone-mealed.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, soil(MapColor.GRASS).randomTicks().sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, soil(MapColor.DIRT).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, soil(MapColor.DIRT).sound(SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", Block::new, soil(MapColor.DIRT).sound(SoundType.GRAVEL));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, soil(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    /**
     * Strength is 0.5 here, while Minecraft's farmland has 0.6.
     */
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, soil(MapColor.DIRT).randomTicks().sound(SoundType.GRAVEL));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, soil(MapColor.COLOR_GREEN).strength(0.1F));
    public static final Block MOSS_CARPET = register("moss_carpet", Block::new, Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).forceSolidOff());
    public static final Block SANDSTONE = register("sandstone", Block::new, stone(MapColor.SAND, 0.8F));
    /**
     * This is a plain Block here, so walking on it is not slowed as on Minecraft's soul sand,
     * which also has its own sound.
     */
    public static final Block SOUL_SAND = register("soul_sand", Block::new, soil(MapColor.COLOR_BROWN).strength(0.5F));
    /**
     * Blast resistance is 6 here, while Minecraft's end stone has 9.
     */
    public static final Block END_STONE = register("end_stone", Block::new, stone(MapColor.SAND, 3.0F));
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", Block::new, stone(MapColor.SAND, 3.0F));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER)
            .replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.POPPED).noLootTable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE)
            .replaceable().noCollision().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.POPPED).noLootTable().liquid());

    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, logProperties(MapColor.WOOD, MapColor.WOOD, SoundType.WOOD));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new, Properties.of().mapColor(MapColor.WOOD)
            .instrument(NoteBlockInstrument.BASS).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    /**
     * This is a plain pillar here, so it does not cut fall damage as Minecraft's hay bale does.
     */
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.5F).sound(SoundType.GRASS));
    /**
     * These three are plain blocks with no face properties, unlike Minecraft's huge mushroom
     * blocks, which track which sides show the pores.
     */
    public static final Block MUSHROOM_STEM = register("mushroom_stem", Block::new, Properties.of().mapColor(MapColor.WOOL).strength(0.2F).sound(SoundType.WOOD));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.2F).sound(SoundType.WOOD));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", Block::new, Properties.of().mapColor(MapColor.COLOR_RED).strength(0.2F).sound(SoundType.WOOD));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", p -> new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), p), leavesProperties(SoundType.GRASS));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", p -> new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), p), leavesProperties(SoundType.GRASS));

    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, wood());
    public static final Block BIRCH_FENCE = register("birch_fence", FenceBlock::new, wood());
    public static final Block SPRUCE_FENCE = register("spruce_fence", FenceBlock::new, wood());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new, wood());
    public static final Block BIRCH_FENCE_GATE = register("birch_fence_gate", FenceGateBlock::new, wood());
    public static final Block SPRUCE_DOOR = register("spruce_door", DoorBlock::new, wood().strength(3.0F).noOcclusion().pushReaction(PushReaction.POPPED));
    public static final Block CHEST = register("chest", ChestBlock::new, wood().strength(2.5F).forceSolidOff());
    /**
     * Unlike Minecraft's barrel, this one has no facing or open properties.
     */
    public static final Block BARREL = register("barrel", Block::new, wood().strength(2.5F));
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, wood().strength(2.5F));
    public static final Block BOOKSHELF = register("bookshelf", Block::new, wood().strength(1.5F));
    public static final Block FURNACE = register("furnace", FurnaceBlock::new, stone(MapColor.STONE, 3.5F)
            .lightLevel(s -> s.getValue(FurnaceBlock.LIT) ? 13 : 0));

    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, stone(MapColor.DEEPSLATE, 3.0F));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, stone(MapColor.DEEPSLATE, 3.5F));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new, stone(MapColor.DEEPSLATE, 3.5F));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block::new, stone(MapColor.DEEPSLATE, 3.5F).sound(SoundType.DEEPSLATE_TILES));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", Block::new, stone(MapColor.DEEPSLATE, 3.5F).sound(SoundType.DEEPSLATE_TILES));
    public static final Block CHISELED_DEEPSLATE = register("chiseled_deepslate", Block::new, stone(MapColor.DEEPSLATE, 3.5F));
    /**
     * Both walls are plain blocks with no connection properties, while Minecraft makes them
     * WallBlock instances that join their neighbours.
     */
    public static final Block DEEPSLATE_TILE_WALL = register("deepslate_tile_wall", Block::new, stone(MapColor.DEEPSLATE, 3.5F).forceSolidOff());
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", Block::new, stone(MapColor.STONE, 1.5F).forceSolidOff());
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, stone(MapColor.STONE, 1.5F));
    public static final Block TUFF = register("tuff", Block::new, stone(MapColor.COLOR_GRAY, 1.5F));
    public static final Block CALCITE = register("calcite", Block::new, stone(MapColor.SNOW, 0.75F));
    public static final Block BLACKSTONE = register("blackstone", Block::new, stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", Block::new, stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, stone(MapColor.COLOR_BLACK, 2.0F));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", Block::new, stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", Block::new, stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = register("polished_blackstone_brick_slab", SlabBlock::new, stone(MapColor.COLOR_BLACK, 2.0F).forceSolidOff());
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = register("polished_blackstone_brick_stairs",
            p -> new StairBlock(POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), p), stone(MapColor.COLOR_BLACK, 1.5F));
    /**
     * Blast resistance is 6 here, while Minecraft's polished basalt has 4.2.
     */
    public static final Block POLISHED_BASALT = register("polished_basalt", RotatedPillarBlock::new, stone(MapColor.COLOR_BLACK, 1.25F));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", Block::new, stone(MapColor.QUARTZ, 0.8F));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, stone(MapColor.QUARTZ, 2.0F));
    public static final Block CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block", Block::new, stone(MapColor.QUARTZ, 0.8F));
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", RotatedPillarBlock::new, stone(MapColor.QUARTZ, 0.8F));
    public static final Block QUARTZ_SLAB = register("quartz_slab", SlabBlock::new, stone(MapColor.QUARTZ, 2.0F).forceSolidOff());
    public static final Block PURPUR_BLOCK = register("purpur_block", Block::new, stone(MapColor.COLOR_PURPLE, 1.5F));
    public static final Block PURPUR_PILLAR = register("purpur_pillar", RotatedPillarBlock::new, stone(MapColor.COLOR_PURPLE, 1.5F));
    public static final Block NETHER_BRICKS = register("nether_bricks", Block::new, stone(MapColor.NETHER, 2.0F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50.0F).strength(50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50.0F)
            .strength(50.0F, 1200.0F).lightLevel(s -> 10));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new, stone(MapColor.COLOR_PURPLE, 1.5F));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", AmethystClusterBlock::new, Properties.of()
            .mapColor(MapColor.COLOR_PURPLE).noOcclusion().forceSolidOff().sound(SoundType.AMETHYST_CLUSTER).strength(1.5F).lightLevel(s -> 5));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", AmethystClusterBlock::new, Properties.of()
            .mapColor(MapColor.COLOR_PURPLE).noOcclusion().forceSolidOff().sound(SoundType.AMETHYST_CLUSTER).strength(1.5F).lightLevel(s -> 2));
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, stone(MapColor.GOLD, 3.0F).strength(3.0F, 6.0F).sound(SoundType.METAL));
    /**
     * This is a plain block here, so it never hurts what stands on it as Minecraft's magma block
     * does.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, stone(MapColor.NETHER, 0.5F).lightLevel(s -> 3));
    public static final Block GLOWSTONE = register("glowstone", Block::new, Properties.of().mapColor(MapColor.SAND)
            .strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, Properties.of().mapColor(MapColor.QUARTZ)
            .strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block LANTERN = register("lantern", LanternBlock::new, lantern(15));
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, lantern(10));
    public static final Block IRON_CHAIN = register("iron_chain", RotatedPillarBlock::new, Properties.of().forceSolidOff()
            .requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    /**
     * This is a plain block without the facing property that Minecraft's end rod has.
     */
    public static final Block END_ROD = register("end_rod", Block::new, Properties.of().forceSolidOff().instabreak()
            .lightLevel(s -> 14).sound(SoundType.WOOD).noOcclusion());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", CampfireBlock::new, Properties.of().mapColor(MapColor.WOOD)
            .strength(2.0F).sound(SoundType.WOOD).noOcclusion().forceSolidOff().ignitedByLava()
            .lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0));
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, Properties.of().strength(0.3F)
            .sound(SoundType.GLASS).noOcclusion().forceSolidOff());
    public static final ColorSet<Block> STAINED_GLASS = new ColorSet<>(color -> register(name(color) + "_stained_glass",
            Block::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final ColorSet<Block> DYED_CANDLE = new ColorSet<>(color -> register(name(color) + "_candle", CandleBlock::new,
            Properties.of().noOcclusion().forceSolidOff().strength(0.1F).sound(SoundType.CANDLE).pushReaction(PushReaction.POPPED)
                    .lightLevel(s -> s.getValue(CandleBlock.LIT) ? 3 * s.getValue(CandleBlock.CANDLES) : 0)));

    /**
     * Minecraft's allium gives fire resistance, not night vision.
     */
    public static final Block ALLIUM = register("allium", p -> new FlowerBlock(MobEffects.NIGHT_VISION, 5.0F, p), flower(MapColor.COLOR_PURPLE));
    public static final Block AZURE_BLUET = register("azure_bluet", p -> new FlowerBlock(MobEffects.BLINDNESS, 8.0F, p), flower(MapColor.SNOW));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", p -> new FlowerBlock(MobEffects.REGENERATION, 8.0F, p), flower(MapColor.SNOW));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", p -> new FlowerBlock(MobEffects.POISON, 12.0F, p), flower(MapColor.SNOW));
    /**
     * These are plain blocks here, while in Minecraft potted plants are flower pot blocks that
     * hold their plant and give it back when used.
     */
    public static final Block POTTED_ALLIUM = register("potted_allium", Block::new, pot());
    public static final Block POTTED_BROWN_MUSHROOM = register("potted_brown_mushroom", Block::new, pot());
    public static final Block POTTED_LILY_OF_THE_VALLEY = register("potted_lily_of_the_valley", Block::new, pot());
    public static final Block POTTED_RED_TULIP = register("potted_red_tulip", Block::new, pot());
    public static final Block WHEAT = register("wheat", CropBlock::new, crop());
    /**
     * Minecraft uses CarrotBlock and PotatoBlock here, whose seed items are the carrot and the
     * potato.
     */
    public static final Block CARROTS = register("carrots", CropBlock::new, crop());
    public static final Block POTATOES = register("potatoes", CropBlock::new, crop());
    public static final Block BEETROOTS = register("beetroots", BeetrootBlock::new, crop());
    public static final Block SMITHING_TABLE = register("smithing_table", SmithingTableBlock::new, wood().strength(2.5F));
    public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, Properties.of()
            .mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F).noOcclusion().forceSolidOff());

    private static <B extends Block> B register(String name, Function<Properties, B> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name));
        return Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(properties.setId(key)));
    }

    private static String name(net.minecraft.world.item.DyeColor color) { return color.name().toLowerCase(Locale.ROOT); }

    private static Properties stone(MapColor color, float strength) {
        return Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(strength, 6.0F);
    }

    private static Properties soil(MapColor color) { return Properties.of().mapColor(color).strength(0.5F); }

    private static Properties wood() {
        return Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Properties lantern(int light) {
        return Properties.of().mapColor(MapColor.COLOR_GRAY).forceSolidOff().strength(3.5F).sound(SoundType.LANTERN)
                .lightLevel(s -> light).noOcclusion().pushReaction(PushReaction.POPPED);
    }

    private static Properties flower(MapColor color) {
        return Properties.of().mapColor(color).noCollision().instabreak().sound(SoundType.GRASS)
                .offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.POPPED);
    }

    private static Properties pot() { return Properties.of().instabreak().noOcclusion().forceSolidOff().pushReaction(PushReaction.POPPED); }

    /**
     * Minecraft gives crops the crop sound, not the grass sound.
     */
    private static Properties crop() {
        return Properties.of().mapColor(MapColor.COLOR_GREEN).noCollision().randomTicks().instabreak().sound(SoundType.GRASS)
                .pushReaction(PushReaction.POPPED);
    }

    /** Log properties: the colour of the side (the top colour is only shown on maps). */
    public static Properties logProperties(MapColor topColor, MapColor sideColor, SoundType soundType) {
        return Properties.of().mapColor(sideColor).instrument(NoteBlockInstrument.BASS).strength(2.0F).sound(soundType).ignitedByLava();
    }

    public static Properties leavesProperties(SoundType soundType) {
        // isValidSpawn is never here, while Minecraft lets ocelots and parrots spawn on leaves;
        // Minecraft's leaves also set isViewBlocking to never, which this stub leaves out.
        return Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.2F).randomTicks().sound(soundType).noOcclusion()
                .isValidSpawn(Blocks::never).isSuffocating(Blocks::never).ignitedByLava()
                .pushReaction(PushReaction.POPPED).isRedstoneConductor(Blocks::never);
    }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) { return false; }

}
