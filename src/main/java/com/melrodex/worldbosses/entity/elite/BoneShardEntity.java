/*
 * A projectile built on MobProjectileEntity with a light custom gravity. It passes through Shard
 * Sentinels, and on hitting anything else it deals its shot damage and adds Slowness. On impact it
 * bursts into crit particles, and it is drawn as a plain bone.
 */
package com.melrodex.worldbosses.entity.elite;

import com.melrodex.worldbosses.entity.MobProjectileEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Bone shard hurled by the Shard Sentinel: a slightly arcing shot that slows what it hits. */
public class BoneShardEntity extends MobProjectileEntity {
    /**
     * Used by the type-only constructor; the owner constructor replaces it through shotBy.
     */
    private static final float DEFAULT_DAMAGE = 6.0F;
    private static final int MAX_LIFE_TICKS = 100;
    /** Half the gravity of a thrown item, so shards fly flat over mid range. */
    private static final double GRAVITY = 0.015;
    /** Slowness I for 2 seconds. */
    private static final int SLOW_TICKS = 40;

    public BoneShardEntity(EntityType<? extends BoneShardEntity> type, Level level) {
        super(type, level, DEFAULT_DAMAGE, MAX_LIFE_TICKS);
    }

    /**
     * The caller sets the damage; the Shard Sentinel throws these at 6.
     */
    public BoneShardEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.BONE_SHARD, level);
        this.shotBy(owner, damage);
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected boolean isAlly(Entity target) {
        // Any sentinel, not only the thrower, lets the shard pass, so volleys cannot hurt a
        // neighbouring sentinel.
        return target instanceof ShardSentinelEntity;
    }

    @Override
    protected void hit(ServerLevel server, Entity target) {
        this.hurtWithEffect(server, target, this.shotDamageSource(), MobEffects.SLOWNESS, SLOW_TICKS);
    }

    @Override
    protected void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY(), this.getZ(), 6, 0.15, 0.15, 0.15, 0.1);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.BONE);
    }
}
