/*
 * Builds realm bosses from a per-boss config slice, keeps each one anchored to the altar that
 * spawned it, and gives subclasses shared steering and chat helpers for their combat AI. The
 * constructor calls config() before any subclass field is assigned, so overrides must return data
 * that is not held in the subclass's own instance fields. bindToAltar stores altarPos, copies it
 * into homePos and prepares the arena. Saving writes only altar_pos, and loading replays
 * bindToAltar, so homePos is rebuilt on load rather than stored. Each server tick may set homePos
 * lazily and pulls the boss back when it drops too far below it, and die notifies the altar block
 * entity.
 */
package com.melrodex.worldbosses.entity.boss;

import com.melrodex.worldbosses.block.entity.BossAltarBlockEntity;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Shared base for the realm bosses. On top of {@link WorldBossEntity} it supplies:
 * <ul>
 *   <li>config-driven attributes;</li>
 *   <li>an altar that persists across saves via {@code altar_pos};</li>
 *   <li>a home anchor used as the fall and void-rescue target;</li>
 *   <li>an optional soul shard dropped on death.</li>
 * </ul>
 */
public abstract class RealmBossEntity extends WorldBossEntity {
    /** Distance below home at which the boss is teleported back. */
    private static final int FALL_RESCUE_DEPTH = 20;

    /**
     * Null until bindToAltar runs; it is written to the save only when set.
     */
    private @Nullable BlockPos altarPos;
    /**
     * Not saved; tick falls back to the boss's own block position when there is no altar.
     */
    private @Nullable BlockPos homePos;

    protected RealmBossEntity(EntityType<? extends Monster> type, Level level, Component name,
                              BossEvent.BossBarColor barColor) {
        super(type, level, name, barColor);
        // Reapplies the live config on top of the values registered through createRealmAttributes,
        // so a freshly spawned boss matches the config as it is now.
        applyConfigAttributes();
    }

    /** This boss's slice of the config tree. */
    public abstract WorldBossesConfig.BossConfig config();

    /** Builder for the subclass's {@code createAttributes()}, seeded from an explicit config snapshot. */
    protected static AttributeSupplier.Builder createRealmAttributes(WorldBossesConfig.BossConfig config) {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, config.maxHealth)
            .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
            .add(Attributes.ARMOR, config.armor)
            .add(Attributes.FOLLOW_RANGE, config.followRange)
            .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
            .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    private void applyConfigAttributes() {
        WorldBossesConfig.BossConfig boss = config();
        setBase(Attributes.MAX_HEALTH, boss.maxHealth);
        setBase(Attributes.ATTACK_DAMAGE, boss.attackDamage);
        setBase(Attributes.ARMOR, boss.armor);
        setBase(Attributes.FOLLOW_RANGE, boss.followRange);
        setBase(Attributes.MOVEMENT_SPEED, boss.movementSpeed);
        setBase(Attributes.KNOCKBACK_RESISTANCE, boss.knockbackResistance);
        this.xpReward = boss.xpReward;
        // Refills health after MAX_HEALTH changes, so the boss starts at the newly configured
        // maximum.
        this.setHealth(this.getMaxHealth());
    }

    private void setBase(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);
        // An attribute the entity lacks is skipped, and its config value is ignored.
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /** Ties this boss to its altar and sets up the arena around it. */
    public void bindToAltar(BlockPos altar) {
        // Stored as an immutable copy, so a mutable position passed in cannot shift the altar
        // later.
        this.altarPos = altar.immutable();
        this.homePos = this.altarPos;
        initializeBossArena(this.homePos);
    }

    public @Nullable BlockPos altarPos() {
        return altarPos;
    }

    public int rewardRadius() {
        return config().participantRewardRadius;
    }

    public int rewardXp() {
        return config().xpReward;
    }

    /** One or two primordium ingots. */
    public List<ItemStack> realmRewards(ServerLevel level) {
        List<ItemStack> drops = new ArrayList<>();
        // nextInt(2) returns 0 or 1, so the stack holds 1 or 2 ingots.
        drops.add(new ItemStack(ModItems.PRIMORDIUM_INGOT, 1 + level.getRandom().nextInt(2)));
        return drops;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.PRIMORDIAL_RAID_CACHE;
    }

    /** Item dropped glowing on death; none by default. */
    protected @Nullable Item soulShard() {
        return null;
    }

    @Override
    public void die(DamageSource source) {
        // Captured before super.die, so the shard and the altar callback fire only on the call
        // that actually turns the boss dead, and not on repeated die calls.
        boolean wasAlive = !this.dead;
        super.die(source);
        if (wasAlive && this.dead && soulShard() != null && level() instanceof ServerLevel serverLevel) {
            ItemEntity shard = spawnAtLocation(serverLevel, new ItemStack(soulShard()), 1.0F);
            if (shard != null) {
                shard.setGlowingTag(true);
                // Glowing and never despawning, so the shard stays easy to find after the fight.
                shard.setUnlimitedLifetime();
            }
        }
        // The altar is notified only if the block at altarPos still holds a BossAltarBlockEntity.
        if (wasAlive && this.dead && altarPos != null
            && level() instanceof ServerLevel serverLevel
            && serverLevel.getBlockEntity(altarPos) instanceof BossAltarBlockEntity altar) {
            altar.onBossDefeated(serverLevel);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Rescue logic runs only on the server and stops once the boss is dying.
        if (!(level() instanceof ServerLevel serverLevel) || isDeadOrDying()) {
            return;
        }
        if (homePos == null) {
            // A boss that was never bound to an altar anchors to wherever it first ticks.
            homePos = altarPos != null ? altarPos : blockPosition().immutable();
        }
        // Example: with home at y 64, the boss is pulled back once its Y drops below 44.
        if (getY() < homePos.getY() - FALL_RESCUE_DEPTH) {
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.0, getZ(), 40, 1.0, 1.0, 1.0, 0.1);
            setDeltaMovement(Vec3.ZERO);
            // Lands at the centre of the home block, one block above it, with motion zeroed first
            // so no momentum carries over.
            teleportTo(homePos.getX() + 0.5, homePos.getY() + 1.0, homePos.getZ() + 0.5);
            resetFallDistance();
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.0, getZ(), 60, 1.0, 1.5, 1.0, 0.1);
        }
    }

    @Override
    protected BlockPos voidRescuePosition() {
        // Void rescue uses the same anchor as the fall rescue when one exists.
        return homePos != null ? homePos : super.voidRescuePosition();
    }

    @Override
    protected boolean compensateHealthCap() {
        return true;
    }

    /** Scales a skill's base damage by the raid damage multiplier. */
    protected float skillDamage(float base) {
        // Example: a base of 10 with a multiplier of 1.5 gives 15.
        return (float) (base * raidDamageMultiplier());
    }

    // --- shared combat-AI helpers ---

    /** Signed degrees from where the boss is facing to {@code target}. */
    protected double angleTo(LivingEntity target) {
        // atan2(dz, dx) measures from +X, and subtracting 90 converts to yaw, where 0 faces +Z. A
        // target straight along +Z gives 90 - 90 = 0. The result is wrapped to -180..180 relative
        // to the current yaw.
        double towards = Mth.atan2(target.getZ() - getZ(), target.getX() - getX()) * Mth.RAD_TO_DEG - 90.0;
        return Mth.wrapDegrees(towards - getYRot());
    }

    protected void turnTowards(LivingEntity target, float maxStep) {
        float targetYaw = (float) (Mth.atan2(target.getZ() - getZ(), target.getX() - getX()) * Mth.RAD_TO_DEG) - 90.0F;
        // Limits the turn to maxStep degrees per call, so repeated calls sweep gradually toward
        // the target.
        float yaw = Mth.approachDegrees(getYRot(), targetYaw, maxStep);
        setYRot(yaw);
        // Body and head are set to the same yaw so the model never looks away from its heading.
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    protected void faceMovement() {
        Vec3 velocity = getDeltaMovement();
        // The squared threshold of 1e-4 is a horizontal speed of 0.01 blocks per tick. Below that
        // the yaw is kept, so near-zero drift does not spin the boss.
        if (velocity.horizontalDistanceSqr() > 1.0E-4) {
            float yaw = (float) (Mth.atan2(velocity.z, velocity.x) * Mth.RAD_TO_DEG) - 90.0F;
            setYRot(yaw);
            this.yBodyRot = yaw;
            this.yHeadRot = yaw;
        }
    }

    /** Sets velocity toward {@code goal}, proportional to the remaining distance and capped at {@code speedPerTick}. */
    protected void flyTowards(Vec3 goal, double speedPerTick, double effectiveSpeed) {
        // Example: a goal 10 blocks away with effectiveSpeed 0.1 gives 1.0 per tick, which a
        // speedPerTick of 0.5 caps. Close to the goal the uncapped value shrinks, so the boss
        // eases in. At zero distance the vector is zero and normalize is never reached.
        Vec3 velocity = goal.subtract(position()).scale(effectiveSpeed);
        if (velocity.length() > speedPerTick) {
            velocity = velocity.normalize().scale(speedPerTick);
        }
        setDeltaMovement(velocity);
        faceMovement();
    }

    /** Horizontal unit vector the boss is facing. */
    protected Vec3 forward() {
        float yaw = getYRot() * ((float) Math.PI / 180F);
        // Uses the same yaw convention as angleTo: a yaw of 0 gives (0, 0, 1).
        return new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
    }

    protected void broadcast(ServerLevel level, Component message) {
        for (ServerPlayer player : level.players()) {
            // Compares squared distances against a 64-block radius, avoiding a square root.
            if (player.distanceToSqr(this) <= 64.0 * 64.0) {
                player.sendSystemMessage(message);
            }
        }
    }

    /** Overlords never take fall damage. */
    public boolean causeFallDamage(double height, float multiplier, DamageSource damageSource) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        if (altarPos != null) {
            tag.store("altar_pos", BlockPos.CODEC, altarPos);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        // Loading rebinds through bindToAltar, which also resets homePos and reruns
        // initializeBossArena.
        tag.read("altar_pos", BlockPos.CODEC).ifPresent(this::bindToAltar);
    }
}
