/*
 * A rideable breeding animal whose saddle state lives in the synced SADDLED flag. mobInteract sets
 * the flag and uses up one saddle; the flag is saved with the entity and cleared when the pegasus
 * dies, which drops the saddle. When saddled, a player in the first seat becomes the controlling
 * passenger, and the vanilla ridden-travel path then calls tickRidden, getRiddenInput and
 * getRiddenSpeed. tickRidden turns the pegasus to match the rider and sets its vertical speed and
 * gravity flag itself. With no rider, aiStep turns gravity back on and caps the fall speed. A
 * GeckoLib controller picks the fly, walk or idle loop.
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

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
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
 * Winged horse of the Celestial Heights. Put a saddle on an adult and ride it: the rider steers
 * with their view, and pushing forward while looking up or down climbs or dives. Left alone in
 * the air it glides down; it never takes fall damage.
 */
public class PegasusEntity extends Animal implements GeoEntity {
    /**
     * Synced so the client renderer can swap to the saddled model.
     */
    private static final EntityDataAccessor<Boolean> SADDLED =
            SynchedEntityData.defineId(PegasusEntity.class, EntityDataSerializers.BOOLEAN);
    /** Fastest fall speed while gliding, in blocks per tick. */
    private static final double GLIDE_FALL_SPEED = 0.1;
    /** Vertical speed, in blocks per tick, at a rider pitch of 90 degrees. */
    private static final double CLIMB_SPEED = 0.6;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public PegasusEntity(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * FLYING_SPEED is the ridden speed while airborne, and MOVEMENT_SPEED while on the ground; see
     * getRiddenSpeed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FLYING_SPEED, 0.45);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New entities start unsaddled; the id must be defined here before isSaddled or setSaddled
        // read or write it.
        builder.define(SADDLED, false);
    }

    public boolean isSaddled() {
        return this.entityData.get(SADDLED);
    }

    private void setSaddled(boolean saddled) {
        this.entityData.set(SADDLED, saddled);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // PanicGoal outranks breeding and tempting, so a hurt pegasus runs first.
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4));
        this.goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.2, this::isFood, false));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.GOLDEN_CARROT) || stack.is(Items.GOLDEN_APPLE);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The checks run in order: babies and food go to the base class for feeding and breeding,
        // a saddle saddles an unsaddled adult, an empty saddled pegasus is mounted, and anything
        // else falls back to the base class.
        ItemStack stack = player.getItemInHand(hand);
        if (this.isBaby() || this.isFood(stack)) {
            return super.mobInteract(player, hand);
        }
        if (!this.isSaddled()) {
            if (!stack.is(Items.SADDLE)) {
                return super.mobInteract(player, hand);
            }
            // Only the server changes state, and the synced flag carries it to clients. Both sides
            // return SUCCESS, so the click counts as handled either way.
            if (!this.level().isClientSide()) {
                this.setSaddled(true);
                stack.consume(1, player);
                this.playSound(SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.0F, 1.0F);
            }
            return InteractionResult.SUCCESS;
        }
        // Saddled and free: mount up.
        if (this.getFirstPassenger() == null) {
            // Mounting is done on the server only; the riding state reaches the client from there.
            if (!this.level().isClientSide()) {
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        // Control is given only to a player in the first seat of a saddled pegasus. Otherwise the
        // base class decides.
        if (this.isSaddled() && this.getFirstPassenger() instanceof Player rider) {
            return rider;
        }
        return super.getControllingPassenger();
    }

    @Override
    protected void tickRidden(Player rider, Vec3 input) {
        // The base tick runs first, and its rotation and vertical motion are then overwritten
        // below.
        super.tickRidden(rider, input);
        // The rider is in charge: no wandering path of its own.
        this.getNavigation().stop();
        // The pegasus turns with its rider.
        this.setYRot(rider.getYRot());
        // Setting yRotO to the new yaw keeps the turn from being interpolated, so the body does
        // not visibly swing around.
        this.yRotO = this.getYRot();
        // The pegasus tilts only half as far as the rider looks: a rider pitch of -40 gives -20.
        this.setXRot(rider.getXRot() * 0.5F);
        this.yBodyRot = this.getYRot();
        this.yHeadRot = this.getYRot();

        // Pushing forward climbs or dives along the rider's pitch (looking up climbs); with no
        // push the pegasus glides down slowly. Gravity is left to the ground.
        Vec3 motion = this.getDeltaMovement();
        double vertical;
        // Pitch is negative when looking up. At xRot -30, sin is -0.5 and vertical is +0.3 (a
        // climb); at xRot 90 (straight down) vertical is -0.6.
        if (rider.zza > 0.0F) {
            vertical = -Mth.sin(rider.getXRot() * Mth.DEG_TO_RAD) * CLIMB_SPEED;
        } else {
            vertical = -GLIDE_FALL_SPEED;
        }
        // On the ground a downward speed is cut to 0, so an idle or diving pegasus does not press
        // into the ground.
        if (this.onGround() && vertical < 0.0) {
            vertical = 0.0;
        }
        // Gravity is off while airborne or climbing, so the vertical speed set here is not pulled
        // down further. On the ground, when not climbing, gravity is back on.
        this.setNoGravity(!this.onGround() || vertical > 0.0);
        this.setDeltaMovement(motion.x, vertical, motion.z);
    }

    @Override
    protected Vec3 getRiddenInput(Player rider, Vec3 input) {
        // Sideways input is halved. Y is always 0, so height changes only through tickRidden.
        float strafe = rider.xxa * 0.5F;
        float forward = rider.zza;
        // Backing up is slow.
        if (forward <= 0.0F) {
            // Example: full reverse (zza -1) becomes -0.25.
            forward *= 0.25F;
        }
        return new Vec3(strafe, 0.0, forward);
    }

    @Override
    protected float getRiddenSpeed(Player rider) {
        // Walking speed on the ground, the faster flying speed in the air.
        return (float) this.getAttributeValue(this.onGround() ? Attributes.MOVEMENT_SPEED : Attributes.FLYING_SPEED);
    }

    @Override
    public void aiStep() {
        // Also restores gravity after a dismount, since tickRidden may have left no-gravity on.
        super.aiStep();
        // Without a rider gravity returns, and a falling pegasus glides.
        if (this.getControllingPassenger() == null) {
            // Sets the flag only when it is still on.
            if (this.isNoGravity()) {
                this.setNoGravity(false);
            }
            Vec3 motion = this.getDeltaMovement();
            // With GLIDE_FALL_SPEED 0.1, a fall of -0.5 per tick is clamped to -0.1.
            if (!this.onGround() && motion.y < -GLIDE_FALL_SPEED) {
                this.setDeltaMovement(motion.x, -GLIDE_FALL_SPEED, motion.z);
            }
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Override
    public void die(DamageSource source) {
        // Read before super.die, so the saddle drops only on the call that actually kills the
        // pegasus and not on any later call.
        boolean wasAlive = !this.dead;
        super.die(source);
        // The saddle is dropped once, when the pegasus dies.
        if (wasAlive && this.dead && this.isSaddled() && this.level() instanceof ServerLevel level) {
            // Dropped at zero height offset, at the pegasus's position.
            this.spawnAtLocation(level, new ItemStack(Items.SADDLE), 0.0F);
            // Clearing the flag keeps the saved and synced state in step with the dropped saddle.
            this.setSaddled(false);
        }
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // May return null. A foal starts unsaddled because SADDLED defaults to false.
        return ModEntities.PEGASUS.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The key must match readAdditionalSaveData; saves without it load as unsaddled.
        output.putBoolean("Saddled", this.isSaddled());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setSaddled(input.getBooleanOr("Saddled", false));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.HORSE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.HORSE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HORSE_DEATH;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Runs every animation tick with a 4-tick blend between the flying, walking and idle
        // loops.
        controllers.add(new AnimationController<PegasusEntity>("Movement", 4, test -> {
            PegasusEntity pegasus = test.animatable();
            // In the air the wings beat; on the ground it walks or stands.
            if (!pegasus.onGround() && !pegasus.isInWater())
                return test.setAndContinue(RawAnimation.begin().thenLoop("move.fly"));
            // On the ground or in water it walks when moving and idles otherwise.
            return test.setAndContinue(test.isMoving() ? DefaultAnimations.WALK : DefaultAnimations.IDLE);
        }));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
