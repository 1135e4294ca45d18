/*
 * A breedable wild animal, animated through GeckoLib, that runs on vanilla goals ordered by
 * priority: float, panic, breed, follow a lure, follow a parent, stroll and look at players. After
 * the normal movement step each tick, aiStep clamps downward speed while airborne, so every fall
 * becomes a slow glide, and fall damage is switched off outright. Offspring come from the same
 * registered entity type, and its sounds are the vanilla rabbit ones.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Horned, winged hare of the Shattered Meadows. Skittish and quick: it bolts when hurt, and its
 * little wings let it glide down from any height unharmed.
 */
public class WolpertingerEntity extends Animal implements GeoEntity {
    /** Fastest fall speed while gliding, in blocks per tick. */
    private static final double MAX_FALL_SPEED = 0.12;

    /**
     * Per-entity GeckoLib animation state, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public WolpertingerEntity(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the vanilla animal defaults, adding only health and ground speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win, so staying afloat in water comes before everything else.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // While hurt it runs at twice its speed, and this outranks breeding and tempting.
        this.goalSelector.addGoal(1, new PanicGoal(this, 2.0));
        this.goalSelector.addGoal(2, new BreedGoal(this, 0.8));
        // true: sudden player movement scares it off the lure.
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.0, this::isFood, true));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    /**
     * Checked both by TemptGoal for the lure and by the vanilla animal code when a player feeds it
     * to breed.
     */
    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.CARROT) || stack.is(Items.GOLDEN_CARROT) || stack.is(Items.DANDELION);
    }

    /**
     * The clamp runs after super.aiStep, so it acts on the motion left after this tick's movement
     * and gravity.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        Vec3 motion = this.getDeltaMovement();
        // Only a fall faster than the cap is touched: a motion y of -0.4 becomes -0.12 with x and
        // z kept, while -0.05, any upward motion and any motion on the ground stay as they are.
        if (!this.onGround() && motion.y < -MAX_FALL_SPEED) {
            this.setDeltaMovement(motion.x, -MAX_FALL_SPEED, motion.z);
        }
    }

    /**
     * Returning false cancels fall damage for every distance and source.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The partner is not used; create can return null, which this method passes on.
        return ModEntities.WOLPERTINGER.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.RABBIT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.RABBIT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RABBIT_DEATH;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The stock walk/idle and death controllers; no attack or custom animation is registered.
        controllers.add(DefaultAnimations.genericWalkIdleController());
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
