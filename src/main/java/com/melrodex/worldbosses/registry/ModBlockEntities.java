/*
 * Registers two block entity types as static fields, so they enter the registry when the class
 * initializes; register() only logs, and calling it triggers that initialization. Each type pairs
 * a constructor reference with the set of blocks that may host it.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.block.entity.BossAltarBlockEntity;
import com.melrodex.worldbosses.block.entity.SentinelCoreBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntities {
    public static final BlockEntityType<SentinelCoreBlockEntity> SENTINEL_CORE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            WorldBosses.id("sentinel_core"),
            new BlockEntityType<>(
                    SentinelCoreBlockEntity::new,
                    Set.of(ModBlocks.SENTINEL_CORE)
            )
    );

    /**
     * One type serves all four altar blocks, so every altar's block entity is built by the same
     * BossAltarBlockEntity constructor.
     */
    public static final BlockEntityType<BossAltarBlockEntity> BOSS_ALTAR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            WorldBosses.id("boss_altar"),
            new BlockEntityType<>(
                    BossAltarBlockEntity::new,
                    Set.of(ModBlocks.SHADOW_ALTAR, ModBlocks.DRAGON_ALTAR,
                            ModBlocks.SKY_ALTAR, ModBlocks.WEAVER_ALTAR)
            )
    );

    public static void register() {
        WorldBosses.LOGGER.info("Registered World Bosses block entities.");
    }
}
