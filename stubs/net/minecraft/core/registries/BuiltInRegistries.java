// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The game's own registries. They start empty: the game's content classes (Blocks, Items, ...)
 * and the mod register into them. REGISTRY holds them all.
 */
public final class BuiltInRegistries {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>((ResourceKey) ResourceKey.createRegistryKey(ResourceKey.ROOT_REGISTRY));

    /**
     * Nothing here freezes these registries or checks that a defaulted registry's default id was
     * registered, both of which Minecraft does at bootstrap.
     */
    public static final DefaultedRegistry<Block> BLOCK = defaulted(Registries.BLOCK, "minecraft:air");
    public static final DefaultedRegistry<Item> ITEM = defaulted(Registries.ITEM, "minecraft:air");
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "minecraft:pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = simple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = simple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = simple(Registries.DATA_COMPONENT_TYPE);
    /**
     * Holds map codecs of features under worldgen/feature, while Minecraft's registry with that
     * key holds the Feature objects themselves.
     */
    @SuppressWarnings("rawtypes")
    public static final Registry<MapCodec<? extends Feature>> FEATURE_TYPE = simple(Registries.FEATURE_TYPE);
    public static final Registry<MenuType<?>> MENU = simple(Registries.MENU);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = simple(Registries.RECIPE_SERIALIZER);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = simple(Registries.STRUCTURE_PIECE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = simple(Registries.STRUCTURE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = simple(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = simple(Registries.ATTRIBUTE);
    public static final Registry<Potion> POTION = simple(Registries.POTION);
    public static final Registry<GameEvent> GAME_EVENT = simple(Registries.GAME_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = simple(Registries.PARTICLE_TYPE);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> simple(ResourceKey<Registry<T>> key) {
        return addToRoot(new MappedRegistry<>(key));
    }

    private static <T> DefaultedRegistry<T> defaulted(ResourceKey<Registry<T>> key, String defaultId) {
        return addToRoot(new DefaultedMappedRegistry<>(defaultId, key));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends Registry<?>> R addToRoot(R registry) {
        Registry.register((Registry) REGISTRY, ((ResourceKey) registry.key()).identifier(), registry);
        return registry;
    }
}
