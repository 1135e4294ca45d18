/*
 * Applies the full Shadowbreaker set bonus, which scales damage between players and world bosses
 * and retaliates against melee attackers with "threads". register hooks afterDamage into the
 * server's after-damage event. modifyDamage is a pure calculation that callers apply to a damage
 * amount. Both rely on wearsFullSet. Two static UUID-keyed maps of game-time deadlines gate how
 * often a wearer can retaliate and how often one attacker can be hit by it. The maps live only in
 * memory and are shared by all levels.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ShadowbreakerSetBonus {
    /**
     * Multipliers used by modifyDamage. A full-set player deals 10% more to a boss and takes 10%
     * less from one.
     */
    public static final float BOSS_DAMAGE_DEALT = 1.10F;
    public static final float BOSS_DAMAGE_TAKEN = 0.90F;

    /**
     * Cooldowns are measured in game ticks at 20 per second: the wearer waits 160 ticks (8 s), and
     * an attacker is immune for 240 ticks (12 s).
     */
    private static final int WEARER_COOLDOWN_TICKS = 8 * 20;
    private static final int TARGET_IMMUNITY_TICKS = 12 * 20;
    private static final int THREAD_EFFECT_TICKS = 3 * 20;
    private static final float THREAD_DAMAGE = 2.0F;
    private static final DustParticleOptions THREAD =
            new DustParticleOptions(0xB070FF, 0.9F);

    /**
     * Both maps store the absolute game time at which the entry stops blocking. An entry blocks
     * while its stored time is greater than now.
     */
    private static final Map<UUID, Long> WEARER_READY_AT = new HashMap<>();
    private static final Map<UUID, Long> TARGET_FREE_AT = new HashMap<>();

    private ShadowbreakerSetBonus() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(ShadowbreakerSetBonus::afterDamage);
    }

    /**
     * Checks each humanoid armor slot and stops at the first piece that is not a
     * ShadowbreakerArmorItem. An empty slot also fails, so any missing piece returns false.
     */
    public static boolean wearsFullSet(LivingEntity entity) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            if (!(entity.getItemBySlot(slot).getItem() instanceof ShadowbreakerArmorItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the two boss/player pairings change the value; all other damage passes through
     * unchanged. Example: a full-set player hitting a boss for 20 gets 22, and a boss hitting that
     * player for 10 gets 9.
     */
    public static float modifyDamage(LivingEntity target, DamageSource source, float base) {
        if (target instanceof WorldBossEntity && source.getEntity() instanceof Player player) {
            return wearsFullSet(player) ? base * BOSS_DAMAGE_DEALT : base;
        }
        if (target instanceof Player && source.getEntity() instanceof WorldBossEntity) {
            return wearsFullSet(target) ? base * BOSS_DAMAGE_TAKEN : base;
        }
        return base;
    }

    private static void afterDamage(
            LivingEntity entity,
            DamageSource source,
            float baseDamageTaken,
            float damageTaken,
            boolean blocked
    ) {
        // Runs only on the server and only when the damaged entity is a player wearing the full
        // set. Thorns damage is ignored, and the retaliation below is itself thorns damage, so two
        // wearers hitting each other cannot trigger an endless chain.
        if (!(entity.level() instanceof ServerLevel level) || !(entity instanceof Player wearer)) return;
        if (!wearsFullSet(wearer) || source.is(DamageTypes.THORNS)) return;
        // The direct entity must be the living causing entity. This excludes projectiles, whose
        // direct entity is not that living attacker, and it also excludes self-damage and dead
        // attackers.
        if (!(source.getDirectEntity() instanceof LivingEntity attacker)
                || attacker != source.getEntity()
                || attacker == wearer
                || !attacker.isAlive()) {
            return;
        }

        long now = level.getGameTime();
        long wearerReady = WEARER_READY_AT.getOrDefault(wearer.getUUID(), 0L);
        long targetReady = TARGET_FREE_AT.getOrDefault(attacker.getUUID(), 0L);
        // Both deadlines must have passed. Example: a retaliation at tick 1000 blocks the wearer
        // until 1160 and shields that attacker until 1240.
        if (wearerReady > now || targetReady > now) return;

        // The deadlines are written before the effects are applied, so the thorns hit below finds
        // them already set.
        WEARER_READY_AT.put(wearer.getUUID(), now + WEARER_COOLDOWN_TICKS);
        TARGET_FREE_AT.put(attacker.getUUID(), now + TARGET_IMMUNITY_TICKS);
        forgetExpired(now);

        attacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, THREAD_EFFECT_TICKS, 1), wearer);
        attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, THREAD_EFFECT_TICKS, 0), wearer);
        attacker.hurtServer(level, level.damageSources().thorns(wearer), THREAD_DAMAGE);

        Vec3 from = wearer.position().add(0.0D, wearer.getBbHeight() * 0.6D, 0.0D);
        Vec3 to = attacker.position().add(0.0D, attacker.getBbHeight() * 0.5D, 0.0D);
        Vec3 delta = to.subtract(from);
        // Places about four particles per block of distance, with a minimum of four steps. The
        // loop includes both ends. Example: 3 blocks gives 12 steps and 13 particles, and 0.5
        // blocks still gives 4 steps.
        int steps = Math.max(4, (int) (delta.length() * 4.0D));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            level.sendParticles(THREAD, point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        level.sendParticles(THREAD, to.x, to.y, to.z, 12,
                attacker.getBbWidth() * 0.5D, attacker.getBbHeight() * 0.4D,
                attacker.getBbWidth() * 0.5D, 0.0D);
        level.playSound(null, attacker.blockPosition(), SoundEvents.SPIDER_AMBIENT,
                SoundSource.PLAYERS, 0.8F, 0.6F);
    }

    /**
     * Pruning runs only once the two maps hold more than 256 entries combined. It then drops every
     * entry whose deadline has already passed.
     */
    private static void forgetExpired(long now) {
        if (WEARER_READY_AT.size() + TARGET_FREE_AT.size() <= 256) return;
        WEARER_READY_AT.values().removeIf(time -> time <= now);
        TARGET_FREE_AT.values().removeIf(time -> time <= now);
    }
}
