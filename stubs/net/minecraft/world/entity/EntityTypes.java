// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/** The game's own entity types that the mod and the host use, registered under minecraft:. */
public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).noLootTable().sized(0.0F, 0.0F)
                    .clientTrackingRange(16).updateInterval(Integer.MAX_VALUE));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).noLootTable().sized(0.25F, 0.25F)
                    .eyeHeight(0.2125F).clientTrackingRange(6).updateInterval(20));
    /**
     * Minecraft's player type also calls noSave() on its builder; this stub leaves that call out.
     */
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).noSummon().sized(0.6F, 1.8F)
                    .eyeHeight(1.62F).clientTrackingRange(32).updateInterval(2));

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }
}
