package com.melrodex.worldbosses.entity.elite;

import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Bone shard hurled by the Shard Sentinel: a slightly arcing shot that slows what it hits. */
public class BoneShardEntity extends ThrowableProjectile implements ItemSupplier {
    private static final float DEFAULT_DAMAGE = 6.0F;
    private static final int MAX_LIFE_TICKS = 100;
    /** Half the gravity of a thrown item, so shards fly flat over mid range. */
    private static final double GRAVITY = 0.015;
    /** Slowness I for 2 seconds. */
    private static final int SLOW_TICKS = 40;

    private float damage = DEFAULT_DAMAGE;

    public BoneShardEntity(EntityType<? extends BoneShardEntity> type, Level level) {
        super(type, level);
    }

    public BoneShardEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.BONE_SHARD, level);
        this.setOwner(owner);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide() && this.tickCount > MAX_LIFE_TICKS) {
            this.discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return !(target instanceof ShardSentinelEntity) && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        Entity target = result.getEntity();
        LivingEntity shooter = this.getOwner() instanceof LivingEntity living ? living : null;
        if (target.hurtServer(server, this.damageSources().mobProjectile(this, shooter), this.damage)
                && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOW_TICKS, 0), shooter);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY(), this.getZ(), 6, 0.15, 0.15, 0.15, 0.1);
            this.discard();
        }
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.BONE);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Damage", this.damage);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.damage = input.getFloatOr("Damage", DEFAULT_DAMAGE);
    }
}
