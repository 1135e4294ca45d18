/*
 * A breedable animal that fights only while angerTicks is above zero. Each damaging hit that
 * leaves it alive resets the counter to 400, and customServerAiStep counts it down once per server
 * AI step, clearing the target when it reaches zero. HurtByTargetGoal picks the attacker, and the
 * melee goal at priority 1 chases it. The counter is saved under "AngerTicks" so a reload keeps
 * the boar angry. Each swing triggers the gore animation, and a landed hit pushes the target back.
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
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Moss-backed boar of the Shattered Meadows. Peaceful until struck: then it charges its attacker,
 * tossing it back with its tusks, until its anger cools after 20 seconds.
 */
public class MossBoarEntity extends Animal implements GeoEntity {
    /**
     * Controller name shared by doHurtTarget and registerControllers; both must match.
     */
    private static final String ACTION = "Action";
    /**
     * Trigger key mapped to the "attack.gore" animation.
     */
    private static final String ANIM_GORE = "gore";
    /** Anger lasts 400 ticks after the last hit taken. */
    private static final int ANGER_TICKS = 400;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks of anger left; 0 means calm and nothing counts down.
     */
    private int angerTicks;

    public MossBoarEntity(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true argument makes it keep chasing the target even when it loses sight of it.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.4, true));
        this.goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.1, this::isFood, false));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Without setAlertOthers, only the boar that was hit turns on the attacker.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.CARROT) || stack.is(Items.POTATO);
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // May return null, which the @Nullable return allows.
        return ModEntities.MOSS_BOAR.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Only damage that actually lands on a boar that survives restarts the full 400 ticks, so
        // each new hit lengthens the chase.
        if (hurt && this.isAlive()) {
            this.angerTicks = ANGER_TICKS;
        }
        return hurt;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Calms down once the anger has run out.
        if (this.angerTicks > 0 && --this.angerTicks == 0) {
            this.setTarget(null);
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // Triggered on every swing, hit or miss.
        this.triggerAnim(ACTION, ANIM_GORE);
        if (hit) {
            // The tusks toss the target away from the boar and a little up.
            Vec3 away = target.position().subtract(this.position()).multiply(1.0, 0.0, 1.0);
            // Skips the push when the two are at the same spot, because a zero vector cannot be
            // normalized.
            if (away.lengthSqr() > 1.0E-4) {
                // Example: away (3,0,4) has length 5, so it becomes (0.48,0,0.64) and the push is
                // (0.48, 0.3, 0.64).
                away = away.normalize().scale(0.8);
                target.push(away.x, 0.3, away.z);
            }
        }
        return hit;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The key must match readAdditionalSaveData.
        output.putInt("AngerTicks", this.angerTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Saves without the key load as 0, a calm boar.
        this.angerTicks = input.getIntOr("AngerTicks", 0);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.HOGLIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.HOGLIN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HOGLIN_DEATH;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        // The predicate always returns STOP, so this controller only plays the triggered gore,
        // blending in over 2 ticks.
        controllers.add(new AnimationController<MossBoarEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_GORE, RawAnimation.begin().thenPlay("attack.gore")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
