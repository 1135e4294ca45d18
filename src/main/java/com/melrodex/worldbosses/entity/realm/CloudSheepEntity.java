/*
 * A breedable animal that yields cloud blocks when shorn and regrows its fleece on its own.
 * Shearing raises a synced shorn flag and starts a random countdown; aiStep ticks the countdown
 * down on the server and clears the flag when it reaches zero. The flag and countdown are both
 * saved, and loading repairs a shorn sheep that has no countdown. aiStep also caps fall speed, and
 * the sheep takes no fall damage.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
 * Sheep of the Celestial Heights with a fleece of cloud. Shearing yields cloud blocks, and the
 * fleece grows back after a few minutes. Light as its wool, it sinks slowly and takes no fall damage.
 */
public class CloudSheepEntity extends Animal implements GeoEntity {
    /**
     * Synced so the client renderer can swap to the shorn model.
     */
    private static final EntityDataAccessor<Boolean> SHEARED =
            SynchedEntityData.defineId(CloudSheepEntity.class, EntityDataSerializers.BOOLEAN);
    /** The fleece regrows 2400 to 3599 ticks (2 to 3 minutes) after shearing. */
    private static final int REGROW_BASE_TICKS = 2400;
    /**
     * nextInt gives 0 to 1199, so the delay adds up to 2400 to 3599 ticks.
     */
    private static final int REGROW_RANDOM_TICKS = 1200;
    /** Fastest fall speed, in blocks per tick. */
    private static final double MAX_FALL_SPEED = 0.08;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /** Server-side countdown to regrowth, saved with the entity; 0 while the fleece is full. */
    private int regrowTicks;

    public CloudSheepEntity(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Only health and speed; it has no attack.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New sheep, lambs included, start with a full fleece.
        builder.define(SHEARED, false);
    }

    /**
     * Reads the synced value, so it is correct on client and server alike.
     */
    public boolean isSheared() {
        return this.entityData.get(SHEARED);
    }

    /**
     * Set only by shearing, by regrowth in aiStep and by loading.
     */
    private void setSheared(boolean sheared) {
        this.entityData.set(SHEARED, sheared);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.25));
        this.goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        // Wheat tempts; the false flag means player movement does not scare the sheep off.
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.1, this::isFood, false));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // The same wheat check drives tempting and the breeding inherited from Animal.
        return stack.is(Items.WHEAT);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Shears are handled before the parent, so they never reach the feeding and breeding
        // logic.
        if (stack.is(Items.SHEARS)) {
            // Lambs and shorn sheep have nothing to give.
            if (this.isSheared() || this.isBaby()) {
                // PASS leaves the click to other handlers and costs the shears nothing.
                return InteractionResult.PASS;
            }
            // The client makes no change; the server shears and wears the tool, and both sides
            // return SUCCESS.
            if (this.level() instanceof ServerLevel server) {
                this.shear(server);
                // One point of durability is taken from the shears in whichever hand was used.
                stack.hurtAndBreak(1, player,
                        hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            }
            return InteractionResult.SUCCESS;
        }
        // Other items, such as wheat for breeding, go to the normal animal handling.
        return super.mobInteract(player, hand);
    }

    /** Drops one to three cloud blocks and starts the regrowth countdown. */
    private void shear(ServerLevel level) {
        level.playSound(null, this.blockPosition(), SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0F, 1.2F);
        this.setSheared(true);
        // The countdown starts when the flag is set, so aiStep can clear the flag later.
        this.regrowTicks = REGROW_BASE_TICKS + this.random.nextInt(REGROW_RANDOM_TICKS);
        // nextInt(3) gives 0 to 2, so one to three blocks drop.
        int count = 1 + this.random.nextInt(3);
        for (int i = 0; i < count; i++) {
            // Each block drops one block above the sheep's feet.
            this.spawnAtLocation(level, new ItemStack(ModBlocks.CLOUD_BLOCK), 1.0F);
        }
        level.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 0.8, this.getZ(), 12, 0.4, 0.3, 0.4, 0.02);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Sinks like a cloud: never faster than MAX_FALL_SPEED.
        Vec3 motion = this.getDeltaMovement();
        if (!this.onGround() && motion.y < -MAX_FALL_SPEED) {
            this.setDeltaMovement(motion.x, -MAX_FALL_SPEED, motion.z);
        }
        // Server only, and only while counting. The decrement comes first, so a countdown of 2400
        // clears the flag on the 2400th server tick, and a countdown of 1 clears it on the next
        // tick.
        if (this.level() instanceof ServerLevel && this.regrowTicks > 0 && --this.regrowTicks == 0) {
            this.setSheared(false);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The create call may give null, which this method passes on.
        return ModEntities.CLOUD_SHEEP.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saved with the countdown so a shorn sheep stays shorn, with its time left, across a
        // reload.
        output.putBoolean("Sheared", this.isSheared());
        output.putInt("RegrowTicks", this.regrowTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads as a full fleece.
        this.setSheared(input.getBooleanOr("Sheared", false));
        this.regrowTicks = input.getIntOr("RegrowTicks", 0);
        // A shorn sheep saved without a countdown regrows on its next tick.
        if (this.isSheared() && this.regrowTicks <= 0) {
            this.regrowTicks = 1;
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // The plain sheep sounds are reused for idle, hurt and death.
        return SoundEvents.SHEEP_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SHEEP_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SHEEP_DEATH;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Only walk, idle and death animations; no action controller is needed.
        controllers.add(DefaultAnimations.genericWalkIdleController());
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
