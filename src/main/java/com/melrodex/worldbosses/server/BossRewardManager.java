/*
 * Pays out a world boss kill: it gathers the players who qualify for loot, grants the kill and
 * challenge advancements, and hands each qualifying player items and experience. When nobody
 * qualifies, it can drop one set of loot at the boss instead. Each per-boss value is looked up by
 * boss type. Realm bosses supply their own radius, XP and loot. Any unlisted boss type falls back
 * to the sylvaron config. The optional boss-scaling config changes the XP and the number of extra
 * raid caches in both paths.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.AstraelEntity;
import com.melrodex.worldbosses.entity.boss.AureonEntity;
import com.melrodex.worldbosses.entity.boss.BossParticipantData;
import com.melrodex.worldbosses.entity.boss.ElyndraEntity;
import com.melrodex.worldbosses.entity.boss.MorvathEntity;
import com.melrodex.worldbosses.entity.boss.NekhrazEntity;
import com.melrodex.worldbosses.entity.boss.RealmBossEntity;
import com.melrodex.worldbosses.entity.boss.VarkhulEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class BossRewardManager {
    /**
     * 120 × 50 = 6000 ticks, which is five minutes at the standard 20 ticks per second; a fight of
     * exactly 6000 ticks still earns the speed challenge.
     */
    private static final long SPEED_KILL_TICKS = 120L * 50L;

    public static int rewardRadius(WorldBossEntity boss) {
        if (boss instanceof RealmBossEntity realm) {
            return realm.rewardRadius();
        }
        return boss instanceof AstraelEntity ? WorldBossesConfig.INSTANCE.astrael.participantRewardRadius
                : boss instanceof ElyndraEntity ? WorldBossesConfig.INSTANCE.elyndra.participantRewardRadius
                : boss instanceof MorvathEntity ? WorldBossesConfig.INSTANCE.morvath.participantRewardRadius
                : boss instanceof VarkhulEntity ? WorldBossesConfig.INSTANCE.varkhul.participantRewardRadius
                : boss instanceof NekhrazEntity ? WorldBossesConfig.INSTANCE.nekhraz.participantRewardRadius
                : boss instanceof AureonEntity ? WorldBossesConfig.INSTANCE.aureon.participantRewardRadius
                : WorldBossesConfig.INSTANCE.sylvaron.participantRewardRadius;
    }

    public static void rewardParticipants(ServerLevel level, WorldBossEntity boss) {
        int rewardRadius = rewardRadius(boss);
        int xpReward = boss instanceof RealmBossEntity realm ? realm.rewardXp()
                : boss instanceof AstraelEntity ? WorldBossesConfig.INSTANCE.astrael.xpReward
                : boss instanceof ElyndraEntity ? WorldBossesConfig.INSTANCE.elyndra.xpReward
                : boss instanceof MorvathEntity ? WorldBossesConfig.INSTANCE.morvath.xpReward
                : boss instanceof VarkhulEntity ? WorldBossesConfig.INSTANCE.varkhul.xpReward
                : boss instanceof NekhrazEntity ? WorldBossesConfig.INSTANCE.nekhraz.xpReward
                : boss instanceof AureonEntity ? WorldBossesConfig.INSTANCE.aureon.xpReward
                : WorldBossesConfig.INSTANCE.sylvaron.xpReward;
        Map<UUID, ServerPlayer> recipients = collectRewardPlayers(level, boss, rewardRadius);
        // This runs before the empty check, so online fighters who left the area still get
        // advancements even when the loot is dropped on the ground.
        grantAdvancementsToAbsentFighters(level, boss, recipients);

        if (recipients.isEmpty()) {
            boss.debugSkill(level, "No eligible reward players found for " + boss.getName().getString()
                    + " | trackedParticipants=" + boss.participants().size()
                    + " | rewardRadius=" + rewardRadius);
            dropUnclaimedRewards(level, boss);
            return;
        }

        for (ServerPlayer player : recipients.values()) {
            // Every recipient gets the full set of loot; nothing is split between players.
            giveOrDrop(player, new ItemStack(boss.elementRewardItem()));
            if (boss instanceof AstraelEntity) {
                giveOrDrop(player, new ItemStack(ModItems.WORLDBREAKER_FRAGMENT));
            }
            giveOrDrop(player, new ItemStack(boss.raidCacheItem()));
            for (int i = 0, max = extraRaidCaches(); i < max; i++) {
                giveOrDrop(player, new ItemStack(boss.raidCacheItem()));
            }
            // scaledXp is evaluated once per player; with scaling off, the base XP is given
            // unchanged.
            player.giveExperiencePoints(scaledXp(xpReward));
            // The dust amount is rolled separately for each player, so two recipients of the same
            // kill can get different dust counts.
            worldbreakerRewards(level, boss).forEach(stack -> giveOrDrop(player, stack));
            ModAdvancements.grant(player, boss.advancementId());
            grantChallenges(player, boss);
            ModMessages.send(player, ModMessages.rewardMessages(),
                    Component.translatable("message.worldbosses.reward.personal").withStyle(ChatFormatting.GOLD));
        }

        boss.debugSkill(level, "Rewards distributed for " + boss.getName().getString()
                + " | recipients=" + recipients.size()
                + " | element=" + boss.elementRewardItem()
                + " | cache=" + boss.raidCacheItem()
                + " | xp=" + scaledXp(xpReward));
    }

    private static void grantAdvancementsToAbsentFighters(ServerLevel level,
            WorldBossEntity boss,
            Map<UUID, ServerPlayer> recipients) {
        // This covers tracked participants who are not recipients, for example because they left
        // the reward box, died or are in creative mode. Offline players and spectators are
        // skipped.
        for (BossParticipantData data : boss.participants()) {
            if (recipients.containsKey(data.playerId())) {
                continue;
            }
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(data.playerId());
            if (player == null || player.isSpectator()) {
                continue;
            }
            ModAdvancements.grant(player, boss.advancementId());
            grantChallenges(player, boss);
        }
    }

    private static void grantChallenges(ServerPlayer player, WorldBossEntity boss) {
        if (boss instanceof RealmBossEntity) {
            return;
        }
        // fightDurationTicks() is compared against SPEED_KILL_TICKS. For example, a 5000-tick
        // fight earns "<id>_speed" and a 6001-tick fight does not.
        if (boss.fightDurationTicks() <= SPEED_KILL_TICKS) {
            ModAdvancements.grant(player, boss.advancementId() + "_speed");
        }
        if (boss.foughtWithoutArmor(player)) {
            ModAdvancements.grant(player, boss.advancementId() + "_unarmored");
        }
    }

    private static int scaledXp(int baseXp) {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        if (scaling == null || !scaling.enabled) {
            return baseXp;
        }
        // Negative multipliers are clamped to 0 before rounding. For example, base 1000 × 1.25
        // gives 1250, and a multiplier of -2 gives 0.
        return Math.max(0, (int) Math.round(baseXp * Math.max(0.0D, scaling.globalXpMultiplier)));
    }

    private static int extraRaidCaches() {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        // A negative configured count gives 0 extra caches, not fewer than the one guaranteed
        // cache.
        return scaling == null || !scaling.enabled ? 0 : Math.max(0, scaling.extraRaidCaches);
    }

    private static Map<UUID, ServerPlayer> collectRewardPlayers(ServerLevel level, WorldBossEntity boss, int rewardRadius) {
        // Keying by UUID removes duplicates. The insertion order sets the order in which loot is
        // handed out: tracked participants first, then bystanders, then party members.
        Map<UUID, ServerPlayer> result = new LinkedHashMap<>();
        AABB area = boss.rewardArea(rewardRadius);
        for (BossParticipantData data : boss.participants()) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(data.playerId());
            // Participants must be in this same level; a participant in another dimension is
            // skipped even if the box would match their coordinates.
            if (player != null && player.level() == level && isEligibleRewardPlayer(player, area)) {
                result.put(player.getUUID(), player);
            }
        }
        // Any non-creative, living player standing in the box qualifies, even one who never hit
        // the boss; putIfAbsent keeps the earlier entry.
        for (ServerPlayer player : level.players()) {
            if (isEligibleRewardPlayer(player, area)) {
                result.putIfAbsent(player.getUUID(), player);
            }
        }

        // The party box is never smaller than the normal reward box. For example, with radius 32
        // and a party radius of 64, party members up to 64 blocks out qualify.
        AABB partyArea = boss.rewardArea(Math.max(rewardRadius, PartyLinkCompat.partyRewardRadius()));
        // The values are copied so that adding members does not modify the map during iteration.
        // It also means members found here are not expanded again, so party links reach only one
        // step.
        for (ServerPlayer player : List.copyOf(result.values())) {
            for (ServerPlayer member : PartyLinkCompat.onlinePartyMembers(player)) {
                if (member.level() == level && isEligibleRewardPlayer(member, partyArea)) {
                    result.putIfAbsent(member.getUUID(), member);
                }
            }
        }
        return result;
    }

    private static boolean isEligibleRewardPlayer(ServerPlayer player, AABB area) {
        return player != null
                && player.isAlive()
                && !player.isRemoved()
                && !player.isCreative()
                && !player.isSpectator()
                && area.contains(player.position());
    }

    private static void dropUnclaimedRewards(ServerLevel level, WorldBossEntity boss) {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        // Loot is skipped only when a scaling config exists and its drop flag is off; a missing
        // scaling config still drops loot.
        if (scaling != null && !scaling.dropRewardsWhenNoEligiblePlayers) {
            return;
        }
        List<ItemStack> drops = new ArrayList<>();
        drops.add(new ItemStack(boss.elementRewardItem()));
        if (boss instanceof AstraelEntity) {
            drops.add(new ItemStack(ModItems.WORLDBREAKER_FRAGMENT));
        }
        // This always drops at least one raid cache, plus the configured extras, matching what a
        // single recipient would get.
        for (int i = 0, max = 1 + extraRaidCaches(); i < max; i++) {
            drops.add(new ItemStack(boss.raidCacheItem()));
        }
        drops.addAll(worldbreakerRewards(level, boss));

        for (ItemStack stack : drops) {
            // The stacks spawn half a block above the boss's feet and keep the default pickup
            // delay, so they are not collected in the same tick.
            ItemEntity itemEntity = new ItemEntity(level, boss.getX(), boss.getY() + 0.5D, boss.getZ(), stack);
            itemEntity.setDefaultPickUpDelay();
            level.addFreshEntity(itemEntity);
        }
        WorldBosses.LOGGER.info("No eligible reward players for {}. Dropped {} reward stacks at {} {} {}.",
                boss.getName().getString(), drops.size(), (int) boss.getX(), (int) boss.getY(), (int) boss.getZ());
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Inventory.add can store part of a stack and shrink it; only the remainder that did not
        // fit is dropped at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, Prediction.SERVER_ONLY);
        }
    }

    private static List<ItemStack> worldbreakerRewards(ServerLevel level, WorldBossEntity boss) {
        WorldBossesConfig.WorldbreakerPortalConfig config = WorldBossesConfig.INSTANCE.worldbreakerPortal;
        List<ItemStack> rewards = new ArrayList<>();
        if (boss instanceof RealmBossEntity realm) {
            rewards.addAll(realm.realmRewards(level));
        } else if (boss instanceof AstraelEntity) {
            if (config.sparksPerAstraelKill > 0) {
                rewards.add(new ItemStack(ModItems.PRIMORDIAL_SPARK, config.sparksPerAstraelKill));
            }
        } else {
            // This is a uniform roll from min to max inclusive. For example, min 2 and max 5 gives
            // nextInt(4), which returns 0–3, so dust is 2–5. nextInt needs a positive bound, so
            // max must be at least min.
            int dust = config.dustPerBossMin
                    + level.getRandom().nextInt(config.dustPerBossMax - config.dustPerBossMin + 1);
            // A roll of 0 adds no dust stack at all, instead of an empty ItemStack.
            if (dust > 0) {
                rewards.add(new ItemStack(ModItems.WORLDBREAKER_DUST, dust));
            }
        }
        return rewards;
    }
}
