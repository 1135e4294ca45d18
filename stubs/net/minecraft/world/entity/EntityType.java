// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A kind of entity: its factory, category, size and flags, built by {@link Builder}. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final boolean hasLootTable;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final float[] passengerAttachments;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.dimensions = builder.dimensions;
        this.fireImmune = builder.fireImmune;
        this.canSummon = builder.canSummon;
        this.hasLootTable = builder.hasLootTable;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.updateInterval = builder.updateInterval;
        this.passengerAttachments = builder.passengerAttachments;
        this.key = key;
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(Level level, EntitySpawnReason reason) {
        // Makes no feature-flag check, unlike Minecraft, which returns null here for a type not
        // enabled in the level's features.
        return factory.create(this, level);
    }

    /** Creates, places at the block's bottom centre, finalizes and adds the entity. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.getYRot();
            mob.yBodyRot = mob.getYRot();
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), reason, null);
        }
        // Adds only this entity, whereas Minecraft's spawn adds the entity together with its
        // passengers and then has a mob play its ambient sound.
        level.addFreshEntity(entity);
        return entity;
    }

    public ResourceKey<EntityType<?>> key() {
        return key;
    }

    public Identifier id() {
        return key.identifier();
    }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public AABB getSpawnAABB(double x, double y, double z) {
        return dimensions.makeBoundingBox(x, y, z);
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSummon() {
        return canSummon;
    }

    public boolean hasLootTable() {
        return hasLootTable;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public float[] passengerAttachments() {
        return passengerAttachments.clone();
    }

    /** The entity if it is of this type's class, else null. */
    @SuppressWarnings("unchecked")
    public T tryCast(Entity entity) {
        return entity != null && entity.getType() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;
        private boolean hasLootTable = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private float[] passengerAttachments = new float[0];

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        public Builder<T> noLootTable() {
            this.hasLootTable = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        public Builder<T> passengerAttachments(float... heights) {
            this.passengerAttachments = heights.clone();
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
