/*
 * A neutral mob that attacks only after being hurt, alerting nearby angels, or after choosing a
 * monster that hunts a player. While it has no target it rescans once a second and otherwise heals
 * slowly. With a target, a per-angel cooldown ticks down each server tick and a spear is thrown
 * once it reaches zero and the target is in range and in sight; close fighting is left to the
 * melee goal. Its falls are slowed in aiStep and cause no damage.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Guardian of the Celestial Heights. Angels leave players in peace unless attacked (and then the
 * angels nearby join in), come to the aid of players that monsters hunt, hurl spears of light from
 * afar, mend their wounds between fights and float down on their wings without fall damage.
 */
public class AngelEntity extends PathfinderMob implements GeoEntity {
    /**
     * Name of the triggerable controller that the throw and strike animations are sent to.
     */
    private static final String ACTION = "Action";
    private static final String ANIM_THROW = "throw";
    private static final String ANIM_STRIKE = "strike";
    /** Spears are thrown at targets between these distances. */
    private static final double SPEAR_MIN_DISTANCE = 4.0;
    private static final double SPEAR_MAX_DISTANCE = 20.0;
    private static final float SPEAR_DAMAGE = 6.0F;
    /** How far an angel looks for monsters hunting a player. */
    private static final double GUARD_RADIUS = 16.0;
    /** Out of combat an angel regains 1 health every 2 seconds. */
    private static final int REGEN_INTERVAL = 40;
    /**
     * Fall speed cap in blocks per tick, applied in aiStep.
     */
    private static final double MAX_FALL_SPEED = 0.1;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * It only counts down while the angel has a live target, so the first spear comes at least 20
     * ticks into a fight. It is not saved.
     */
    private int spearCooldown = 20;

    public AngelEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, true));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // No goal targets players on sight; setAlertOthers makes nearby angels also take up the
        // attacker of one of them.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity target = this.getTarget();
        // The scan runs at most once a second and only while idle.
        if ((target == null || !target.isAlive()) && this.tickCount % 20 == 0) {
            target = this.findHunter(level);
            // A null result clears the target, so an angel with no hunter nearby stays idle.
            this.setTarget(target);
        }
        // Covers both a failed scan and the 19 ticks between scans; healing runs only on every
        // 40th tick.
        if (target == null || !target.isAlive()) {
            if (this.tickCount % REGEN_INTERVAL == 0 && this.getHealth() < this.getMaxHealth()) {
                this.heal(1.0F);
            }
            return;
        }
        // Returning here skips only the spear logic; the melee goal keeps running on its own.
        if (this.spearCooldown > 0) {
            this.spearCooldown--;
            return;
        }
        double distance = this.distanceTo(target);
        // Outside 4 to 20 blocks or out of sight, the cooldown stays at 0 and the check repeats
        // every tick. Example: at 3 blocks only melee happens; at 12 blocks with a clear view a
        // spear flies.
        if (distance >= SPEAR_MIN_DISTANCE && distance <= SPEAR_MAX_DISTANCE && this.hasLineOfSight(target)) {
            this.throwSpear(level, target);
            // 40 to 59 ticks until the next spear.
            this.spearCooldown = 40 + this.random.nextInt(20);
        }
    }

    /**
     * The nearest monster within GUARD_RADIUS that is hunting a player, or null. Bosses are left to
     * the players who called them.
     */
    private @Nullable LivingEntity findHunter(ServerLevel level) {
        LivingEntity nearest = null;
        // Bosses are excluded, and a monster counts only if its current target is a player.
        for (Monster monster : level.getEntitiesOfClass(Monster.class, this.getBoundingBox().inflate(GUARD_RADIUS),
                m -> m.isAlive() && m.getTarget() instanceof Player && !(m instanceof WorldBossEntity))) {
            // Squared distances are compared, which keeps the same order without a square root; on
            // a tie the first found is kept.
            if (nearest == null || this.distanceToSqr(monster) < this.distanceToSqr(nearest)) {
                nearest = monster;
            }
        }
        return nearest;
    }

    private void throwSpear(ServerLevel level, LivingEntity target) {
        this.triggerAnim(ACTION, ANIM_THROW);
        // The spear leaves at 85 percent of the angel's height and is aimed at the target's eyes.
        Vec3 from = new Vec3(this.getX(), this.getY() + this.getBbHeight() * 0.85, this.getZ());
        Vec3 dir = target.getEyePosition().subtract(from).normalize();
        LightSpearEntity spear = new LightSpearEntity(level, this, SPEAR_DAMAGE);
        // It starts 0.8 blocks out along the horizontal part of the aim, at launch height.
        spear.setPos(from.x + dir.x * 0.8, from.y, from.z + dir.z * 0.8);
        // Speed 1.6 with a small spread of 0.5.
        spear.shoot(dir.x, dir.y, dir.z, 1.6F, 0.5F);
        level.addFreshEntity(spear);
        level.playSound(null, this.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.NEUTRAL, 1.0F, 1.5F);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The strike animation plays even when the blow misses.
        boolean hit = super.doHurtTarget(level, target);
        this.triggerAnim(ACTION, ANIM_STRIKE);
        return hit;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Wings: a falling angel sinks gently.
        Vec3 motion = this.getDeltaMovement();
        // Only downward speed beyond the cap is clipped. Example: a y motion of -0.3 becomes -0.1,
        // while rising motion and sideways speed are kept.
        if (!this.onGround() && motion.y < -MAX_FALL_SPEED) {
            this.setDeltaMovement(motion.x, -MAX_FALL_SPEED, motion.z);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // Returning false means a landing never causes fall damage.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // The angel never despawns because of distance from players.
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        // A 2-tick blend, and a predicate that always stops, so the controller plays only
        // triggered animations.
        controllers.add(new AnimationController<AngelEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_THROW, RawAnimation.begin().thenPlay("attack.throw"))
                .triggerableAnim(ANIM_STRIKE, RawAnimation.begin().thenPlay("attack.strike")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
