/*
 * Handles use of the four shrine blocks and spawns the shrine bosses. tryUseShrine ignores every
 * other block, records the shrine, and refuses while a ritual runs or a cooldown remains;
 * otherwise it opens BossShrineMenuProvider and sends instructions for that shrine tier. The
 * start*Ritual methods delegate to ShrineRitualManager. The spawn* methods each feed one shared
 * spawnBoss routine with a per-boss entity type, name, color, particle pair, particle count and
 * sound pitch. spawnBoss checks the configured alive-boss cap, creates, places and adds the
 * entity, then plays the intro effects and messages.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class BossSummonManager {
    /**
     * Returns PASS for any block other than the four shrines, so the click is not consumed. For a
     * shrine it returns SUCCESS even when the player is not a ServerPlayer, and in that case
     * nothing else happens.
     */
    public static InteractionResult tryUseShrine(ServerLevel level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos shrinePos = hitResult.getBlockPos();
        // Each flag re-reads the block state at the hit position. The message choice below tests
        // primordial first, then end, then nether, and falls back to overworld.
        boolean overworldShrine = level.getBlockState(shrinePos).is(ModBlocks.OVERWORLD_SHRINE);
        boolean netherShrine = level.getBlockState(shrinePos).is(ModBlocks.NETHER_SHRINE);
        boolean endShrine = level.getBlockState(shrinePos).is(ModBlocks.END_SHRINE);
        boolean primordialShrine = level.getBlockState(shrinePos).is(ModBlocks.PRIMORDIAL_NEXUS_SHRINE);

        if (!overworldShrine && !netherShrine && !endShrine && !primordialShrine) {
            return InteractionResult.PASS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // The shrine is recorded before the active and cooldown checks, so every server-side
            // use registers the position, even when the menu is refused.
            ShrineWorldGenerator.rememberShrine(level, shrinePos);

            // An active ritual takes priority over the cooldown: the player only gets the yellow
            // notice, no menu, and the interaction still counts as handled.
            if (ShrineRitualManager.isRitualActive(level, shrinePos)) {
                ModMessages.send(serverPlayer, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.shrine.active").withStyle(ChatFormatting.YELLOW));
                return InteractionResult.SUCCESS;
            }

            // A positive value is shown to the player as seconds remaining. Zero or a negative
            // value lets the menu open.
            int remaining = ShrineRitualManager.cooldownSecondsLeft(level, shrinePos);
            if (remaining > 0) {
                ModMessages.send(serverPlayer, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.shrine.cooldown", remaining).withStyle(ChatFormatting.YELLOW));
                return InteractionResult.SUCCESS;
            }


            // Reached only when no ritual is active and no cooldown remains; the provider is given
            // this level and shrine position.
            serverPlayer.openMenu(new BossShrineMenuProvider(level, shrinePos));
            
            // Key and color follow the same precedence. For example, an end shrine gets the end
            // instruction in light purple, and a nether shrine gets the nether key in red.
            ModMessages.send(serverPlayer, ModMessages.shrineMessages(), Component.translatable(
                primordialShrine ? "message.worldbosses.shrine.instruction.primordial" :
                    endShrine     ? "message.worldbosses.shrine.instruction.end" :
                    netherShrine  ? "message.worldbosses.shrine.instruction.nether" :
                                    "message.worldbosses.shrine.instruction.overworld"
            ).withStyle(
                primordialShrine ? ChatFormatting.GOLD :
                    endShrine     ? ChatFormatting.LIGHT_PURPLE :
                    netherShrine  ? ChatFormatting.RED :
                                    ChatFormatting.GREEN
            ));

            // A gray close hint follows the instruction each time the menu opens.
            ModMessages.send(serverPlayer, ModMessages.shrineMessages(),
                    Component.translatable("message.worldbosses.shrine.close_hint")
                            .withStyle(ChatFormatting.GRAY));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Each start*Ritual method passes its arguments unchanged to the matching ShrineRitualManager
     * method and returns its result.
     */
    public static boolean startSylvaronRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startSylvaronRitual(level, shrinePos, player);
    }

    public static boolean startAureonRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startAureonRitual(level, shrinePos, player);
    }

    public static boolean startNekhrazRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startNekhrazRitual(level, shrinePos, player);
    }

    public static boolean startVarkhulRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startVarkhulRitual(level, shrinePos, player);
    }

    public static boolean startMorvathRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startMorvathRitual(level, shrinePos, player);
    }

    public static boolean startElyndraRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startElyndraRitual(level, shrinePos, player);
    }

    public static boolean startAstraelRitual(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return ShrineRitualManager.startAstraelRitual(level, shrinePos, player);
    }

    /**
     * Always returns false. On a nexus shrine it only plays a particle and sound preview and sends
     * two messages, with nothing spawned or started. On any other block it sends a red requirement
     * message instead.
     */
    public static boolean previewPrimordialNexus(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        if (!level.getBlockState(shrinePos).is(ModBlocks.PRIMORDIAL_NEXUS_SHRINE)) {
            ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.shrine.primordial_requires_nexus").withStyle(ChatFormatting.RED));
            return false;
        }

        // Two blocks above the shrine, the same point spawnBoss uses as its spawn position.
        BlockPos altar = shrinePos.above(2);
        // 160 end-rod particles centered one block above the altar block, spread 2.2 horizontally
        // and 1.0 vertically. The 120 portal particles below sit slightly lower and spread wider.
        level.sendParticles(ParticleTypes.END_ROD,
                altar.getX() + 0.5,
                altar.getY() + 1.0,
                altar.getZ() + 0.5,
                160,
                2.2,
                1.0,
                2.2,
                0.05);
        level.sendParticles(ParticleTypes.PORTAL,
                altar.getX() + 0.5,
                altar.getY() + 0.8,
                altar.getZ() + 0.5,
                120,
                2.5,
                0.8,
                2.5,
                0.16);
        // A null player makes the sound audible to everyone nearby, including the caller.
        level.playSound(null, shrinePos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 0.65F);

        ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.shrine.primordial_recognizes")
                .withStyle(ChatFormatting.GOLD));
        ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.shrine.primordial_ready")
                .withStyle(ChatFormatting.YELLOW));
        return false;
    }

    /**
     * Each spawn method fixes the intro look. For example, Varkhul uses flame and lava, 210 base
     * particles and pitch 0.55, while Astrael uses end rod and portal, 280 and 0.55.
     */
    public static boolean spawnSylvaron(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.SYLVARON, Component.translatable("entity.worldbosses.sylvaron"),
                ChatFormatting.DARK_GREEN, ParticleTypes.HAPPY_VILLAGER, ParticleTypes.SPORE_BLOSSOM_AIR, 160, 0.8F);
    }

    public static boolean spawnAureon(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.AUREON, Component.translatable("entity.worldbosses.aureon"),
                ChatFormatting.AQUA, ParticleTypes.END_ROD, ParticleTypes.CLOUD, 180, 1.15F);
    }

    public static boolean spawnNekhraz(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.NEKHRAZ, Component.translatable("entity.worldbosses.nekhraz"),
                ChatFormatting.GOLD, ParticleTypes.POOF, ParticleTypes.CLOUD, 190, 0.65F);
    }

    public static boolean spawnVarkhul(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.VARKHUL, Component.translatable("entity.worldbosses.varkhul"),
                ChatFormatting.RED, ParticleTypes.FLAME, ParticleTypes.LAVA, 210, 0.55F);
    }

    public static boolean spawnMorvath(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.MORVATH, Component.translatable("entity.worldbosses.morvath"),
                ChatFormatting.DARK_PURPLE, ParticleTypes.END_ROD, ParticleTypes.POOF, 180, 0.85F);
    }

    public static boolean spawnElyndra(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.ELYNDRA, Component.translatable("entity.worldbosses.elyndra"),
                ChatFormatting.LIGHT_PURPLE, ParticleTypes.END_ROD, ParticleTypes.PORTAL, 230, 0.95F);
    }

    public static boolean spawnAstrael(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        return spawnBoss(level, shrinePos, player, ModEntities.ASTRAEL, Component.translatable("entity.worldbosses.astrael"),
                ChatFormatting.GOLD, ParticleTypes.END_ROD, ParticleTypes.PORTAL, 280, 0.55F);
    }

    /**
     * Returns true only after the boss has been added to the level. It returns false, with a
     * message to the summoner, when the alive cap is reached or the type yields no entity.
     */
    private static <T extends WorldBossEntity> boolean spawnBoss(ServerLevel level, BlockPos shrinePos, ServerPlayer player, EntityType<T> type, Component bossName, ChatFormatting color, ParticleOptions primaryParticle, ParticleOptions secondaryParticle, int particleCount, float pitch) {
        if (!canSpawnAnotherBoss(level, shrinePos, player)) {
            return false;
        }

        // create can return null, which is reported with the boss's translated name rather than
        // thrown.
        T boss = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (boss == null) {
            ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.boss.failed", bossName)
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        // Spawn the boss two blocks above the shrine.
        BlockPos spawnPos = shrinePos.above(2);
        // The entity is centered on the block horizontally (+0.5 on x and z), with its feet on the
        // block's y.
        boss.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
        // The boss faces the summoner's yaw, with level pitch.
        boss.setYRot(player.getYRot());
        boss.setXRot(0.0F);
        // Health is set to the maximum in case max health differs from the default after creation.
        boss.setHealth(boss.getMaxHealth());
        // The arena and first participant are set before addFreshEntity, so the boss enters the
        // level already bound to its spawn point and summoner.
        boss.initializeBossArena(spawnPos);
        boss.recordParticipant(player);
        level.addFreshEntity(boss);
        // The summon is announced only once the boss is in the level.
        PartyLinkCompat.announceSummon(player, boss);

        // The intro is centered on the spawn position, not the shrine, so the broadcast distance
        // is measured from two blocks up.
        playSpawnIntro(level, spawnPos, player, bossName, color, primaryParticle, secondaryParticle, particleCount, pitch);
        // The awakened message goes only to the summoner, unlike the intro, which reaches every
        // nearby player.
        ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable("message.worldbosses.boss.awakened", bossName).withStyle(color));
        return true;
    }

    /**
     * Returns true without counting when the scaling config is missing, disabled, or has a cap of
     * zero or less. Otherwise it counts live bosses around the shrine and refuses once the count
     * reaches the cap; with a cap of 2 and 2 alive, the summon is blocked.
     */
    private static boolean canSpawnAnotherBoss(ServerLevel level, BlockPos shrinePos, ServerPlayer player) {
        WorldBossesConfig.BossScalingConfig config = WorldBossesConfig.INSTANCE.bossScaling;
        if (config == null || !config.enabled || config.maxAliveBossesPerWorld <= 0) {
            return true;
        }

        // The search radius never drops below 128. A configured 64 becomes 128, while 200 stays
        // 200.
        int searchRadius = Math.max(128, config.activeBossSearchRadius);
        int aliveBosses = WorldBossEntity.countAliveBossesNear(level, shrinePos, searchRadius);
        if (aliveBosses >= config.maxAliveBossesPerWorld) {
            ModMessages.send(player, ModMessages.shrineMessages(), Component.translatable(
                    "message.worldbosses.boss.too_many_alive",
                    config.maxAliveBossesPerWorld
            ).withStyle(ChatFormatting.RED));
            return false;
        }
        return true;
    }

    /**
     * Skips everything only when a config exists and is disabled. A null config uses the defaults:
     * radius 96, multiplier 1.0, and secondary particles and sounds on.
     */
    private static void playSpawnIntro(ServerLevel level, BlockPos spawnPos, ServerPlayer summoner, Component bossName, ChatFormatting color, ParticleOptions primaryParticle, ParticleOptions secondaryParticle, int particleCount, float pitch) {
        WorldBossesConfig.BossIntroConfig introConfig = WorldBossesConfig.INSTANCE.bossIntro;
        if (introConfig != null && !introConfig.enabled) {
            return;
        }

        // The broadcast radius is floored at 16 blocks.
        int broadcastRadius = introConfig == null ? 96 : Math.max(16, introConfig.broadcastRadius);
        double particleMultiplier = introConfig == null ? 1.0D : Math.max(0.0D, introConfig.particleMultiplier);
        boolean playSecondaryParticles = introConfig == null || introConfig.playSecondaryParticles;
        boolean playSounds = introConfig == null || introConfig.playSounds;

        Component intro = Component.translatable("message.worldbosses.boss.spawn_intro", bossName).withStyle(color);
        // Squared so it can be compared with distanceToSqr without a square root; 96 gives 9216.
        double maxDistanceSqr = broadcastRadius * broadcastRadius;
        for (ServerPlayer nearby : level.players()) {
            // Distance is measured to the center of the spawn block, and only players in this
            // level are checked.
            if (nearby.distanceToSqr(spawnPos.getX() + 0.5D, spawnPos.getY() + 0.5D, spawnPos.getZ() + 0.5D) <= maxDistanceSqr) {
                nearby.sendSystemMessage(intro);
            }
        }

        // Worked example with base 210 and multiplier 0.5: primary is 105, secondary is max(40,
        // 105) = 105 scaled to round(52.5) = 53, and portal is 80 scaled to 40.
        int primaryCount = scaledParticleCount(particleCount, particleMultiplier);
        int secondaryCount = scaledParticleCount(Math.max(40, particleCount / 2), particleMultiplier);
        int portalCount = scaledParticleCount(80, particleMultiplier);

        // A multiplier of zero makes every count zero, so no particles are sent at all.
        if (primaryCount > 0) {
            level.sendParticles(primaryParticle, spawnPos.getX() + 0.5D, spawnPos.getY() + 1.2D, spawnPos.getZ() + 0.5D, primaryCount, 3.2D, 2.4D, 3.2D, 0.10D);
        }
        // Secondary particles also need the config switch and a non-null particle type.
        if (playSecondaryParticles && secondaryParticle != null && secondaryCount > 0) {
            level.sendParticles(secondaryParticle, spawnPos.getX() + 0.5D, spawnPos.getY() + 0.8D, spawnPos.getZ() + 0.5D, secondaryCount, 2.6D, 0.90D, 2.6D, 0.08D);
        }
        if (portalCount > 0) {
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, spawnPos.getX() + 0.5D, spawnPos.getY() + 1.1D, spawnPos.getZ() + 0.5D, portalCount, 2.8D, 1.0D, 2.8D, 0.12D);
        }
        // The second sound's pitch is 0.8 times the boss pitch, floored at 0.45. Astrael's 0.55
        // gives 0.44, which is raised to 0.45.
        if (playSounds) {
            level.playSound(null, spawnPos, SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 1.25F, pitch);
            level.playSound(null, spawnPos, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 0.9F, Math.max(0.45F, pitch * 0.8F));
        }
    }

    /**
     * Returns zero when either input is zero or less. Otherwise it rounds the product and keeps at
     * least 1, so base 40 with multiplier 0.01 rounds to 0 but still yields 1.
     */
    private static int scaledParticleCount(int baseCount, double multiplier) {
        if (multiplier <= 0.0D || baseCount <= 0) {
            return 0;
        }
        return Math.max(1, (int) Math.round(baseCount * multiplier));
    }
}
