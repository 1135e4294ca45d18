/*
 * Decides whether a boss shrine may be activated at a position, telling the player why when it may
 * not. Each boss-specific method runs a shared dimension gate for its dimension and then
 * validateBiomeRules with that boss's configured spawn rules. A dimension gate fails when the
 * level is the wrong dimension, unless the scaling config allows any dimension. It also fails when
 * a living world boss is already within its radius. Every failing check sends a translatable
 * message through ModMessages and returns false, so callers only act on a true result.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public class BossArenaValidator {
    /**
     * Shared gate for the three overworld bosses; the 96-block radius is applied per axis by
     * hasActiveBossNearby, so the search is a cube rather than a sphere.
     */
    public static boolean validateOverworldShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (level.dimension() != Level.OVERWORLD && !allowAnyDimension()) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.overworld_only"));
            return false;
        }
        if (hasActiveBossNearby(level, shrinePos, 96.0)) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.active_nearby"));
            return false;
        }
        return true;
    }

    /**
     * Biome rules run only after the dimension and nearby-boss checks pass, so a player gets at
     * most one failure message per attempt.
     */
    public static boolean validateSylvaronShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateOverworldShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.OVERWORLD,
                "Sylvaron",
                WorldBossesConfig.INSTANCE.sylvaron.spawnRules
        );
    }

    public static boolean validateAureonShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateOverworldShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.OVERWORLD,
                "Aureon",
                WorldBossesConfig.INSTANCE.aureon.spawnRules
        );
    }

    public static boolean validateNekhrazShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateOverworldShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.OVERWORLD,
                "Nekhraz",
                WorldBossesConfig.INSTANCE.nekhraz.spawnRules
        );
    }

    /**
     * Nether counterpart of the overworld gate, with the same 96-block live-boss radius and a
     * nether-specific dimension message.
     */
    public static boolean validateNetherShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (level.dimension() != Level.NETHER && !allowAnyDimension()) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.nether_only"));
            return false;
        }
        if (hasActiveBossNearby(level, shrinePos, 96.0)) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.active_nearby"));
            return false;
        }
        return true;
    }

    public static boolean validateVarkhulShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateNetherShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.NETHER,
                "Varkhul",
                WorldBossesConfig.INSTANCE.varkhul.spawnRules
        );
    }

    public static boolean validateMorvathShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateNetherShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.NETHER,
                "Morvath",
                WorldBossesConfig.INSTANCE.morvath.spawnRules
        );
    }

    /**
     * The End gate searches a wider 112-block radius for live bosses than the overworld and nether
     * gates.
     */
    public static boolean validateEndShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (level.dimension() != Level.END && !allowAnyDimension()) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.end_only"));
            return false;
        }
        if (hasActiveBossNearby(level, shrinePos, 112.0)) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.active_nearby"));
            return false;
        }
        return true;
    }

    public static boolean validateElyndraShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validateEndShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.END,
                "Elyndra",
                WorldBossesConfig.INSTANCE.elyndra.spawnRules
        );
    }

    /**
     * Gate used by Astrael, still bound to the overworld but with a 128-block live-boss radius and
     * its own primordial message keys.
     */
    public static boolean validatePrimordialShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (level.dimension() != Level.OVERWORLD && !allowAnyDimension()) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.primordial_overworld_only"));
            return false;
        }
        if (hasActiveBossNearby(level, shrinePos, 128.0)) {
            ModMessages.send(player, ModMessages.validationMessages(), Component.translatable("message.worldbosses.validation.primordial_active_nearby"));
            return false;
        }
        return true;
    }

    public static boolean validateAstraelShrine(ServerLevel level, BlockPos shrinePos, Player player) {
        if (!validatePrimordialShrine(level, shrinePos, player)) {
            return false;
        }

        return validateBiomeRules(
                level,
                shrinePos,
                player,
                Level.OVERWORLD,
                "Astrael",
                WorldBossesConfig.INSTANCE.astrael.spawnRules
        );
    }

    /**
     * Applies a boss's allowed-biome list. Missing, disabled or empty rules, a foreign dimension
     * admitted by allowAnyDimension, and generated shrines all pass without sampling the biome.
     */
    public static boolean validateBiomeRules(
            ServerLevel level,
            BlockPos shrinePos,
            Player player,
            ResourceKey<Level> homeDimension,
            String bossName,
            WorldBossesConfig.BossSpawnRulesConfig rules
    ) {
        // A null rules object, a disabled flag or an empty list means no biome restriction, so the
        // shrine passes.
        if (rules == null || !rules.enabled || rules.allowedBiomes == null || rules.allowedBiomes.isEmpty()) {
            return true;
        }

        // This is reachable only when allowAnyDimension let the dimension gate pass. The allowed
        // list targets the home dimension, so it is not applied elsewhere.
        if (level.dimension() != homeDimension && allowAnyDimension()) {
            return true;
        }

        // Generated shrines skip biome checks unless the config explicitly enforces them
        WorldBossesConfig.WorldGenerationConfig worldGeneration = WorldBossesConfig.INSTANCE.worldGeneration;
        // A missing worldGeneration section behaves like ignoreBiomeRulesForGeneratedShrines being
        // true.
        if ((worldGeneration == null || worldGeneration.ignoreBiomeRulesForGeneratedShrines)
                && ShrineWorldGenerator.isGeneratedShrine(level, shrinePos)) {
            return true;
        }

        BlockPos biomePos = shrinePos.above();
        if (isBiomeAllowed(level, biomePos, rules.allowedBiomes)) {
            return true;
        }

        // The boss name is passed as the translation argument, so one message key serves every
        // boss.
        ModMessages.send(
                player,
                ModMessages.validationMessages(),
                Component.translatable("message.worldbosses.validation.biome_denied", bossName)
        );
        return false;
    }

    /**
     * Entries starting with "#" are biome tags and others are single biome keys; the first match
     * returns true. A bad entry is logged and skipped, so one typo does not reject the whole list.
     * A non-empty list holding only blank entries matches nothing and returns false.
     */
    public static boolean isBiomeAllowed(ServerLevel level, BlockPos pos, List<String> allowedBiomes) {
        if (allowedBiomes == null || allowedBiomes.isEmpty()) {
            return true;
        }

        Holder<Biome> biome = level.getBiome(pos);
        for (String rawBiomeId : allowedBiomes) {
            if (rawBiomeId == null || rawBiomeId.isBlank()) {
                continue;
            }

            String value = rawBiomeId.trim();
            boolean tag = value.startsWith("#");

            try {
                // A lone "#" leaves an empty string, which parseIdentifier turns into null, so the
                // entry is logged here.
                Identifier biomeId = parseIdentifier(tag ? value.substring(1) : value);
                if (biomeId == null) {
                    WorldBosses.LOGGER.warn("Invalid biome id in World Bosses config: {}", rawBiomeId);
                    continue;
                }

                if (tag ? biome.is(TagKey.create(Registries.BIOME, biomeId)) : biome.is(ResourceKey.create(Registries.BIOME, biomeId))) {
                    return true;
                }
            } catch (RuntimeException exception) {
                WorldBosses.LOGGER.warn("Invalid biome id in World Bosses config: {}", rawBiomeId);
            }
        }

        return false;
    }

    /**
     * Splits at the first colon when it has text on both sides. For example, "mymod:ash_plains"
     * gives namespace mymod and path ash_plains, while "plains" becomes minecraft:plains. A
     * leading or trailing colon keeps the whole string as a minecraft path, which the identifier
     * factory may then reject.
     */
    private static Identifier parseIdentifier(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }

        String value = raw.trim();
        int colon = value.indexOf(':');
        if (colon <= 0 || colon >= value.length() - 1) {
            return Identifier.fromNamespaceAndPath("minecraft", value);
        }

        return Identifier.fromNamespaceAndPath(value.substring(0, colon), value.substring(colon + 1));
    }

    private static boolean hasEnoughSpace(ServerLevel level, BlockPos center, int radius, int height) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = 0; y <= height; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    if (!level.getBlockState(pos).isAir()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Reads the flag from the bossScaling section and treats a missing section as false, so every
     * dimension gate stays enforced by default.
     */
    private static boolean allowAnyDimension() {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        return scaling != null && scaling.allowAnyDimension;
    }

    /**
     * new AABB(pos) is the one-block cube at pos, and inflate grows each side by radius. A radius
     * of 96 therefore covers a 193-block-wide cube, and only living WorldBossEntity instances
     * count.
     */
    private static boolean hasActiveBossNearby(ServerLevel level, BlockPos pos, double radius) {
        AABB area = new AABB(pos).inflate(radius);
        return !level.getEntitiesOfClass(WorldBossEntity.class, area, boss -> boss.isAlive()).isEmpty();
    }
}
