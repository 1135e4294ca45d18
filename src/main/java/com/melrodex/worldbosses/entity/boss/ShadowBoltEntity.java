package com.melrodex.worldbosses.entity.boss;

import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Soul bolt of the Shadow King and the Shadow Weaver: flies straight (no gravity), hurts the first
 * creature it meets with magic damage and withers it. Drawn as the shadow bolt item.
 */
public class ShadowBoltEntity extends ThrowableProjectile implements ItemSupplier {
    /** Used when a bolt is created without a caster, e.g. loaded from an old save. */
    private static final float DEFAULT_DAMAGE = 10.0F;
    /** A bolt that hits nothing fizzles after 5 seconds. */
    private static final int MAX_LIFE_TICKS = 100;
    /** Wither I for 3 seconds on a hit. */
    private static final int WITHER_TICKS = 60;

    private float damage = DEFAULT_DAMAGE;

    public ShadowBoltEntity(EntityType<? extends ShadowBoltEntity> type, Level level) {
        super(type, level);
    }

    /** A bolt cast by {@code owner}; damage is fixed at creation (already raid-scaled by the caller). */
    public ShadowBoltEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.SHADOW_BOLT, level);
        this.setOwner(owner);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        // Soul bolts fly in a straight line.
        return 0.0;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel server && !this.isRemoved()) {
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 1, 0.05, 0.05, 0.05, 0.0);
            if (this.tickCount > MAX_LIFE_TICKS) {
                this.discard();
            }
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // The caster's own summons (skeleton warriors, shadow clones) are passed through.
        if (this.getOwner() instanceof RealmBossEntity
                && (target instanceof SkeletonWarriorEntity || target instanceof ShadowCloneEntity)) {
            return false;
        }
        return super.canHitEntity(target);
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
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, WITHER_TICKS, 0), owner);
        }
        // A player struck by a boss's bolt takes part in that fight.
        if (owner instanceof WorldBossEntity boss && target instanceof Player player) {
            boss.recordParticipant(player);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY(), this.getZ(), 12, 0.2, 0.2, 0.2, 0.04);
            server.playSound(null, this.blockPosition(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.5F, 1.6F);
            // Any hit, creature or block, ends the bolt.
            this.discard();
        }
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.SHADOW_BOLT);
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
