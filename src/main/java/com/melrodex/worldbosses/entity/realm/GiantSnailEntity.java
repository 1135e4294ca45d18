/*
 * A passive mob that wanders, breeds and is tempted by mushrooms, and after any hit that lands
 * hides in its shell for a fixed number of ticks. hurtServer starts a server-side countdown and
 * sets the synced HIDING flag. aiStep counts down, clears the flag at zero and stops navigation
 * meanwhile, while isImmobile and the damage scaling read the same flag. The countdown is saved,
 * and the animation controller picks the shell animation from the synced flag.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** Passive realm mob: plods along, drops slime-ball particle trails, and tucks into its shell
 * (taking reduced damage) when struck until it peeks back out. */
public class GiantSnailEntity extends Animal implements GeoEntity {

    /**
     * Synced so the client-side animation controller can see when the snail is in its shell; every
     * write shown happens on the server.
     */
    private static final EntityDataAccessor<Boolean> HIDING =
            SynchedEntityData.defineId(GiantSnailEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * 80 ticks, about 4 seconds at the normal 20 ticks per second.
     */
    private static final int HIDE_TICKS = 80;
    /**
     * Multiplier on damage taken while hiding: 8 damage becomes 2.
     */
    private static final float HIDDEN_DAMAGE_FACTOR = 0.25F;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server-side countdown that drives HIDING; 0 means not hiding. It is saved but not synced.
     */
    private int hideTimer;

    public GiantSnailEntity(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HIDING, false);
    }

    public boolean isHiding() {
        return this.entityData.get(HIDING);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        // Follows players holding either mushroom at 1.2 speed; false means sudden player movement
        // does not scare it off.
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.2, this::isFood, false));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.RED_MUSHROOM) || stack.is(Items.BROWN_MUSHROOM);
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return ModEntities.GIANT_SNAIL.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The flag is read before this hit sets it, so the first hit lands at full strength and
        // only later hits inside the window are cut to a quarter.
        float reduced = this.isHiding() ? amount * HIDDEN_DAMAGE_FACTOR : amount;
        boolean hurt = super.hurtServer(level, source, reduced);
        // Each hit that lands restarts the full window, so repeated hits keep the snail hidden; a
        // killing blow skips this.
        if (hurt && this.isAlive()) {
            this.hideTimer = HIDE_TICKS;
            this.entityData.set(HIDING, true);
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Clients return here, so the countdown and trail particles run only on the server.
        if (!(this.level() instanceof ServerLevel server))
            return;

        // Counts down only while positive; the tick that reaches zero clears HIDING.
        if (this.hideTimer > 0 && --this.hideTimer == 0)
            this.entityData.set(HIDING, false);
        // Drops any path every tick while hidden so movement goals cannot carry it off in its
        // shell.
        if (this.isHiding())
            this.getNavigation().stop();

        // Slow slime-track trail while moving.
        if (this.tickCount % 6 == 0 && this.onGround() && this.getDeltaMovement().horizontalDistanceSqr() > 0.0001) {
            // Fires every 6th tick on the ground at more than 0.01 blocks per tick horizontally
            // (0.0001 squared), emitting two slime-ball particles spread 0.2 blocks around the
            // feet.
            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, Items.SLIME_BALL),
                    this.getX(), this.getY() + 0.05, this.getZ(), 2, 0.2, 0.0, 0.2, 0.0);
        }
    }

    @Override
    protected boolean isImmobile() {
        // Adds hiding to the vanilla immobile states, holding the snail still alongside the
        // navigation stop.
        return super.isImmobile() || this.isHiding();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("HideTimer", this.hideTimer);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.hideTimer = input.getIntOr("HideTimer", 0);
        // HIDING is rebuilt from the saved timer; a save without the key reads 0 and loads the
        // snail out of its shell.
        this.entityData.set(HIDING, this.hideTimer > 0);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH_SMALL;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<GiantSnailEntity>("Movement", 5, test -> {
            GiantSnailEntity snail = test.animatable();
            if (snail.isHiding())
                return test.setAndContinue(RawAnimation.begin().thenPlay("misc.hide").thenLoop("misc.hidden"));
            return test.setAndContinue(test.isMoving() ? DefaultAnimations.WALK : DefaultAnimations.IDLE);
        }));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
