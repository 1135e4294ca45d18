/*
 * Each server AI step runs a wake/sleep state machine around a synced AWAKE flag. The flag turns
 * on when the current target is within wake range, is within spit range while the vine is already
 * awake, or was the last mob to hurt it. It turns off after a run of idle steps. After waking, the
 * vine spends a fixed number of steps only turning toward the target. It then picks a melee whip
 * or a thorn projectile by distance and two separate cooldowns. The client reads the same flag to
 * choose its looping animations, while attack animations are triggered from the server by name.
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

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// A stationary sentry: it wakes when a target comes close or hurts it, then
// whips targets in reach and spits thorns at range.
public class ThornVineEntity extends Monster implements GeoEntity {
    /**
     * Synced so the client-side "Movement" animation controller can read it; it starts false in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> AWAKE = SynchedEntityData.defineId(ThornVineEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Must equal the name of the triggerable controller registered in registerControllers, and the
     * two animation names must equal its triggerableAnim keys, or triggerAnim plays nothing.
     */
    private static final String ACTION = "Action";
    private static final String ANIM_WHIP = "whip";
    private static final String ANIM_SPIT = "spit";

    /**
     * Distances are in blocks. Because wake range (7) is shorter than spit range (12), a target at
     * 10 blocks will not wake a sleeping vine but does keep an awake one awake.
     */
    private static final double WAKE_DISTANCE = 7.0D;
    private static final double WHIP_DISTANCE = 2.8D;
    private static final double SPIT_DISTANCE = 12.0D;
    /**
     * Tick counts are AI steps.
     */
    private static final int EMERGE_TICKS = 16;
    private static final int SLEEP_AFTER_TICKS = 100;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set to EMERGE_TICKS on waking and counted down once per step; while it is positive the vine
     * neither attacks nor lowers its cooldowns.
     */
    private int emerge;
    /**
     * Counts consecutive non-threatened steps while awake and is reset by any threatened step; the
     * pre-increment compared with "> 100" puts the vine to sleep on the 101st idle step.
     */
    private int idleTicks;
    private int whipCooldown;
    /**
     * Nonzero at spawn, so the first spit waits 30 active steps; it is not reset on waking, so a
     * later wake reuses whatever remains.
     */
    private int spitCooldown = 30;

    public ThornVineEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    /**
     * FOLLOW_RANGE equals spit range so the targeting goals pick targets out to where the vine can
     * shoot; zero speed and full knockback resistance keep it in place.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, SPIT_DISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(AWAKE, false);
    }

    public boolean isAwake() {
        return this.entityData.get(AWAKE);
    }

    @Override
    protected void registerGoals() {
        // Retaliation has higher priority than seeking players.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The true flag requires the player to be visible to be chosen.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        LivingEntity target = this.getTarget();
        // && binds tighter than ||, so the middle clause reads "awake and within 12 blocks". The
        // last clause wakes the vine at any distance when its attacker is the target.
        boolean threatened = target != null && target.isAlive()
                && (this.distanceTo(target) <= WAKE_DISTANCE
                || this.isAwake() && this.distanceTo(target) <= SPIT_DISTANCE
                || this.getLastHurtByMob() == target);
        if (threatened) {
            this.idleTicks = 0;
            if (!this.isAwake()) {
                this.entityData.set(AWAKE, true);
                this.emerge = EMERGE_TICKS;
                level.playSound(null, this.blockPosition(), SoundEvents.BIG_DRIPLEAF_TILT_DOWN, SoundSource.HOSTILE, 1.0F, 0.6F);
            }
        } else if (this.isAwake() && ++this.idleTicks > SLEEP_AFTER_TICKS) {
            this.entityData.set(AWAKE, false);
        }

        // An awake vine with no target does nothing further this step, but idleTicks still
        // advanced above.
        if (!this.isAwake() || target == null) {
            return;
        }
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // Cooldowns are deliberately not reduced on emerge steps, so the 16 emerge steps are added
        // to any remaining cooldown.
        if (this.emerge > 0) {
            this.emerge--;
            return;
        }
        if (this.whipCooldown > 0) {
            this.whipCooldown--;
        }
        if (this.spitCooldown > 0) {
            this.spitCooldown--;
        }

        // At 2.0 blocks it whips; at exactly 2.8 it still whips; at 5 blocks it spits if the spit
        // cooldown is 0 and it has line of sight. Inside whip range with the whip cooling down it
        // does nothing, because spitting requires being beyond whip range.
        double distance = this.distanceTo(target);
        if (distance <= WHIP_DISTANCE && this.whipCooldown == 0) {
            // At least 24 active steps between whips.
            this.whipCooldown = 24;
            this.triggerAnim(ACTION, ANIM_WHIP);
            this.doHurtTarget(level, target);
        } else if (distance > WHIP_DISTANCE && distance <= SPIT_DISTANCE && this.spitCooldown == 0 && this.hasLineOfSight(target)) {
            // Gives a random 45 to 64 steps between spits.
            this.spitCooldown = 45 + this.random.nextInt(20);
            this.triggerAnim(ACTION, ANIM_SPIT);
            ThornEntity seed = new ThornEntity(level, this);
            // The thorn starts at three quarters of the vine's height, over its centre.
            seed.setPos(this.getX(), this.getY() + this.getBbHeight() * 0.75D, this.getZ());
            double dx = target.getX() - seed.getX();
            // Aims at 40% of the target's height.
            double dy = target.getY(0.4D) - seed.getY();
            double dz = target.getZ() - seed.getZ();
            // The vertical aim is raised by 0.12 per block of horizontal distance. For example, dx
            // = 8 and dz = 6 give 10 horizontal blocks and add 1.2. The shot uses speed 1.3 and
            // inaccuracy 4.0.
            seed.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.12D,
                    dz, 1.3F, 4.0F);
            level.addFreshEntity(seed);
            level.playSound(null, this.blockPosition(), SoundEvents.LLAMA_SPIT, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    /**
     * Together with the empty push override, this keeps entity collisions from shoving the vine or
     * being shoved through it.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.AZALEA_LEAVES_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BIG_DRIPLEAF_BREAK;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 6 ticks. While the flag is set, the controller plays emerge once and then
        // loops awake; otherwise it loops idle.
        controllers.add(new AnimationController<>("Movement", 6, test -> test.setAndContinue(
                ((ThornVineEntity) test.animatable()).isAwake()
                        ? RawAnimation.begin().thenPlay("misc.emerge").thenLoop("misc.awake")
                        : RawAnimation.begin().thenLoop("misc.idle"))));
        // Returns STOP, so this controller only plays an animation when the server triggers one
        // through triggerAnim.
        controllers.add(new AnimationController<>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_WHIP, RawAnimation.begin().thenPlay("attack.whip"))
                .triggerableAnim(ANIM_SPIT, RawAnimation.begin().thenPlay("attack.spit")));
        // Adds the library's stock death animation controller.
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
