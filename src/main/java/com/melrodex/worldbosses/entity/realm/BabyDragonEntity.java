package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A young dragon that can be tamed and switches between walking and flying. */
public class BabyDragonEntity extends TamableAnimal implements GeoEntity {

    /**
     * Controller and trigger names shared by registerControllers and doHurtTarget; the bite only
     * plays if both use the same strings.
     */
    private static final String ACTION = "Action";
    private static final String ANIM_BITE = "bite";

    /** Walk-cycle speed scaling anchor: blocks per tick at which the walk animation plays at 1x. */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.12;

    /**
     * Base health for a wild dragon, and the value restored if tame state is cleared.
     */
    private static final double WILD_HEALTH = 20.0;
    /**
     * Base health once tamed, applied in applyTamingSideEffects.
     */
    private static final double TAME_HEALTH = 30.0;
    /**
     * Synced so the client-side animation controller can pick the fly loop.
     */
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.defineId(BabyDragonEntity.class, EntityDataSerializers.BOOLEAN);

    /** Max height (blocks) flight may climb above the ground directly below. */
    public static final int MAX_FLIGHT_HEIGHT = 4;
    /** Beyond this distance from its owner, the dragon gives up on landing and keeps flying to
     *  catch up rather than switching to a long ground walk. */
    private static final double CATCH_UP_DISTANCE = 10.0;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Both navigators and move controls are kept so setFlying can swap between them.
     */
    private final PathNavigation groundNavigation;
    private final FlyingPathNavigation flyingNavigation;
    private final MoveControl groundMoveControl;
    private final MoveControl flexibleFlyingMoveControl;
    /**
     * Ticks before the first random ground/air switch.
     */
    private int modeTimer = 200;

    public BabyDragonEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
        // The ground navigator is the one the superclass constructor created, captured before
        // anything replaces it.
        this.groundNavigation = this.navigation;
        this.flyingNavigation = new FlyingPathNavigation(this, level);
        // Lets flight paths be planned through water.
        this.flyingNavigation.setCanFloat(true);
        // Ground move control, also taken from the superclass before the flying one is swapped in.
        this.groundMoveControl = this.moveControl;
        // Flying controller that hovers in place when it has no target position.
        this.flexibleFlyingMoveControl = new FlyingMoveControl(this, 20, true);
    }

    /**
     * Base MAX_HEALTH is the wild value; taming raises it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return TamableAnimal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, WILD_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.FOLLOW_RANGE, 20.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Dragons start on the ground; setFlying's early return relies on this default.
        builder.define(FLYING, false);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.2, true));
        this.goalSelector.addGoal(5, new FollowOwnerGoal(this, 1.1, 8.0F, 2.5F));
        // Ground strolling shares priority 7 with FlyAroundGoal, so exactly one of the two applies
        // per mode.
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean canUse() {
                return !isFlying() && super.canUse();
            }
        });
        this.goalSelector.addGoal(7, new FlyAroundGoal());
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    public boolean isFlying() {
        return this.entityData.get(FLYING);
    }

    /**
     * Switches navigation, move control and gravity together so they never disagree with FLYING.
     */
    private void setFlying(boolean flying) {
        // customServerAiStep calls this every tick while the owner is far. Without this return,
        // each call would stop the path and add another upward kick.
        if (flying == this.isFlying())
            return;
        this.entityData.set(FLYING, flying);
        // Drop the current path before the navigator is replaced.
        this.navigation.stop();
        this.navigation = flying ? this.flyingNavigation : this.groundNavigation;
        this.moveControl = flying ? this.flexibleFlyingMoveControl : this.groundMoveControl;
        // Gravity is off only while flying and comes back on landing.
        this.setNoGravity(flying);
        // Take off with a velocity kick so the dragon actually leaves the ground.
        if (flying)
            this.setDeltaMovement(this.getDeltaMovement().add(0, 0.25, 0));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // FLYING is not saved, so a dragon always reloads on the ground: never load without
        // gravity, even if saved mid-air. It takes off again from customServerAiStep.
        this.setNoGravity(false);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        // Dragons take to the air to catch up with their owner and hunt high targets, and
        // otherwise switch modes at random on a timer. Sitting or touching water or lava drops
        // it back to the ground.
        if (this.isOrderedToSit() || this.isInWater() || this.isInLava()) {
            this.setFlying(false);
            return;
        }

        LivingEntity owner = this.getOwner();
        LivingEntity target = this.getTarget();
        // 100 is a squared distance, so the owner must be more than 10 blocks away
        // (CATCH_UP_DISTANCE squared).
        if (owner != null && this.distanceToSqr(owner) > CATCH_UP_DISTANCE * CATCH_UP_DISTANCE) {
            this.setFlying(true);
        } else if (target != null && target.getY() > this.getY() + 1.5) {
            this.setFlying(true);
        } else if (--this.modeTimer <= 0) {
            // A flying dragon always lands here. A grounded one takes off half the time.
            this.setFlying(!this.isFlying() && this.random.nextBoolean());
            // The next random switch comes after 200 to 599 ticks.
            this.modeTimer = 200 + this.random.nextInt(400);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Keep flight within MAX_FLIGHT_HEIGHT above the ground: above it no more climbing is
        // allowed, and more than 5 blocks up the dragon is pushed down.
        Vec3 motion = this.getDeltaMovement();
        if (this.isFlying()) {
            double height = this.heightAboveGround();
            // Example: at 4.5 blocks up the vertical motion is capped at 0; at 6 blocks it is at
            // most -0.08. With no ground found, the height reads 9 and counts as the second case.
            if (height > MAX_FLIGHT_HEIGHT) {
                this.setDeltaMovement(motion.x, height > 5D ? Math.min(motion.y, -0.08) : Math.min(motion.y, 0D), motion.z);
            }
        } else if (!this.onGround() && motion.y < -0.12) {
            // While falling back to the ground, never let vanilla freefall velocity ram the
            // dragon into the block — cap the descent so it visibly glides down.
            this.setDeltaMovement(motion.x, -0.12, motion.z);
        }
    }

    /** Distance from the entity's feet to the nearest solid block directly below (9 blocks checked). */
    private double heightAboveGround() {
        // The search starts at the feet block and moves down before the first check, so the first
        // block tested is the one under the feet.
        BlockPos.MutableBlockPos pos = this.blockPosition().mutable();
        // Checks i = 0..8, which is 9 blocks below the feet block.
        for (int i = 0; i <= MAX_FLIGHT_HEIGHT + 4; i++) {
            pos.move(Direction.DOWN);
            if (!this.level().getBlockState(pos).getCollisionShape(this.level(), pos).isEmpty())
                return this.getY() - (pos.getY() + 1);
        }
        // No solid block found returns 9, which is above the 5-block limit, so aiStep pushes the
        // dragon down.
        return MAX_FLIGHT_HEIGHT + 5D;
    }

    /** While airborne, picks random nearby points a little above the ground to fly to. */
    private class FlyAroundGoal extends Goal {
        FlyAroundGoal() {
            // MOVE flag keeps this goal from running alongside strolling or following the owner.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Only starts when idle in the air with no path, and then on a 1 in 20 chance per
            // tick.
            return BabyDragonEntity.this.isFlying() && !BabyDragonEntity.this.isOrderedToSit()
                    && BabyDragonEntity.this.getTarget() == null
                    && BabyDragonEntity.this.navigation.isDone()
                    && BabyDragonEntity.this.random.nextInt(20) == 0;
        }

        @Override
        public boolean canContinueToUse() {
            // Ends when the path finishes or the dragon lands.
            return BabyDragonEntity.this.isFlying() && BabyDragonEntity.this.navigation.isInProgress();
        }

        @Override
        public void start() {
            // Short range only — idle wandering never goes far above the ground.
            for (int attempt = 0; attempt < 8; attempt++) {
                // Offsets range from -8 to +8 blocks on each axis.
                int x = BabyDragonEntity.this.getBlockX() + BabyDragonEntity.this.random.nextInt(17) - 8;
                int z = BabyDragonEntity.this.getBlockZ() + BabyDragonEntity.this.random.nextInt(17) - 8;
                int ground = BabyDragonEntity.this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Skips columns whose surface is more than 6 blocks from the dragon's own y.
                if (Math.abs(ground - BabyDragonEntity.this.getBlockY()) > 6)
                    continue;
                // The target is 1 to MAX_FLIGHT_HEIGHT blocks above the column height, since
                // nextInt(4) gives 0 to 3, plus 1. If no path is found, another column is tried.
                // After 8 failures the goal ends on its next check.
                if (BabyDragonEntity.this.navigation.moveTo(x + 0.5, ground + 1 + BabyDragonEntity.this.random.nextInt(MAX_FLIGHT_HEIGHT), z + 0.5, 1.0))
                    return;
            }
        }
    }

    /**
     * Meat is only used for healing, since getBreedOffspring returns null.
     */
    public boolean isFood(ItemStack itemStack) {
        return itemStack.is(ItemTags.MEAT);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (this.isTame()) {
            // Tamed: feeding heals, the owner right-clicking with anything but food toggles sitting.
            if (this.isFood(stack) && this.getHealth() < this.getMaxHealth()) {
                stack.consume(1, player);
                this.heal(4.0F);
                this.playSound(SoundEvents.GENERIC_EAT.value(), 1.0F, 1.2F);
                return InteractionResult.SUCCESS;
            }
            // The owner holding food never toggles sitting.
            if (this.isOwnedBy(player) && !this.isFood(stack)) {
                this.setOrderedToSit(!this.isOrderedToSit());
                // Clear jump, path and target so the sit order takes effect at once.
                this.jumping = false;
                this.navigation.stop();
                this.setTarget(null);
                return InteractionResult.SUCCESS.withoutItem();
            }
        } else if (stack.is(ModItems.TERRANITE) && this.getTarget() == null) {
            // Untamed: each Terranite fed gives a 1 in 4 chance to tame.
            stack.consume(1, player);
            // The item is used up on both sides, but the taming roll happens only on the server.
            if (!this.level().isClientSide()) {
                // 1 in 4 chance per item.
                if (this.random.nextInt(4) == 0) {
                    this.tame(player);
                    this.navigation.stop();
                    // A newly tamed dragon starts sitting.
                    this.setOrderedToSit(true);
                    // Entity event 7 shows the taming hearts on clients and 6 the failure smoke.
                    this.level().broadcastEntityEvent(this, (byte) 7);
                } else {
                    this.level().broadcastEntityEvent(this, (byte) 6);
                }
            }
            // Returns SUCCESS whether or not taming worked, because the item was used.
            return InteractionResult.SUCCESS;
        }

        return super.mobInteract(player, hand);
    }

    @Override
    protected void applyTamingSideEffects() {
        // Tamed dragons get more max health and are healed to full.
        AttributeInstance maxHealth = this.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // Sets the base health both ways, so an untamed dragon returns to the wild value.
            maxHealth.setBaseValue(this.isTame() ? TAME_HEALTH : WILD_HEALTH);
            // Heals only on taming. Example: 20 max becomes 30, and health is set to 30.
            if (this.isTame())
                this.setHealth(this.getMaxHealth());
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Every bite puffs flame particles from the mouth; a landed hit also sets the target on fire.
        boolean hit = super.doHurtTarget(level, target);
        // The bite animation and flames play even when the attack misses.
        this.triggerAnim(ACTION, ANIM_BITE);

        // Mouth position: a little ahead along the look vector, near the top of the body.
        Vec3 mouth = this.position().add(this.getLookAngle().scale(0.6)).add(0, this.getBbHeight() * 0.7, 0);
        // 8 particles, spread 0.15/0.10/0.15, speed 0.03.
        level.sendParticles(ParticleTypes.FLAME, mouth.x, mouth.y, mouth.z, 8, 0.15, 0.10, 0.15, 0.03);

        if (hit) {
            // Fire lasts 3 seconds and is set only on a landed hit.
            target.igniteForSeconds(3);
            this.playSound(SoundEvents.BLAZE_SHOOT, 0.6F, 1.6F);
        }
        return hit;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // Never takes fall damage, which also covers being forced out of flight high up by sitting
        // or touching water.
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Returns no offspring, so this dragon cannot breed.
        return null;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PARROT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.PARROT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PARROT_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Pitch ranges from 0.65 to 0.75.
        return 0.7F + (this.random.nextFloat() - 0.5F) * 0.1F;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<BabyDragonEntity>("Movement", 4, test -> {
            BabyDragonEntity animatable = test.animatable();

            // Pin the baked walk animation to the dragon's real ground speed via controller
            // speed, so a walking dragon's legs match its actual gait instead of whatever the
            // raw walk keyframes happen to look like.
            test.setControllerSpeed(1.0F);

            // Order matters: flying is checked before gliding, since a flying dragon is also off
            // the ground.
            if (animatable.isFlying())
                return test.setAndContinue(RawAnimation.begin().thenLoop("move.fly"));
            // Being in water counts as not gliding even when not on the ground.
            if (!animatable.onGround() && !animatable.isInWater())
                return test.setAndContinue(RawAnimation.begin().thenLoop("move.glide"));
            if (animatable.isInSittingPose())
                return test.setAndContinue(RawAnimation.begin().thenLoop("misc.sit"));
            if (!test.isMoving())
                return test.setAndContinue(DefaultAnimations.IDLE);

            // Horizontal blocks moved since the last tick.
            double speed = Math.hypot(animatable.getX() - animatable.xo, animatable.getZ() - animatable.zo);
            // Example: 0.12 gives 1.0x; 0.06 gives 0.5, clamped to 0.6; 0.3 gives 2.5, clamped to
            // 1.8.
            test.setControllerSpeed((float) Math.max(0.6, Math.min(1.8, speed / WALK_CYCLE_BLOCKS_PER_TICK)));
            return test.setAndContinue(DefaultAnimations.WALK);
        }));

        // Always returns STOP, so this controller only plays the triggered bite.
        controllers.add(new AnimationController<BabyDragonEntity>(ACTION, 2,
                test -> PlayState.STOP).triggerableAnim(ANIM_BITE, RawAnimation.begin().thenPlay("attack.bite")));

        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
