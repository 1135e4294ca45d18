package com.melrodex.worldbosses.entity.realm;

import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Seed thorn spat by the thorn vine: flies in an arc, pricks and poisons what it hits. */
public class ThornEntity extends ThrowableProjectile implements ItemSupplier {
    private static final float DAMAGE = 3.0F;
    /** Poison I for 3 seconds. */
    private static final int POISON_TICKS = 60;
    /** Gravity of an ordinary thrown item; the vine aims high to make up for it. */
    private static final double GRAVITY = 0.03;

    public ThornEntity(EntityType<? extends ThornEntity> type, Level level) {
        super(type, level);
    }

    public ThornEntity(Level level, LivingEntity owner) {
        this(ModEntities.THORN, level);
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Thorns pass through other vines.
        return !(target instanceof ThornVineEntity) && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        Entity target = result.getEntity();
        LivingEntity shooter = this.getOwner() instanceof LivingEntity living ? living : null;
        if (target.hurtServer(server, this.damageSources().mobProjectile(this, shooter), DAMAGE)
                && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS, 0), shooter);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.COMPOSTER, this.getX(), this.getY(), this.getZ(), 6, 0.15, 0.15, 0.15, 0.0);
            this.discard();
        }
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.THORN);
    }
}
