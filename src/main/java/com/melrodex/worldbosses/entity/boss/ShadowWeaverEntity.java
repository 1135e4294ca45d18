/*
 * A boss that fights with four timed skills and takes less damage while shields hold. When no
 * skill is running, serverTickSkills counts down four cooldowns and picks at most one skill in a
 * fixed priority order; startCast records it, and tickCast plays its wind-up effects until
 * castTicks runs out, then resolves it and resets its cooldown. The fields phase, veilTicks,
 * lightningMarks and awakenTicks are read by several methods: phase scales cooldowns and picks the
 * Echo attack, and veilTicks and live clones scale the damage that hurtServer passes on. While
 * awakenTicks is above zero, skills are skipped, movement stops and only creative-player damage
 * gets through.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Realm boss with four skills: Shadow Threads (pull + slow), Shadow Clones (damage shield while
// they live), Echo (phase-dependent ranged attack) and Veil (damage shield unless standing in light).
public class ShadowWeaverEntity extends RealmBossEntity {
    private static final String ANIM_THREADS = "threads";
    private static final String ANIM_SUMMON_CLONES = "clones";
    private static final String ANIM_ECHO = "echo";
    private static final String ANIM_VEIL = "veil";
    private static final String ANIM_AWAKEN = "awaken";
    private static final int SHADOW_FRAGMENTS_PER_KILL = 2;

    /**
     * Added to every summoned clone; the clone counting and cleanup below match clones by class,
     * not by this tag.
     */
    public static final String CLONE_TAG = "worldbosses_shadow_weaver_clone";

    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.14;
    /**
     * Cooldowns and wind-ups count calls of serverTickSkills; cooldown() shortens the base values
     * in later phases.
     */
    private static final int THREAD_COOLDOWN = 160;
    private static final int THREAD_WINDUP = 16;
    private static final int THREAD_RANGE = 18;
    private static final int CLONE_COOLDOWN = 560;
    private static final int CLONE_WINDUP = 30;
    private static final int ECHO_COOLDOWN = 110;
    private static final int ECHO_WINDUP = 18;
    private static final int VEIL_COOLDOWN = 460;
    private static final int VEIL_WINDUP = 30;
    private static final int VEIL_TICKS = 220;
    private static final float CLONE_SHIELD = 0.30f;
    private static final float VEIL_SHIELD = 0.10f; // fraction of full damage while dark

    private static final int VEIL_LIGHT = 9;

    private static final DustParticleOptions THREAD_DUST =
            new DustParticleOptions(0x8A3CFF, 1.2f);

    private enum Skill { NONE, THREADS, CLONES, ECHO, VEIL }

    /**
     * The starting cooldowns are shorter than the base values, so each skill becomes ready sooner
     * after spawn than after its first use.
     */
    private int threadCooldown = 80;
    private int cloneCooldown = 200;
    private int echoCooldown = 60;
    private int veilCooldown = 300;

    /**
     * While this is not NONE, cooldowns are frozen and no new skill can start; tickCast sets it
     * back to NONE before the skill resolves.
     */
    private Skill casting = Skill.NONE;
    private int castTicks;
    private int veilTicks;
    /**
     * Runs from 1 to 3 and only ever rises; set in updatePhase from the health ratio.
     */
    private int phase = 1;
    /**
     * Fixed when the thread cast starts, so the pull hits the entity that was aimed at even if the
     * boss's target changes during the wind-up.
     */
    private LivingEntity threadTarget;
    /**
     * Strike points for the phase-3 Echo; a non-empty list is what makes tickLightning count down
     * and strike.
     */
    private final List<Vec3> lightningMarks = new ArrayList<>();
    private int lightningTicks;
    private static final int AWAKEN_TICKS = 60;
    private int awakenTicks;

    public ShadowWeaverEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, Component.translatable("entity.worldbosses.shadow_weaver"),
                BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createRealmAttributes(WorldBossesConfig.INSTANCE.shadowWeaver);
    }

    @Override
    public WorldBossesConfig.BossConfig config() {
        return WorldBossesConfig.INSTANCE.shadowWeaver;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_THREADS, ANIM_SUMMON_CLONES, ANIM_ECHO, ANIM_VEIL, ANIM_AWAKEN));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    protected int deathAnimationTicks() {
        return 60;
    }

    /** Plays the awakening animation; the boss stays still and takes no damage until it ends. */
    public void beginAwakening() {
        this.awakenTicks = AWAKEN_TICKS;
        triggerAnim("Action", ANIM_AWAKEN);
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || awakenTicks > 0;
    }

    @Override
    public void tick() {
        // The awakening countdown lives here rather than in serverTickSkills, which returns early
        // while awakenTicks is above zero.
        super.tick();
        if (awakenTicks > 0 && level() instanceof ServerLevel server && !isDeadOrDying()) {
            awakenTicks--;
            getNavigation().stop();
            server.sendParticles(THREAD_DUST, getX(), getY() + 2.0, getZ(), 6, 1.5, 2.0, 1.5, 0.0);
            server.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5, getZ(),
                    4, 1.0, 1.5, 1.0, 0.05);
        }
    }

    public boolean isVeiled() {
        return veilTicks > 0;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        if (hit && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0), this);
        }
        return hit;
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // Raid scaling is updated before the awakening check, so it keeps running while the boss
        // is still waking.
        updateRaidScaling(level, config(), "Shadow Weaver");
        if (awakenTicks > 0) return;
        // Phase, veil and lightning update before the casting branch, so a pending lightning
        // strike and the veil timer keep running during any wind-up.
        updatePhase(level);
        tickVeil(level);
        tickLightning(level);

        if (level.getGameTime() % 3 == 0) {
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 0.4, getZ(), 2, 0.6, 0.1, 0.6, 0.0);
            level.sendParticles(THREAD_DUST, getX(), getY() + 2.5, getZ(), 1, 0.8, 0.8, 0.8, 0.0);
        }

        if (casting != Skill.NONE) {
            tickCast(level);
            return;
        }
        // Cooldowns keep falling below zero while no skill qualifies or there is no target, so a
        // skill fires as soon as its conditions are met.
        threadCooldown--;
        cloneCooldown--;
        echoCooldown--;
        veilCooldown--;
        LivingEntity target = getTarget();
        if (target == null) return;
        double distance = distanceTo(target);

        // Priority order is clones, veil, threads, echo; for example, when the clone and veil
        // cooldowns are both ready and no clones are alive, clones win, and the veil waits for the
        // next idle call.
        if (cloneCooldown <= 0 && countClones(level) == 0) {
            startCast(Skill.CLONES, CLONE_WINDUP, ANIM_SUMMON_CLONES);
            level.playSound(null, blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON,
                    SoundSource.HOSTILE, 2.0f, 0.5f);
        } else if (veilCooldown <= 0 && !isVeiled()) {
            startCast(Skill.VEIL, VEIL_WINDUP, ANIM_VEIL);
            level.playSound(null, blockPosition(), SoundEvents.WARDEN_EMERGE,
                    SoundSource.HOSTILE, 2.0f, 0.8f);
        } else if (threadCooldown <= 0 && distance > 4.0 && distance < THREAD_RANGE && hasLineOfSight(target)) {
            this.threadTarget = target;
            startCast(Skill.THREADS, THREAD_WINDUP, ANIM_THREADS);
            level.playSound(null, blockPosition(), SoundEvents.SPIDER_AMBIENT,
                    SoundSource.HOSTILE, 2.0f, 0.4f);
        } else if (echoCooldown <= 0 && hasLineOfSight(target)) {
            startCast(Skill.ECHO, ECHO_WINDUP, ANIM_ECHO);
        }
    }

    private void startCast(Skill skill, int windup, String animation) {
        this.casting = skill;
        this.castTicks = windup;
        // Stopping navigation here and again on every tickCast call keeps the boss in place for
        // the whole wind-up.
        getNavigation().stop();
        triggerAnim("Action", animation);
    }

    private void tickCast(ServerLevel level) {
        getNavigation().stop();
        LivingEntity target = getTarget();
        if (target != null) getLookControl().setLookAt(target, 30.0f, 30.0f);

        switch (casting) {
            case THREADS -> {
                // Even values of castTicks only, so the thread is drawn on every other call with a
                // 0.5-block particle spacing.
                if (threadTarget != null && castTicks % 2 == 0) {
                    drawThread(level, threadTarget, 0.5);
                }
            }
            case CLONES -> level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.5, getZ(),
                    8, 1.2, 1.2, 1.2, 0.02);
            case ECHO -> level.sendParticles(echoParticle(), getX(), getY() + 3.0, getZ(),
                    3, 0.4, 0.4, 0.4, 0.02);
            case VEIL -> level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 2.0, getZ(),
                    10, 2.0, 1.5, 2.0, 0.01);
            default -> { }
        }
        // Pre-decrement: a 16-call wind-up resolves on the 16th call of tickCast.
        if (--castTicks > 0) return;

        // casting is cleared before the skill resolves, so the next serverTickSkills call counts
        // cooldowns again.
        Skill finished = casting;
        casting = Skill.NONE;
        switch (finished) {
            case THREADS -> {
                bindWithThread(level);
                threadCooldown = cooldown(THREAD_COOLDOWN);
            }
            case CLONES -> {
                summonClones(level);
                cloneCooldown = cooldown(CLONE_COOLDOWN);
            }
            case ECHO -> {
                echo(level);
                echoCooldown = cooldown(ECHO_COOLDOWN);
            }
            case VEIL -> {
                raiseVeil(level);
                // VEIL_TICKS is added because the veil cooldown keeps counting while the veil is
                // up; in phase 1 that gives 460 + 220 = 680 calls from raising one veil to the
                // next cast.
                veilCooldown = cooldown(VEIL_COOLDOWN) + VEIL_TICKS;
            }
            default -> { }
        }
    }

    private int cooldown(int base) {
        // Integer division: base 160 gives 160 in phase 1, 800 / 6 = 133 in phase 2 and 320 / 3 =
        // 106 in phase 3.
        return phase >= 3 ? base * 2 / 3 : phase == 2 ? base * 5 / 6 : base;
    }

    private void updatePhase(ServerLevel level) {
        float ratio = getHealth() / getMaxHealth();
        // For example, a health ratio of 0.5 gives phase 2 and 0.3 gives phase 3; a big hit can
        // jump straight from 1 to 3, which skips the phase-2 message.
        int wanted = ratio <= 1.0f / 3.0f ? 3 : ratio <= 2.0f / 3.0f ? 2 : 1;
        // Healing never lowers the phase, because only a higher wanted value gets past this check.
        if (wanted <= phase) return;
        phase = wanted;
        triggerAnim("Action", "phase_roar");
        // Phase 2 sets the bar to red, and any later phase sets it to blue.
        setBossBarColor(phase == 2 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.BLUE);
        level.playSound(null, blockPosition(), SoundEvents.WITHER_AMBIENT,
                SoundSource.HOSTILE, 2.5f, 0.4f);
        level.sendParticles(echoParticle(), getX(), getY() + 2.0, getZ(), 80, 1.2, 1.8, 1.2, 0.1);
        broadcast(level, Component.translatable("message.worldbosses.shadow_weaver.phase" + phase)
                .withStyle(ChatFormatting.DARK_PURPLE));
        // A new phase brings the clones back sooner.
        this.cloneCooldown = Math.min(this.cloneCooldown, 40);
    }

    /**
     * Used for both the Echo wind-up particles and the phase-change burst, so the colour follows
     * the current phase.
     */
    private SimpleParticleType echoParticle() {
        return phase == 1 ? ParticleTypes.SOUL_FIRE_FLAME
                : phase == 2 ? ParticleTypes.FLAME : ParticleTypes.ELECTRIC_SPARK;
    }

    private void echo(ServerLevel level) {
        LivingEntity target = getTarget();
        if (target == null) return;
        // Phases 1 and 2 fire projectiles at the target; phase 3 and above marks strike points
        // under players instead.
        switch (phase) {
            case 1 -> soulBolts(level, target);
            case 2 -> dragonFire(level, target);
            default -> markLightning(level);
        }
    }

    private void soulBolts(ServerLevel level, LivingEntity target) {
        Vec3 from = new Vec3(getX(), getY() + 3.0, getZ());
        Vec3 aim = target.getEyePosition().subtract(from);
        for (int i = 0; i < 3; i++) {
            // The three bolts fan out by -0.25, 0 and 0.25 radians around the aim line; each
            // spawns one block along its direction horizontally so it starts clear of the boss.
            Vec3 dir = aim.yRot((float) ((i - 1) * 0.25)).normalize();
            ShadowBoltEntity bolt = new ShadowBoltEntity(level, this, skillDamage(11.0f));
            bolt.setPos(from.x + dir.x, from.y, from.z + dir.z);
            bolt.shoot(dir.x, dir.y, dir.z, 1.15f, 0.0f);
            level.addFreshEntity(bolt);
        }
        level.playSound(null, blockPosition(), SoundEvents.WITHER_SHOOT,
                SoundSource.HOSTILE, 1.4f, 0.5f);
    }

    private void dragonFire(ServerLevel level, LivingEntity target) {
        Vec3 from = new Vec3(getX(), getY() + 3.0, getZ());
        Vec3 aim = target.getEyePosition().subtract(from);
        for (int i = 0; i < 5; i++) {
            // The five flames spread from -0.32 to 0.32 radians in 0.16 steps, and they are shot
            // with an inaccuracy of 2.0, which the soul bolts don't have.
            Vec3 dir = aim.yRot((float) ((i - 2) * 0.16)).normalize();
            DragonFlameEntity flame = new DragonFlameEntity(level, this, skillDamage(9.0f));
            flame.setPos(from.x + dir.x, from.y, from.z + dir.z);
            flame.shoot(dir.x, dir.y, dir.z, 1.0f, 2.0f);
            level.addFreshEntity(flame);
        }
        level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_SHOOT,
                SoundSource.HOSTILE, 1.6f, 0.6f);
    }

    private void markLightning(ServerLevel level) {
        this.lightningMarks.clear();
        // Every valid player within 28 blocks of the boss's box gets a mark, so the strike hits
        // where players stood at cast time, not where they are later.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(28.0))) {
            if (!isValidPlayerTarget(player)) continue;
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.blockPosition());
            // If the heightmap surface is more than 4 blocks from the player, for example under a
            // roof, the mark falls back to the player's own block.
            if (Math.abs(ground.getY() - player.getY()) > 4) ground = player.blockPosition();
            this.lightningMarks.add(Vec3.atBottomCenterOf(ground));
        }
        this.lightningTicks = 30;
        level.playSound(null, blockPosition(), SoundEvents.TRIDENT_THUNDER.value(),
                SoundSource.HOSTILE, 1.2f, 1.4f);
    }

    private void tickLightning(ServerLevel level) {
        if (lightningMarks.isEmpty()) return;
        // With lightningTicks set to 30, the 29 calls before the strike only show warning
        // particles, and the strike lands on the 30th call.
        if (--lightningTicks > 0) {
            if (lightningTicks % 3 == 0) {
                for (Vec3 mark : lightningMarks) {
                    for (int i = 0; i < 12; i++) {
                        // Twelve points 30 degrees apart on a 2.5-block ring, which is the same
                        // horizontal radius as the damage box below.
                        double a = i * Math.PI / 6.0;
                        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                mark.x + Math.cos(a) * 2.5, mark.y + 0.1, mark.z + Math.sin(a) * 2.5,
                                1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
            return;
        }
        for (Vec3 mark : lightningMarks) {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(mark.x, mark.y, mark.z);
                // The bolt is visual only; damage comes from the box check below, which hits only
                // valid players and records them as participants.
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
            for (Player player : level.getEntitiesOfClass(Player.class,
                    new AABB(mark, mark).inflate(2.5, 3.0, 2.5))) {
                if (!isValidPlayerTarget(player)) continue;
                player.hurtServer(level, damageSources().lightningBolt(), skillDamage(12.0f));
                recordParticipant(player);
            }
        }
        // Clearing the marks stops tickLightning until the next phase-3 Echo sets new ones.
        lightningMarks.clear();
    }

    private void drawThread(ServerLevel level, LivingEntity target, double step) {
        Vec3 from = new Vec3(getX(), getY() + 2.6, getZ());
        Vec3 to = target.position().add(0.0, target.getBbHeight() * 0.6, 0.0);
        Vec3 delta = to.subtract(from);
        // For example, 10 blocks at a 0.5 step gives 20 steps and 21 particles, including both
        // ends; Math.max(1, points) avoids a division by zero when the target is closer than one
        // step.
        int points = (int) (delta.length() / step);
        for (int i = 0; i <= points; i++) {
            Vec3 p = from.add(delta.scale((double) i / Math.max(1, points)));
            level.sendParticles(THREAD_DUST, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // The thread snaps taut and the target is yanked a few blocks along it.
    private void bindWithThread(ServerLevel level) {
        LivingEntity target = this.threadTarget;
        this.threadTarget = null;
        // The thread breaks if the target died or moved more than 22 blocks away (range plus 4)
        // during the wind-up.
        if (target == null || !target.isAlive() || distanceTo(target) > THREAD_RANGE + 4) return;
        drawThread(level, target, 0.3);
        Vec3 pull = position().subtract(target.position());
        double length = pull.length();
        // Targets within 3 blocks aren't pulled but still take the damage and the slowness.
        if (length > 3.0) {
            // Horizontal pull speed is 0.18 per block of distance, capped at 2.2: at 10 blocks it
            // is 1.8, and at 15 blocks the 2.7 is capped at 2.2.
            Vec3 dir = pull.normalize().scale(Math.min(2.2, length * 0.18));
            target.setDeltaMovement(dir.x, 0.35, dir.z);
            // Flags the changed motion so it is sent to clients, which is needed for players,
            // whose movement is driven client-side.
            target.needsSync = true;
        }
        target.hurtServer(level, damageSources().indirectMagic(this, this), skillDamage(6.0f));
        // Slowness amplifier 3 is level IV, for 50 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 3), this);
        if (target instanceof Player player) recordParticipant(player);
        level.playSound(null, target.blockPosition(), SoundEvents.SPIDER_STEP,
                SoundSource.HOSTILE, 1.6f, 0.5f);
    }

    private void summonClones(ServerLevel level) {
        int count = phase >= 2 ? 3 : 2;
        for (int i = 0; i < count; i++) {
            // Evenly spaced around the boss, with up to 0.5 radians of random extra angle, on a
            // 4-block radius; for example, 3 clones sit about 120 degrees apart.
            double angle = Math.PI * 2 * i / count + random.nextDouble() * 0.5;
            double x = getX() + Math.cos(angle) * 4.0;
            double z = getZ() + Math.sin(angle) * 4.0;
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(x, getY(), z));
            // The fallback keeps only the height of the boss's block; the clone still uses the
            // offset x and z.
            if (Math.abs(ground.getY() - getY()) > 4) ground = blockPosition();
            ShadowCloneEntity clone = ModEntities.SHADOW_CLONE.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (clone != null) {
                clone.snapTo(x, ground.getY(), z, random.nextFloat() * 360.0f, 0.0f);
                clone.addTag(CLONE_TAG);
                // Clones start on the boss's current target, which may be null.
                clone.setTarget(getTarget());
                level.addFreshEntity(clone);
                level.sendParticles(ParticleTypes.SQUID_INK, x, ground.getY() + 1.0, z,
                        30, 0.4, 1.0, 0.4, 0.05);
            }
        }
        broadcast(level,
                Component.translatable("message.worldbosses.shadow_weaver.clones").withStyle(ChatFormatting.GRAY));
    }

    private int countClones(ServerLevel level) {
        // Counts every living ShadowCloneEntity within 40 blocks, whoever summoned it; this count
        // blocks new clone casts and sets the clone shield in hurtServer.
        return level.getEntitiesOfClass(ShadowCloneEntity.class,
                getBoundingBox().inflate(40.0), LivingEntity::isAlive).size();
    }

    private void raiseVeil(ServerLevel level) {
        this.veilTicks = VEIL_TICKS;
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(40.0))) {
            if (!isValidPlayerTarget(player)) continue;
            // Darkness lasts 40 ticks longer than the veil, so it doesn't end before the shield
            // does.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, VEIL_TICKS + 40, 0), this);
        }
        broadcast(level, Component.translatable("message.worldbosses.shadow_weaver.veil")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    private void tickVeil(ServerLevel level) {
        if (veilTicks <= 0) return;
        veilTicks--;
        // Whether the boss is lit only changes the particle here; the damage check calls inLight
        // again in hurtServer.
        boolean lit = inLight(level);
        if (level.getGameTime() % 2 == 0) {
            level.sendParticles(lit ? ParticleTypes.END_ROD : ParticleTypes.SQUID_INK,
                    getX(), getY() + 1.8, getZ(), 4, 0.7, 1.4, 0.7, 0.01);
        }
        // Reached only on the call that takes veilTicks from 1 to 0, so the sound plays once when
        // the veil ends.
        if (veilTicks == 0) {
            level.playSound(null, blockPosition(), SoundEvents.WARDEN_DIG,
                    SoundSource.HOSTILE, 1.5f, 1.2f);
        }
    }

    private boolean inLight(ServerLevel level) {
        BlockPos pos = blockPosition();
        // Only block light counts, not sky light, so daylight alone doesn't break the veil; the
        // higher of the feet and head blocks must reach 9.
        return Math.max(level.getBrightness(LightLayer.BLOCK, pos),
                level.getBrightness(LightLayer.BLOCK, pos.above())) >= VEIL_LIGHT;
    }

    // Living clones and an unlit veil each reduce incoming damage.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        // Returning before recordParticipant means hits during the awakening don't count a player
        // as a participant.
        if (awakenTicks > 0 && !damageSource.isCreativePlayer()) return false;
        if (damageSource.getEntity() instanceof Player player) recordParticipant(player);
        float factor = 1.0f;
        if (countClones(level) > 0) factor *= CLONE_SHIELD;
        // The shields multiply: clones alone let 30 percent through, and clones plus an unlit veil
        // let 0.30 × 0.10 = 3 percent through, so a 100-point hit becomes 3.
        if (isVeiled() && !inLight(level)) factor *= VEIL_SHIELD;
        // The shield particles show only on game times divisible by 10, so not on every shielded
        // hit.
        if (factor < 1.0f && level.getGameTime() % 10 == 0) {
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 2.0, getZ(),
                    12, 0.5, 0.8, 0.5, 0.05);
        }
        return super.hurtServer(level, damageSource, amount * factor);
    }

    @Override
    public void die(DamageSource damageSource) {
        super.die(damageSource);
        if (level() instanceof ServerLevel level) {
            // After the boss dies, each ShadowCloneEntity within 48 blocks is removed with a burst
            // of particles, whoever summoned it.
            for (ShadowCloneEntity clone : level.getEntitiesOfClass(ShadowCloneEntity.class,
                    new AABB(blockPosition()).inflate(48.0))) {
                level.sendParticles(ParticleTypes.SQUID_INK, clone.getX(), clone.getY() + 1.0,
                        clone.getZ(), 20, 0.4, 0.8, 0.4, 0.03);
                clone.discard();
            }
        }
    }

    @Override
    public Item elementRewardItem() {
        return ModItems.WEAVER_SPINDLE;
    }

    @Override
    public List<ItemStack> realmRewards(ServerLevel level) {
        List<ItemStack> rewards = super.realmRewards(level);
        // Adds two shadow fragments to whatever rewards the parent class returns.
        rewards.add(new ItemStack(ModItems.SHADOW_FRAGMENT, SHADOW_FRAGMENTS_PER_KILL));
        return rewards;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.WEAVER_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        return "worldbosses:shadow_weaver";
    }
}
