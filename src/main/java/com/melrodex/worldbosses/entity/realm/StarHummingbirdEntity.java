/*
 * Small passive flyer that hovers in short hops and flees after being hurt. hurtServer arms the
 * dartTicks counter and stops the current path. customServerAiStep counts dartTicks down, and
 * whenever navigation is done it sends the bird to a random point 10 blocks away. The same tick
 * emits a sparkle every 5 ticks while the bird is moving. The animation follows ground contact,
 * not movement, so the wings keep beating while it hovers in place.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Tiny starlit bird of the Celestial Heights. It zips from spot to spot close above the ground,
 * trailing sparkles, and darts off at speed when something hurts it.
 */
public class StarHummingbirdEntity extends PathfinderMob implements GeoEntity {
    /** After a hit it keeps fleeing for 2 seconds. */
    private static final int DART_TICKS = 40;
    /**
     * Horizontal radius, in blocks, of each dart destination.
     */
    private static final int DART_DISTANCE = 10;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks of fleeing left; 0 means calm.
     */
    private int dartTicks;

    public StarHummingbirdEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // A maximum turn of 20 gives sharper turns than a slow drifter; the hover flag keeps
        // gravity off while it idles.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.navigation = new FlyingPathNavigation(this, level);
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.FLYING_SPEED, 0.8)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        // Quick, short hops 1 to 5 blocks above the ground.
        this.goalSelector.addGoal(5, new HoverWanderGoal(this, 10, 1, 5, 1.2, 20));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Only a living bird starts darting; stopping navigation makes isDone true, so the next AI
        // tick picks a dart target at once.
        if (hurt && this.isAlive()) {
            // A new hit during a dart resets the counter to a full 40 ticks.
            this.dartTicks = DART_TICKS;
            this.getNavigation().stop();
        }
        return hurt;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (this.dartTicks > 0) {
            this.dartTicks--;
            // Picks a new far point whenever the last dart has arrived.
            if (this.getNavigation().isDone()) {
                // Random heading; an angle of π/2 sends it 10 blocks along +Z and 2 to 4 blocks
                // up, at speed factor 2.0.
                double angle = this.random.nextDouble() * Math.PI * 2.0;
                this.getNavigation().moveTo(this.getX() + Math.cos(angle) * DART_DISTANCE,
                        this.getY() + 2.0 + this.random.nextInt(3),
                        this.getZ() + Math.sin(angle) * DART_DISTANCE, 2.0);
            }
        }
        // Sparkles every 5 ticks, only while squared speed exceeds 0.001, a speed above about 0.03
        // blocks per tick.
        if (this.tickCount % 5 == 0 && this.getDeltaMovement().lengthSqr() > 0.001) {
            level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 0.1, this.getZ(), 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // A flyer never takes fall damage.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns for distance.
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its wings never rest in the air; it only sits still when it has landed.
        controllers.add(new AnimationController<StarHummingbirdEntity>("Movement", 3, test -> test.setAndContinue(
                test.animatable().onGround() ? DefaultAnimations.IDLE : RawAnimation.begin().thenLoop("move.fly"))));
        // Plays the death animation alongside the ground-or-air movement controller.
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
