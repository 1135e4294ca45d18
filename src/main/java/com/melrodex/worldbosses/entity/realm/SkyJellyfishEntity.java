/*
 * Passive flying mob that hovers and wanders through HoverWanderGoal, with flying movement and
 * navigation and gravity off. It has no attack goal. Its only defence is in hurtServer: a living
 * attacker that does damage from close range is made to levitate, and sparks appear around it.
 * Beyond that, aiStep emits one glow particle per second, and a movement-based animation switches
 * between drifting and idle.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.level.Level;

/**
 * Glowing jellyfish drifting through the sky of the Celestial Heights. Harmless unless struck: an
 * attacker within reach of its tendrils is stung and floats helplessly upward for a moment.
 */
public class SkyJellyfishEntity extends PathfinderMob implements GeoEntity {
    /** Attackers within this distance get stung. */
    private static final double STING_REACH = 4.0;
    /** Levitation I for 2 seconds. */
    private static final int STING_TICKS = 40;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public SkyJellyfishEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // A slow, hovering drifter: flying movement and navigation, no gravity.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        // The move control's hover flag (true, with a maximum turn of 10 degrees per tick) keeps
        // gravity off while it idles.
        FlyingPathNavigation flying = new FlyingPathNavigation(this, level);
        // Allows paths that cross water.
        flying.setCanFloat(true);
        this.navigation = flying;
        // Gravity is off from the first tick, before the move control ever runs.
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The flying move control uses FLYING_SPEED in the air and MOVEMENT_SPEED on the ground.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.FLYING_SPEED, 0.3)
                .add(Attributes.MOVEMENT_SPEED, 0.15);
    }

    @Override
    protected void registerGoals() {
        // Drifts 3 to 7 blocks above the ground, wandering up to 8 blocks at a time.
        this.goalSelector.addGoal(5, new HoverWanderGoal(this, 8, 3, 7, 0.6, 60));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Stings only when damage was applied, so a hit during invulnerability frames does
        // nothing.
        boolean hurt = super.hurtServer(level, source, amount);
        // getEntity is the responsible entity, so an archer counts too; one 3 blocks away (9 ≤ 16)
        // is stung, one 5 blocks away (25 > 16) is not.
        if (hurt && source.getEntity() instanceof LivingEntity attacker
                && attacker.distanceToSqr(this) <= STING_REACH * STING_REACH) {
            attacker.addEffect(new MobEffectInstance(MobEffects.LEVITATION, STING_TICKS, 0), this);
            // 8 sparks scattered around the attacker's midsection, sent to nearby clients.
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, attacker.getX(), attacker.getY() + 1.0, attacker.getZ(), 8, 0.3, 0.5, 0.3, 0.05);
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Server side only, once every 20 ticks, or once a second.
        if (this.level() instanceof ServerLevel server && this.tickCount % 20 == 0) {
            server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 0.3, this.getZ(), 1, 0.3, 0.2, 0.3, 0.0);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // A flying drifter never takes fall damage.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns for distance.
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its bell pulses while it drifts and slowly breathes while it hangs still.
        controllers.add(new AnimationController<SkyJellyfishEntity>("Movement", 8, test -> test.setAndContinue(
                test.isMoving() ? RawAnimation.begin().thenLoop("move.fly") : DefaultAnimations.IDLE)));
        // Plays the death animation; the movement controller above handles drifting and idle.
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
