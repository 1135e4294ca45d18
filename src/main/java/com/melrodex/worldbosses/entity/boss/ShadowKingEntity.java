/*
 * Runs the Shadow King's fight from serverTickSkills. Each call updates raid scaling and checks
 * the half-health enrage, then either advances the running cast or counts the four skill cooldowns
 * down and picks at most one new cast. startCast stores the skill and its wind-up length and plays
 * the animation. tickCast then holds the boss in place, shows telegraph particles, and on the last
 * wind-up tick releases the skill and starts its cooldown. Summoned warriors carry a shared tag
 * plus an owner tag built from this boss's UUID: countMinions uses it to cap adds at five, and die
 * uses it to remove them. Only the enraged flag is saved, so after loading, cooldowns and casts
 * restart from their field defaults.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow realm boss. Fires soul bolts, steps behind its target, summons
 * skeleton warriors and releases a close-range nova; below half health it
 * enrages, casting more often and with more bolts and warriors.
 */
public class ShadowKingEntity extends RealmBossEntity {
    /**
     * Marks summoned warriors; together with ownerTag, countMinions and die only touch this boss's adds.
     */
    private static final String MINION_TAG = "worldbosses_shadow_king_minion";
    /**
     * Pace handed to speedScaledMovementController for the walk cycle.
     */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.14;

    /**
     * NONE means no cast is in progress; a new skill is chosen only while casting is NONE.
     */
    private enum Skill { NONE, BOLT, STEP, SUMMON, NOVA }

    /**
     * Cooldowns are in ticks and delay each skill's first use after spawn or load; at 20 ticks per
     * second, the first bolt is ready after 3 seconds.
     */
    private int boltCooldown = 60;
    private int stepCooldown = 160;
    private int summonCooldown = 200;
    private int novaCooldown = 260;
    private Skill casting = Skill.NONE;
    /**
     * Wind-up ticks left for the skill in casting.
     */
    private int castTicks;
    /**
     * One-way for the rest of the fight; persisted so a reload keeps the faster phase.
     */
    private boolean enraged;

    public ShadowKingEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, Component.translatable("entity.worldbosses.shadow_king"), BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createRealmAttributes(WorldBossesConfig.INSTANCE.shadowKing);
    }

    @Override
    public WorldBossesConfig.BossConfig config() {
        return WorldBossesConfig.INSTANCE.shadowKing;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        // Registers the action animations that startCast triggers by name through the Action
        // controller.
        controllers.add(actionController(
            "shadow_step", "soul_bolt", "summon", "nova"
        ));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    protected int deathAnimationTicks() {
        return 50;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity entity) {
        boolean hit = super.doHurtTarget(level, entity);
        triggerMeleeSwipe();
        if (hit && entity instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), this);
        }
        return hit;
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        updateRaidScaling(level, config(), "Shadow King");
        // Example: with 500 max health, enrage fires at 250 or below. The flag stops it from
        // firing twice.
        if (!enraged && getHealth() <= getMaxHealth() * 0.5F) {
            enrage(level);
        }
        // Ambient ink trail is emitted every 4th game tick.
        if (level.getGameTime() % 4L == 0L) {
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 0.3, getZ(), 2, 0.5, 0.1, 0.5, 0.0);
        }
        // While a cast runs, cooldowns are frozen and no other skill can start.
        if (casting != Skill.NONE) {
            tickCast(level);
            return;
        }
        // Cooldowns tick even with no target and may go negative, so a skill stays ready until its
        // conditions are met.
        boltCooldown--;
        stepCooldown--;
        summonCooldown--;
        novaCooldown--;

        LivingEntity target = getTarget();
        if (target == null) {
            return;
        }
        double dist = distanceTo(target);
        // Checked in priority order: summon, then nova, then step, then bolt. Summon needs fewer
        // than 5 live owned warriors; nova needs the target within 7 blocks; step needs it farther
        // than 5; bolt needs it farther than 3.5 and in sight. Example: at distance 6 with nova
        // ready, nova is skipped and step is tried.
        if (summonCooldown <= 0 && countMinions(level) < 5) {
            startCast(Skill.SUMMON, 30, "summon");
        } else if (novaCooldown <= 0 && dist < 7) {
            startCast(Skill.NOVA, 40, "nova");
            // The charge sound plays at the start of the 40-tick wind-up as the warning.
            level.playSound(null, blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 2.0F, 0.6F);
        } else if (stepCooldown <= 0 && dist > 5) {
            startCast(Skill.STEP, 14, "shadow_step");
            level.playSound(null, blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5F, 0.5F);
        } else if (boltCooldown <= 0 && dist > 3.5 && hasLineOfSight(target)) {
            startCast(Skill.BOLT, 12, "soul_bolt");
        }
    }

    private void startCast(Skill skill, int castTime, String action) {
        casting = skill;
        castTicks = castTime;
        getNavigation().stop();
        triggerAnim("Action", action);
    }

    /** Holds still and telegraphs while a cast winds up, then releases the skill. */
    private void tickCast(ServerLevel level) {
        getNavigation().stop();
        LivingEntity target = getTarget();
        if (target != null) {
            getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
        switch (casting) {
            // Only step, summon and nova are telegraphed; bolts fire without a visual wind-up.
            case STEP -> level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.0, getZ(), 6, 0.4, 1.0, 0.4, 0.02);
            case SUMMON -> level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 3.2, getZ(), 3, 0.3, 0.3, 0.3, 0.02);
            case NOVA -> telegraphNova(level);
            default -> { }
        }
        // Pre-decrement: a cast time of 12 releases the skill on the 12th tickCast call.
        if (--castTicks > 0) {
            return;
        }
        Skill finished = casting;
        // Cleared before the skill fires, and the skill's cooldown starts at release rather than
        // when the cast began.
        casting = Skill.NONE;
        switch (finished) {
            case BOLT -> { castBolts(level); boltCooldown = cooldown(70); }
            case STEP -> { shadowStep(level); stepCooldown = cooldown(200); }
            case SUMMON -> { summonWarriors(level); summonCooldown = cooldown(600); }
            case NOVA -> { releaseNova(level); novaCooldown = cooldown(320); }
            default -> { }
        }
    }

    private int cooldown(int base) {
        // Enraged cooldowns lose a third, using integer division: 70 becomes 46, 200 becomes 133,
        // 600 becomes 400, and 320 becomes 213.
        return enraged ? base * 2 / 3 : base;
    }

    private void castBolts(ServerLevel level) {
        LivingEntity target = getTarget();
        if (target == null) {
            return;
        }
        Vec3 eyes = new Vec3(getX(), getY() + 2.6, getZ());
        Vec3 toward = target.getEyePosition().subtract(eyes);
        int count = enraged ? 3 : 1;
        for (int i = 0; i < count; i++) {
            // Bolts fan symmetrically around the aim line. With 3 bolts, i = 0, 1, 2 gives -0.22,
            // 0 and 0.22 radians of yaw; a single bolt gets 0.
            double spread = (i - (count - 1) / 2.0) * 0.22;
            Vec3 dir = toward.yRot((float) spread).normalize();
            ShadowBoltEntity bolt = new ShadowBoltEntity(level, this, skillDamage(10.0F));
            // Each bolt spawns one block out along its direction at the 2.6-block cast height, so
            // it starts clear of the boss.
            bolt.setPos(eyes.x + dir.x, eyes.y, eyes.z + dir.z);
            bolt.shoot(dir.x, dir.y, dir.z, 1.1F, 0.0F);
            level.addFreshEntity(bolt);
        }
        level.playSound(null, blockPosition(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    /** Teleports behind the target and strikes if it lands close enough. */
    private void shadowStep(ServerLevel level) {
        LivingEntity target = getTarget();
        if (target == null) {
            return;
        }
        // Only the horizontal part of the look vector is used. A target facing +Z puts the boss
        // 2.2 blocks toward -Z of it.
        Vec3 behind = target.position().subtract(target.getLookAngle().multiply(2.2, 0.0, 2.2));
        BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(behind));
        // If the ground behind is more than 3 blocks above or below the target, for example off a
        // ledge, the target's own height is used, while X and Z stay behind it.
        if (Math.abs(ground.getY() - target.getY()) > 3) {
            ground = target.blockPosition();
        }
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.5, getZ(), 40, 0.5, 1.2, 0.5, 0.02);
        teleportTo(behind.x, ground.getY(), behind.z);
        getLookControl().setLookAt(target);
        level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.5, getZ(), 40, 0.5, 1.2, 0.5, 0.05);
        level.playSound(null, blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5F, 0.4F);
        // Strikes only if the teleport landed within 4 blocks of the target.
        if (distanceTo(target) < 4) {
            doHurtTarget(level, target);
        }
    }

    private void summonWarriors(ServerLevel level) {
        // Tops up to at most 5 live adds. Example: 4 alive while enraged gives min(1, 3) = 1. If
        // adds appeared during the wind-up and the total reached 5 or more, the count is zero or
        // negative and nothing spawns.
        int count = Math.min(5 - countMinions(level), enraged ? 3 : 2);
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double sx = getX() + Math.cos(angle) * 3.0;
            double sz = getZ() + Math.sin(angle) * 3.0;
            // Each warrior spawns on a 3-block ring at a random angle. Ground more than 4 blocks
            // from the boss's height falls back to the boss's block.
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(sx, getY(), sz));
            if (Math.abs(ground.getY() - getY()) > 4) {
                ground = blockPosition();
            }
            SkeletonWarriorEntity warrior = ModEntities.SKELETON_WARRIOR.create(level, EntitySpawnReason.MOB_SUMMONED);
            // create can return null; that slot is skipped without retrying.
            if (warrior == null) {
                continue;
            }
            warrior.snapTo(sx, ground.getY(), sz, random.nextFloat() * 360.0F, 0.0F);
            warrior.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), EntitySpawnReason.MOB_SUMMONED, null);
            // The shared tag marks a Shadow King minion; the owner tag ties it to this particular
            // boss.
            warrior.addTag(MINION_TAG);
            warrior.addTag(ownerTag());
            warrior.setTarget(getTarget());
            level.addFreshEntity(warrior);
            level.sendParticles(ParticleTypes.SOUL, sx, ground.getY() + 0.5, sz, 20, 0.3, 0.6, 0.3, 0.04);
        }
        level.playSound(null, blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.HOSTILE, 1.5F, 0.6F);
    }

    // Tells this boss's warriors from those of another Shadow King nearby.
    private String ownerTag() {
        // Appending the UUID keeps tags from two Shadow Kings nearby from colliding.
        return MINION_TAG + "_" + getStringUUID();
    }

    private int countMinions(ServerLevel level) {
        // Counts only living owned warriors within 32 blocks of the boss's bounding box.
        return level.getEntitiesOfClass(SkeletonWarriorEntity.class, getBoundingBox().inflate(32.0),
            warrior -> warrior.isAlive() && warrior.entityTags().contains(ownerTag())).size();
    }

    /**
     * One radius drives the telegraph ring, the hit box and the distance check, so the warning
     * always matches the damage area.
     */
    private static final double NOVA_RADIUS = 8.0;

    private void telegraphNova(ServerLevel level) {
        // Runs before castTicks is decremented, so a 40-tick nova draws the ring at 40, 36, ...,
        // 4: ten times in all.
        if (castTicks % 4 != 0) {
            return;
        }
        // 36 points place one flame every 10 degrees.
        int points = 36;
        for (int i = 0; i < points; i++) {
            double a = i * Math.PI * 2.0 / points;
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                getX() + Math.cos(a) * NOVA_RADIUS, getY() + 0.2, getZ() + Math.sin(a) * NOVA_RADIUS, 1, 0, 0, 0, 0.0);
        }
        level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.0, getZ(), 8, NOVA_RADIUS / 3.0, 0.2, NOVA_RADIUS / 3.0, 0.0);
    }

    private void releaseNova(ServerLevel level) {
        level.sendParticles(ParticleTypes.SCULK_SOUL, getX(), getY() + 1.0, getZ(), 80, 4.0, 0.6, 4.0, 0.05);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 60, 4.0, 0.3, 4.0, 0.02);
        level.playSound(null, blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 2.0F, 0.7F);
        // The box reaches 8 blocks sideways and 3 up and down. The squared check against 64 then
        // trims the corners to a true 8-block radius.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(NOVA_RADIUS, 3.0, NOVA_RADIUS))) {
            if (!isValidPlayerTarget(player) || player.distanceToSqr(this) > NOVA_RADIUS * NOVA_RADIUS) {
                continue;
            }
            // Scaled magic damage, then Darkness for 120 ticks and Wither II for 80 ticks
            // (amplifier 1).
            player.hurtServer(level, damageSources().indirectMagic(this, this), skillDamage(12.0F));
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0), this);
            player.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1), this);
            // Knock players outward from the boss.
            Vec3 away = player.position().subtract(position()).normalize().scale(1.1);
            // A fixed 0.35 upward push lifts the player as well as driving them outward.
            player.push(away.x, 0.35, away.z);
            // Anyone hit by the nova counts as a participant, even if they never dealt damage.
            recordParticipant(player);
        }
    }

    private void enrage(ServerLevel level) {
        enraged = true;
        // Turns the bar red as a visible phase marker; readAdditionalSaveData restores it on load.
        setBossBarColor(BossEvent.BossBarColor.RED);
        triggerAnim("Action", "phase_roar");
        // Bring the adds out immediately at the phase switch.
        summonCooldown = 0;
        level.playSound(null, blockPosition(), SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 2.5F, 0.5F);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 2.0, getZ(), 80, 1.0, 1.5, 1.0, 0.1);
        Component message = Component.translatable("message.worldbosses.shadow_king.enraged").withStyle(ChatFormatting.DARK_RED);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= 64.0 * 64.0) {
                player.sendSystemMessage(message);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Uses the causing entity, so any hit attributed to a player records them as a
        // participant.
        if (source.getEntity() instanceof Player player) {
            recordParticipant(player);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource source) {
        // super.die drops the shard and notifies the altar first. Owned warriors within 48 blocks
        // are then removed, a wider box than the 32 blocks countMinions searches.
        super.die(source);
        if (level() instanceof ServerLevel level) {
            // The adds don't outlive their king.
            List<SkeletonWarriorEntity> minions = level.getEntitiesOfClass(SkeletonWarriorEntity.class,
                new AABB(blockPosition()).inflate(48.0), warrior -> warrior.entityTags().contains(ownerTag()));
            for (SkeletonWarriorEntity warrior : minions) {
                level.sendParticles(ParticleTypes.SOUL, warrior.getX(), warrior.getY() + 1.0, warrior.getZ(), 12, 0.3, 0.6, 0.3, 0.03);
                warrior.discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("enraged", enraged);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        enraged = input.getBooleanOr("enraged", false);
        // The bar color is not stored here, so it is rebuilt from the enraged flag.
        if (enraged) {
            setBossBarColor(BossEvent.BossBarColor.RED);
        }
    }

    @Override
    public Item elementRewardItem() {
        return ModItems.SHADOW_CROWN;
    }

    @Override
    protected Item soulShard() {
        return ModItems.SHADOW_SOUL_SHARD;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.UMBRAL_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        return "worldbosses:shadow_king";
    }
}
