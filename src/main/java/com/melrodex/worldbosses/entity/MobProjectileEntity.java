package com.melrodex.worldbosses.entity;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A projectile shot by one of the mod's creatures and drawn as an item. It flies straight (no
 * gravity) unless a subclass says otherwise, passes through the shooter's allies, hurts the first
 * creature it meets ({@link #hit}), and any hit, creature or block, ends it after its impact effect
 * ({@link #burst}). One that hits nothing fizzles when its lifetime runs out.
 */
public abstract class MobProjectileEntity extends ThrowableProjectile implements ItemSupplier {
    /** Lifetime of a projectile that flies until it hits something. */
    private static final int NO_LIFETIME = Integer.MAX_VALUE;

    /** Used when a projectile is created without a shooter, e.g. loaded from an old save. */
    private final float defaultDamage;
    private final int maxLifeTicks;
    /** Whether the damage is given at creation and saved; otherwise it is always the default. */
    private final boolean savesDamage;

    private float damage;

    /** A projectile whose damage is set by its shooter and saved, fizzling after {@code maxLifeTicks}. */
    protected MobProjectileEntity(EntityType<? extends MobProjectileEntity> type, Level level, float defaultDamage,
            int maxLifeTicks) {
        this(type, level, defaultDamage, maxLifeTicks, true);
    }

    /** A projectile with fixed damage (nothing of its own saved) that flies until it hits something. */
    protected MobProjectileEntity(EntityType<? extends MobProjectileEntity> type, Level level, float fixedDamage) {
        this(type, level, fixedDamage, NO_LIFETIME, false);
    }

    private MobProjectileEntity(EntityType<? extends MobProjectileEntity> type, Level level, float defaultDamage,
            int maxLifeTicks, boolean savesDamage) {
        super(type, level);
        this.defaultDamage = defaultDamage;
        this.maxLifeTicks = maxLifeTicks;
        this.savesDamage = savesDamage;
        this.damage = defaultDamage;
    }

    /** Sets the shooter; damage is fixed at creation (already raid-scaled by the caller). */
    protected void shotBy(LivingEntity owner, float damage) {
        this.setOwner(owner);
        this.damage = damage;
    }

    protected float damage() {
        return this.damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel server && !this.isRemoved()) {
            this.trail(server);
            if (this.tickCount > this.maxLifeTicks) {
                this.discard();
            }
        }
    }

    /** Particles left behind each tick in flight; none by default. */
    protected void trail(ServerLevel server) {
    }

    /** Whether {@code target} is on the shooter's side, so the projectile passes through it. */
    protected abstract boolean isAlly(Entity target);

    @Override
    protected boolean canHitEntity(Entity target) {
        return !this.isAlly(target) && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (this.level() instanceof ServerLevel server) {
            this.hit(server, result.getEntity());
        }
    }

    /** What a direct hit does to {@code target}. */
    protected abstract void hit(ServerLevel server, Entity target);

    /**
     * Hurts {@code target} with this projectile's damage from {@code source}; a creature that takes
     * it also gets {@code effect} (level I) for {@code ticks}, given by the source's attacker.
     */
    protected void hurtWithEffect(ServerLevel server, Entity target, DamageSource source, Holder<MobEffect> effect,
            int ticks) {
        if (target.hurtServer(server, source, this.damage) && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(effect, ticks, 0), source.getEntity());
        }
    }

    /** Damage of a plain shot, credited to the shooter if it is a living creature. */
    protected DamageSource shotDamageSource() {
        LivingEntity shooter = this.getOwner() instanceof LivingEntity living ? living : null;
        return this.damageSources().mobProjectile(this, shooter);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel server) {
            this.burst(server);
            // Any hit, creature or block, ends the projectile.
            this.discard();
        }
    }

    /** Particles and sound where the projectile hits. */
    protected abstract void burst(ServerLevel server);

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (this.savesDamage) {
            output.putFloat("Damage", this.damage);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        if (this.savesDamage) {
            this.damage = input.getFloatOr("Damage", this.defaultDamage);
        }
    }
}
