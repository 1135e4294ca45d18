/*
 * Limits how much damage a Loyal Companions companion can deal to a world boss in one hit. It
 * reaches that mod's CompanionData class only through reflection. capCompanionDamageAgainstBoss
 * first checks the config and whether the mod is loaded. It then asks isLoyalCompanion about the
 * attacker, can credit the companion's owner as a boss participant, and finally clamps the amount.
 * ensureReflection looks the method handles up once and keeps them in shared static fields. A
 * failed lookup is remembered, so later calls give up at once without retrying.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class LoyalCompanionsCompat {
    private static final String MOD_ID = "loyalcompanions";
    private static final String COMPANION_DATA_CLASS = "com.melrodex.loyalcompanions.companion.CompanionData";

    /**
     * Set before the lookup is tried, so a lookup that failed is never attempted again.
     */
    private static boolean reflectionInitialized;
    private static Method isCompanionMethod;
    private static Method ownerStringMethod;

    private LoyalCompanionsCompat() {
    }

    /**
     * Returns originalAmount unchanged when the config section is missing or disabled, the amount
     * is zero or negative, the boss or source is null, the mod is absent, or the attacker is not a
     * companion. Example: boss max health 1000 and percent 5 give a cap of 50. A per-hit maximum
     * of 30 lowers it to 30, and a minimum of 40 raises it to 40. A 100 hit then becomes 40, while
     * a 25 hit stays 25.
     */
    public static float capCompanionDamageAgainstBoss(ServerLevel level, WorldBossEntity boss, DamageSource source, float originalAmount) {
        WorldBossesConfig.LoyalCompanionsCompatibilityConfig config = WorldBossesConfig.INSTANCE.loyalCompanionsCompatibility;
        if (config == null || !config.enabled || originalAmount <= 0.0F || boss == null || source == null) {
            return originalAmount;
        }

        if (!FabricLoader.getInstance().isModLoaded(MOD_ID)) {
            return originalAmount;
        }

        Entity attacker = source.getEntity();
        if (!isLoyalCompanion(attacker)) {
            return originalAmount;
        }

        // The owner is credited before any capping, even when the cap cuts the hit down.
        if (config.recordCompanionOwnerAsParticipant) {
            recordOwnerAsParticipant(level, boss, attacker);
        }

        // A negative percent is floored to a cap of 0 instead of going below zero.
        double cap = Math.max(0.0, boss.getMaxHealth() * (config.maxCompanionDamagePercentOfBossMaxHealth / 100.0));

        if (config.maxCompanionDamagePerHit > 0.0) {
            cap = Math.min(cap, config.maxCompanionDamagePerHit);
        }

        // The minimum is applied after the maximum, so the minimum wins when the two settings
        // conflict.
        if (config.minimumCompanionDamagePerHit > 0.0) {
            cap = Math.max(config.minimumCompanionDamagePerHit, cap);
        }

        // The result is never above the original hit, and the outer max keeps it from going
        // negative.
        float cappedAmount = (float) Math.max(0.0, Math.min(originalAmount, cap));
        if (config.debugDamageCaps && cappedAmount < originalAmount) {
            WorldBosses.LOGGER.info(
                    "Capped Loyal Companions damage against {} from {} to {}.",
                    boss.getType(),
                    originalAmount,
                    cappedAmount
            );
        }
        return cappedAmount;
    }

    /**
     * Calls the static isCompanion(Entity). Any result other than a Boolean true counts as not a
     * companion. Reflective or runtime failures are logged at debug level and also treated as
     * false.
     */
    private static boolean isLoyalCompanion(Entity entity) {
        if (entity == null) {
            return false;
        }

        if (!ensureReflection()) {
            return false;
        }

        try {
            Object result = isCompanionMethod.invoke(null, entity);
            return result instanceof Boolean value && value;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            WorldBosses.LOGGER.debug("Could not query Loyal Companions companion state.", exception);
            return false;
        }
    }

    /**
     * The owner string must parse as a UUID. Only an owner found among the server's online players
     * is recorded, so an offline owner is silently skipped.
     */
    private static void recordOwnerAsParticipant(ServerLevel level, WorldBossEntity boss, Entity companion) {
        String owner = ownerString(companion);
        if (owner == null || owner.isBlank()) {
            return;
        }

        try {
            UUID ownerId = UUID.fromString(owner);
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(ownerId);
            if (player != null) {
                boss.recordParticipant(player);
            }
        } catch (IllegalArgumentException exception) {
            WorldBosses.LOGGER.debug("Loyal Companions owner value is not a UUID: {}", owner);
        }
    }

    /**
     * Returns an empty string rather than null on every failure path; the caller's isBlank check
     * covers both cases.
     */
    private static String ownerString(Entity entity) {
        if (entity == null || !ensureReflection() || ownerStringMethod == null) {
            return "";
        }

        try {
            Object result = ownerStringMethod.invoke(null, entity);
            return result instanceof String value ? value : "";
        } catch (ReflectiveOperationException | RuntimeException exception) {
            WorldBosses.LOGGER.debug("Could not query Loyal Companions companion owner.", exception);
            return "";
        }
    }

    /**
     * Both methods are resolved together, and any failure nulls both, so a true result means both
     * handles are usable. LinkageError is caught as well, so a class that exists but fails to link
     * also disables the cap.
     */
    private static boolean ensureReflection() {
        if (reflectionInitialized) {
            return isCompanionMethod != null;
        }

        reflectionInitialized = true;
        try {
            Class<?> companionData = Class.forName(COMPANION_DATA_CLASS);
            isCompanionMethod = companionData.getMethod("isCompanion", Entity.class);
            ownerStringMethod = companionData.getMethod("ownerString", Entity.class);
            WorldBosses.LOGGER.info("Enabled Loyal Companions compatibility damage cap.");
        } catch (ReflectiveOperationException | LinkageError exception) {
            WorldBosses.LOGGER.warn(
                    "Loyal Companions is loaded, but World Bosses could not access CompanionData. Companion damage cap disabled.",
                    exception
            );
            isCompanionMethod = null;
            ownerStringMethod = null;
        }

        return isCompanionMethod != null;
    }
}
