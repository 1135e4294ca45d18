/*
 * Connects to PartyLink through reflection for two jobs. It lists online party members for reward
 * sharing, and it announces boss summons to the summoner's party with an optional target ping.
 * ensureReflection looks the methods up once into static fields, and getOnlinePartyMembers being
 * non-null acts as the availability flag. Each entry point that uses PartyLink checks the config
 * and the reflection first. Each falls back to an empty list or does nothing, and reflective
 * failures are logged at debug level.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PartyLinkCompat {
    private static final String API_CLASS = "com.melrodex.partylink.api.PartyLinkApi";
    private static final String PING_TYPE_CLASS = "com.melrodex.partylink.api.PartyPingType";

    private static boolean initialized;
    private static Method getOnlinePartyMembers;
    private static Method getParty;
    private static Method sendPartyMessage;
    private static Method ping;
    private static Method partyId;
    /**
     * The TARGET constant of the ping enum, resolved through valueOf; it stays null when pinging
     * is unavailable.
     */
    private static Object targetPing;

    private PartyLinkCompat() {
    }

    private static WorldBossesConfig.PartyLinkCompatibilityConfig config() {
        return WorldBossesConfig.INSTANCE.partyLinkCompatibility;
    }

    @SuppressWarnings("unchecked")
    public static List<ServerPlayer> onlinePartyMembers(ServerPlayer player) {
        WorldBossesConfig.PartyLinkCompatibilityConfig config = config();
        if (config == null || !config.enabled || !config.shareRewardsWithParty || !ensureReflection()) {
            return List.of();
        }

        try {
            Object result = getOnlinePartyMembers.invoke(null, player);
            return result instanceof List<?> list ? (List<ServerPlayer>) list : List.of();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            WorldBosses.LOGGER.debug("Could not read the PartyLink party of {}.", player.getName().getString(), exception);
            return List.of();
        }
    }

    /**
     * Falls back to 96 only when the config section is missing; a configured value is returned as
     * it is.
     */
    public static int partyRewardRadius() {
        WorldBossesConfig.PartyLinkCompatibilityConfig config = config();
        return config == null ? 96 : config.partyRewardRadius;
    }

    /**
     * Looks up the summoner's party, reads its UUID, and sends a message with the boss's block
     * coordinates, then pings the boss if pinging is available. The ping aims at the boss's
     * vertical middle, so a boss at Y 64 with height 3 is pinged at Y 65.5.
     */
    public static void announceSummon(ServerPlayer summoner, WorldBossEntity boss) {
        WorldBossesConfig.PartyLinkCompatibilityConfig config = config();
        if (summoner == null || config == null || !config.enabled || !config.announceSummonsToParty || !ensureReflection()) {
            return;
        }

        try {
            // Assumes getParty returns an Optional; an empty one means the summoner has no party
            // and nothing is sent.
            Object party = ((Optional<?>) getParty.invoke(null, summoner)).orElse(null);
            if (party == null) {
                return;
            }

            UUID id = (UUID) partyId.invoke(party);
            MinecraftServer server = summoner.level().getServer();
            Component message = Component.translatable(
                    "message.worldbosses.party.summoned",
                    summoner.getDisplayName(),
                    boss.getDisplayName(),
                    boss.blockPosition().getX(),
                    boss.blockPosition().getY(),
                    boss.blockPosition().getZ()
            ).withStyle(ChatFormatting.LIGHT_PURPLE);

            sendPartyMessage.invoke(null, server, id, message);

            if (ping != null && targetPing != null) {
                ping.invoke(null, summoner, targetPing, boss.getX(), boss.getY() + boss.getBbHeight() * 0.5D, boss.getZ());
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            WorldBosses.LOGGER.debug("Could not announce a boss summon to the PartyLink party.", exception);
        }
    }

    /**
     * The three API methods and PartyView.id are required, and if any lookup fails the feature
     * stays off. Any of them looked up before the failure are left set, but every caller checks
     * getOnlinePartyMembers.
     */
    private static boolean ensureReflection() {
        if (initialized) {
            return getOnlinePartyMembers != null;
        }

        initialized = true;
        try {
            Class<?> api = Class.forName(API_CLASS);
            getOnlinePartyMembers = api.getMethod("getOnlinePartyMembers", ServerPlayer.class);
            getParty = api.getMethod("getParty", ServerPlayer.class);
            sendPartyMessage = api.getMethod("sendPartyMessage", MinecraftServer.class, UUID.class, Component.class);
            Class<?> partyView = Class.forName("com.melrodex.partylink.api.PartyView");
            partyId = partyView.getMethod("id");

            // Pinging is optional; summons are still announced without it.
            try {
                Class<?> pingType = Class.forName(PING_TYPE_CLASS);
                ping = api.getMethod("ping", ServerPlayer.class, pingType, double.class, double.class, double.class);
                // A missing ping method, enum class, or TARGET constant leaves both ping fields
                // null, and summons are still announced.
                targetPing = pingType.getMethod("valueOf", String.class).invoke(null, "TARGET");
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                ping = null;
                targetPing = null;
            }

            WorldBosses.LOGGER.info("Enabled PartyLink compatibility.");
        } catch (ClassNotFoundException missingApi) {
            // A missing API class means PartyLink is not present, so the feature is turned off
            // without a warning.
            getOnlinePartyMembers = null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            WorldBosses.LOGGER.warn("PartyLink is installed, but World Bosses could not use its API. Party features disabled.", exception);
            getOnlinePartyMembers = null;
        }

        return getOnlinePartyMembers != null;
    }
}
