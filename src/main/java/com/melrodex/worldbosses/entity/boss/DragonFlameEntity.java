package com.melrodex.worldbosses.entity.boss;

import com.melrodex.worldbosses.entity.MobProjectileEntity;
import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Fire spit of the Dragon Mother (and the Shadow Weaver's second-phase echo). Flies straight, burns
 * what it hits and bursts on the ground, scorching creatures close to the impact.
 */
public class DragonFlameEntity extends MobProjectileEntity {
    private static final float DEFAULT_DAMAGE = 8.0F;
    private static final int MAX_LIFE_TICKS = 100;
    /** Seconds of fire on a direct hit and on a splash hit. */
    private static final float DIRECT_BURN_SECONDS = 4.0F;
    private static final float SPLASH_BURN_SECONDS = 2.0F;
    /** A ground burst reaches 2 blocks and deals 40% of the flame's damage. */
    private static final double SPLASH_RADIUS = 2.0;
    private static final float SPLASH_FACTOR = 0.4F;

    public DragonFlameEntity(EntityType<? extends DragonFlameEntity> type, Level level) {
        super(type, level, DEFAULT_DAMAGE, MAX_LIFE_TICKS);
    }

    public DragonFlameEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.DRAGON_FLAME, level);
        this.shotBy(owner, damage);
    }

    @Override
    protected void trail(ServerLevel server) {
        server.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
    }

    /** The caster, its wild brood and fellow summons are never hit; tamed dragons are fair game. */
    @Override
    protected boolean isAlly(Entity target) {
        Entity owner = this.getOwner();
        return target == owner || owner instanceof RealmBossEntity
                && (target instanceof BabyDragonEntity baby && !baby.isTame() || target instanceof SkeletonWarriorEntity
                || target instanceof ShadowCloneEntity);
    }

    @Override
    protected void hit(ServerLevel server, Entity target) {
        this.burn(server, target, this.damage(), DIRECT_BURN_SECONDS);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        // Ground burst: everything alive within the radius is scorched, allies excepted.
        for (LivingEntity near : server.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(SPLASH_RADIUS),
                e -> e.isAlive() && !this.isAlly(e) && e.distanceToSqr(this) <= SPLASH_RADIUS * SPLASH_RADIUS)) {
            this.burn(server, near, this.damage() * SPLASH_FACTOR, SPLASH_BURN_SECONDS);
        }
    }

    private void burn(ServerLevel server, Entity target, float amount, float seconds) {
        if (target.hurtServer(server, this.shotDamageSource(), amount)) {
            target.igniteForSeconds(seconds);
        }
        if (this.getOwner() instanceof WorldBossEntity boss && target instanceof Player player) {
            boss.recordParticipant(player);
        }
    }

    @Override
    protected void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.LAVA, this.getX(), this.getY(), this.getZ(), 6, 0.3, 0.2, 0.3, 0.0);
        server.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 20, 0.6, 0.3, 0.6, 0.03);
        server.playSound(null, this.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 0.8F, 0.7F);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.FIRE_CHARGE);
    }
}
