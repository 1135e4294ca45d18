package com.melrodex.worldbosses.entity.elite;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.block.entity.SentinelCoreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Elite guard of a sentinel arena. It is bound to the arena's {@link SentinelCoreBlockEntity},
 * stays within reach of it, heals while nothing threatens it, hurls bone shards at range and
 * reports its death to the core, which then starts its respawn pause.
 */
public class ShardSentinelEntity extends Monster implements GeoEntity {
    private static final String ACTION = "Action";
    private static final String ANIM_SLAM = "slam";
    private static final String ANIM_SHARDS = "shards";

    /** Beyond this distance from the core the sentinel drops its target and walks back. */
    private static final double LEASH_DISTANCE = 24.0;
    /** Beyond this distance it is pulled straight back to its post. */
    private static final double TELEPORT_DISTANCE = 40.0;
    /** Shard volleys are thrown at targets between these distances. */
    private static final double SHARD_MIN_DISTANCE = 5.0;
    private static final double SHARD_MAX_DISTANCE = 22.0;
    private static final float SHARD_DAMAGE = 6.0F;
    /** Out of combat it regains 1 health every second. */
    private static final int REGEN_INTERVAL = 20;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /** The core that keeps this sentinel; null for one spawned by an egg or command. */
    private @Nullable BlockPos corePos;
    private int shardCooldown = 60;

    public ShardSentinelEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 40;
        // The core tracks its sentinel by UUID, so the sentinel must not despawn.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /** Binds this sentinel to the core at {@code core}; it guards the ground around it. */
    public void bindToCore(BlockPos core) {
        this.corePos = core.immutable();
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        if (this.corePos != null) {
            double distance = Math.sqrt(this.distanceToSqr(Vec3.atBottomCenterOf(this.corePos)));
            if (distance > TELEPORT_DISTANCE) {
                // Dragged away (or lured far): back to the post four blocks south of the core.
                BlockPos post = this.corePos.south(4);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.5, this.getZ(), 40, 0.6, 1.2, 0.6, 0.05);
                this.setTarget(null);
                this.getNavigation().stop();
                this.teleportTo(post.getX() + 0.5, post.getY(), post.getZ() + 0.5);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.5, this.getZ(), 40, 0.6, 1.2, 0.6, 0.05);
                return;
            }
            if (distance > LEASH_DISTANCE) {
                this.setTarget(null);
                this.getNavigation().moveTo(this.corePos.getX() + 0.5, this.corePos.getY(), this.corePos.getZ() + 0.5, 1.0);
                return;
            }
        }

        LivingEntity target = this.getTarget();
        if (target == null || !target.isAlive()) {
            // Resting at its post: slow regeneration.
            if (this.tickCount % REGEN_INTERVAL == 0 && this.getHealth() < this.getMaxHealth()) {
                this.heal(1.0F);
            }
            return;
        }

        if (this.shardCooldown > 0) {
            this.shardCooldown--;
            return;
        }
        double distance = this.distanceTo(target);
        if (distance >= SHARD_MIN_DISTANCE && distance <= SHARD_MAX_DISTANCE && this.hasLineOfSight(target)) {
            this.throwShards(level, target);
            // 60 to 89 ticks until the next volley.
            this.shardCooldown = 60 + this.random.nextInt(30);
        }
    }

    /** Three shards in a fan (-0.2, 0, +0.2 radians) aimed at the target's eyes. */
    private void throwShards(ServerLevel level, LivingEntity target) {
        this.triggerAnim(ACTION, ANIM_SHARDS);
        Vec3 from = new Vec3(this.getX(), this.getY() + this.getBbHeight() * 0.75, this.getZ());
        Vec3 aim = target.getEyePosition().subtract(from);
        for (int i = -1; i <= 1; i++) {
            Vec3 dir = aim.yRot((float) (i * 0.2)).normalize();
            BoneShardEntity shard = new BoneShardEntity(level, this, SHARD_DAMAGE);
            shard.setPos(from.x + dir.x, from.y, from.z + dir.z);
            // A little lift for the shards' light gravity.
            shard.shoot(dir.x, dir.y + 0.05, dir.z, 1.4F, 1.0F);
            level.addFreshEntity(shard);
        }
        level.playSound(null, this.blockPosition(), SoundEvents.SKELETON_SHOOT, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        this.triggerAnim(ACTION, ANIM_SLAM);
        if (hit) {
            // The heavy blow knocks the target up a little.
            target.push(0.0, 0.35, 0.0);
        }
        return hit;
    }

    @Override
    public void die(DamageSource source) {
        // The core is told only once, on the alive-to-dead transition.
        boolean wasAlive = !this.dead;
        super.die(source);
        if (wasAlive && this.dead && this.corePos != null
                && this.level() instanceof ServerLevel level
                && level.getBlockEntity(this.corePos) instanceof SentinelCoreBlockEntity core) {
            core.onSentinelDied(level);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (this.corePos != null) {
            output.store("core_pos", BlockPos.CODEC, this.corePos);
        }
        output.putInt("ShardCooldown", this.shardCooldown);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.corePos = input.read("core_pos", BlockPos.CODEC).orElse(null);
        this.shardCooldown = input.getIntOr("ShardCooldown", 60);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        controllers.add(new AnimationController<ShardSentinelEntity>(ACTION, 3, test -> PlayState.STOP)
                .triggerableAnim(ANIM_SLAM, RawAnimation.begin().thenPlay("attack.slam"))
                .triggerableAnim(ANIM_SHARDS, RawAnimation.begin().thenPlay("attack.shards")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
