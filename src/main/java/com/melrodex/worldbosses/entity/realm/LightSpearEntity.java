package com.melrodex.worldbosses.entity.realm;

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

/**
 * Spear of light thrown by angels. Flies straight, and a creature it strikes glows for a while so
 * it cannot hide.
 */
public class LightSpearEntity extends ThrowableProjectile implements ItemSupplier {
    private static final float DEFAULT_DAMAGE = 6.0F;
    private static final int MAX_LIFE_TICKS = 80;
    /** Glowing for 5 seconds. */
    private static final int GLOW_TICKS = 100;

    private float damage = DEFAULT_DAMAGE;

    public LightSpearEntity(EntityType<? extends LightSpearEntity> type, Level level) {
        super(type, level);
    }

    public LightSpearEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.LIGHT_SPEAR, level);
        this.setOwner(owner);
        this.damage = damage;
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
            server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 1, 0.02, 0.02, 0.02, 0.0);
            if (this.tickCount > MAX_LIFE_TICKS) {
                this.discard();
            }
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Angels never spear one another.
        return !(target instanceof AngelEntity) && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        Entity target = result.getEntity();
        Entity owner = this.getOwner();
        if (target.hurtServer(server, this.damageSources().indirectMagic(this, owner), this.damage)
                && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_TICKS, 0), owner);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 10, 0.2, 0.2, 0.2, 0.05);
            this.discard();
        }
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.END_ROD);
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
