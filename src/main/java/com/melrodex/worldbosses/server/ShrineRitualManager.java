/*
 * Runs timed shrine rituals that end by summoning a world boss, and keeps a per-shrine cooldown
 * after each successful summon. The public start methods pass a boss constant to startRitual,
 * which checks the shrine, its cooldown, the arena and the alive-boss cap, then stores an
 * ActiveRitual under a dimension-and-position key. On every server tick, tick advances each stored
 * ritual. It drops rituals whose player is gone or whose shrine block changed, draws a rotating
 * particle ring, and sends a countdown each second. When time runs out it re-checks the arena,
 * calls BossSummonManager and starts the cooldown if the spawn succeeded. All state lives in two
 * static maps that are shared by every level, and nothing advances until register has hooked tick.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.registry.ModBlocks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class ShrineRitualManager {
    /**
     * Rituals in progress, keyed by ritualKey. startRitual's containsKey check allows at most one
     * ritual per shrine position per dimension. The LinkedHashMap makes tick visit rituals in the
     * order they started.
     */
    private static final Map<String, ActiveRitual> ACTIVE_RITUALS = new LinkedHashMap<>();
    /**
     * The game-time tick at which each shrine's cooldown ends, under the same key format as the
     * ritual map. cooldownSecondsLeft removes entries lazily once they expire, and startCooldown
     * removes an entry when the configured cooldown is zero or negative.
     */
    private static final Map<String, Long> SHRINE_COOLDOWNS_UNTIL = new LinkedHashMap<>();

    /**
     * Each constant carries a plain name, the translation key for its entity name, its
     * start-message key and its chat colour. The required shrine block, the sound pitch and the
     * particle styles are not stored here; the methods below choose them by comparing against
     * these constants.
     */
    private enum RitualBoss {
    SYLVARON("Sylvaron", "entity.worldbosses.sylvaron", "message.worldbosses.ritual.start.sylvaron", ChatFormatting.DARK_GREEN),
    AUREON("Aureon", "entity.worldbosses.aureon", "message.worldbosses.ritual.start.aureon", ChatFormatting.AQUA),
    NEKHRAZ("Nekhraz", "entity.worldbosses.nekhraz", "message.worldbosses.ritual.start.nekhraz", ChatFormatting.GOLD),
    VARKHUL("Varkhul", "entity.worldbosses.varkhul", "message.worldbosses.ritual.start.varkhul", ChatFormatting.RED),
    MORVATH("Morvath", "entity.worldbosses.morvath", "message.worldbosses.ritual.start.morvath", ChatFormatting.DARK_PURPLE),
    ELYNDRA("Elyndra", "entity.worldbosses.elyndra", "message.worldbosses.ritual.start.elyndra", ChatFormatting.LIGHT_PURPLE),
    ASTRAEL("Astrael", "entity.worldbosses.astrael", "message.worldbosses.ritual.start.astrael", ChatFormatting.GOLD);

    private final String debugName;
    private final String displayNameKey;
    private final String startMessageKey;
    private final ChatFormatting messageColor;

    RitualBoss(String debugName, String displayNameKey, String startMessageKey, ChatFormatting messageColor) {
        this.debugName = debugName;
        this.displayNameKey = displayNameKey;
        this.startMessageKey = startMessageKey;
        this.messageColor = messageColor;
    }

    /**
     * Returns the fixed debugName as it is, with no translation; player-facing text should go
     * through displayNameComponent.
     */
    private String displayName() {
        return debugName;
    }

    /**
     * Builds a translatable component, so the boss name is shown in the language of whoever
     * receives the message.
     */
    private net.minecraft.network.chat.Component displayNameComponent() {
        return Component.translatable(displayNameKey);
    }

    private String startMessageKey() {
        return startMessageKey;
    }

    private ChatFormatting messageColor() {
        return messageColor;
    }
}

    /**
     * Adds tick as an END_SERVER_TICK listener. Each call adds one more listener, so calling this
     * twice would advance every ritual twice per server tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ShrineRitualManager::tick);

        WorldBosses.LOGGER.info("Registered World Bosses shrine ritual manager.");
    }

    /**
     * Each boss-specific start method is a thin wrapper around startRitual. It returns true only
     * when a ritual was stored and announced.
     */
    public static boolean startSylvaronRitual(
            ServerLevel level,
            BlockPos shrinePos,
            ServerPlayer player
    ) {
        return startRitual(level, shrinePos, player, RitualBoss.SYLVARON);
    }
    public static boolean startAureonRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
        ) {
        return startRitual(level, shrinePos, player, RitualBoss.AUREON);
        }
    public static boolean startNekhrazRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
        ) {
        return startRitual(level, shrinePos, player, RitualBoss.NEKHRAZ);
        }   

    public static boolean startVarkhulRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
        ) {
        return startRitual(level, shrinePos, player, RitualBoss.VARKHUL);
        }

    public static boolean startMorvathRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
        ) {
        return startRitual(level, shrinePos, player, RitualBoss.MORVATH);
        }

    public static boolean startElyndraRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
    ) {
        return startRitual(level, shrinePos, player, RitualBoss.ELYNDRA);
    }

    public static boolean startAstraelRitual(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player
    ) {
        return startRitual(level, shrinePos, player, RitualBoss.ASTRAEL);
    }

    /**
     * The checks run in a fixed order: a ritual already running here, the right shrine block, the
     * cooldown, the arena, then the alive-boss cap. Each of these steps except the arena check
     * sends its own chat message and returns false. Nothing is stored or played until every check
     * passes. After that the method stores the ritual, plays the start sound and particle burst,
     * and sends two messages.
     */
    private static boolean startRitual(
            ServerLevel level,
            BlockPos shrinePos,
            ServerPlayer player,
            RitualBoss boss
    ) {
        String key = ritualKey(level, shrinePos);

        // This comes first, so a player using a shrine mid-ritual is told a ritual is running
        // instead of getting a cooldown or arena result.
        if (ACTIVE_RITUALS.containsKey(key)) {
            ModMessages.send(
                player,
                ModMessages.shrineMessages(),
                Component.translatable("message.worldbosses.shrine.active")
                    .withStyle(ChatFormatting.YELLOW)
            );

            return false;
        }

        // Shrine mapping: ASTRAEL needs the primordial nexus shrine and ELYNDRA the end shrine.
        // VARKHUL and MORVATH need the nether shrine, and SYLVARON, AUREON and NEKHRAZ need the
        // overworld shrine. tick repeats this mapping, so the two copies must be changed together.
        boolean correctShrine;
        if (boss == RitualBoss.ASTRAEL) {
            correctShrine = level.getBlockState(shrinePos).is(ModBlocks.PRIMORDIAL_NEXUS_SHRINE);
        } else if (boss == RitualBoss.ELYNDRA) {
            correctShrine = level.getBlockState(shrinePos).is(ModBlocks.END_SHRINE);
        } else {
            correctShrine = boss == RitualBoss.VARKHUL || boss == RitualBoss.MORVATH
                ? level.getBlockState(shrinePos).is(ModBlocks.NETHER_SHRINE)
                : level.getBlockState(shrinePos).is(ModBlocks.OVERWORLD_SHRINE);
        }

        if (!correctShrine) {
            ModMessages.send(
                player,
                ModMessages.shrineMessages(),
                Component.translatable("message.worldbosses.shrine.invalid_gone")
                    .withStyle(ChatFormatting.RED)
            );

            return false;
        }

        // Besides returning the remaining whole seconds, this call deletes an expired cooldown
        // entry.
        int cooldownLeft = cooldownSecondsLeft(level, shrinePos);
        if (cooldownLeft > 0) {
            ModMessages.send(
                player,
                ModMessages.shrineMessages(),
                Component.translatable("message.worldbosses.shrine.cooldown", cooldownLeft)
                    .withStyle(ChatFormatting.YELLOW)
            );

            return false;
        }

        // A failed arena check returns without sending any message from this method.
        boolean validArena = validateArenaForBoss(level, shrinePos, player, boss);

        if (!validArena) {
            return false;
        }

        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        // The cap applies only when the scaling config exists, is enabled and has a maximum above
        // zero; a zero or negative maximum means no limit. Bosses are counted through
        // countAliveBossesNear around the shrine, with 8192 as the range. Example: with a maximum
        // of 2 and two bosses counted, the ritual is refused.
        if (scaling != null && scaling.enabled && scaling.maxAliveBossesPerWorld > 0) {
            int activeBosses = WorldBossEntity.countAliveBossesNear(level, shrinePos, 8192);
            if (activeBosses >= scaling.maxAliveBossesPerWorld) {
                ModMessages.send(
                    player,
                    ModMessages.shrineMessages(),
                    Component.translatable("message.worldbosses.boss.too_many_alive", scaling.maxAliveBossesPerWorld)
                        .withStyle(ChatFormatting.RED)
                );
                return false;
            }
        }

        // Converts seconds to game ticks, at 20 ticks per second. ritualDurationSeconds already
        // returns at least 1, so the result is at least 20. Example: 30 seconds gives 600 ticks.
        int durationTicks = Math.max(20, ritualDurationSeconds(boss) * 20);

        // Stores an immutable copy of the position, so a mutable BlockPos passed in by the caller
        // cannot later move the stored ritual.
        ACTIVE_RITUALS.put(
                key,
                new ActiveRitual(
                        level,
                    shrinePos.immutable(),
                        player.getUUID(),
                    boss,
                        durationTicks
                )
        );

        // The centre of the opening burst is two blocks above the shrine. The particle calls below
        // add 0.5 on X and Z to reach the middle of that block.
        BlockPos center = shrinePos.above(2);

        // A null player means every nearby player hears the sound, including the one who started
        // it. The pitch depends on the boss, and SYLVARON falls to the last value, 1.6.
        level.playSound(
                null,
                shrinePos,
                SoundEvents.END_PORTAL_SPAWN,
                SoundSource.BLOCKS,
                0.35F,
            boss == RitualBoss.ASTRAEL ? 0.55F :
            boss == RitualBoss.ELYNDRA ? 1.05F :
            boss == RitualBoss.MORVATH ? 0.9F :
            boss == RitualBoss.VARKHUL ? 0.55F :
            boss == RitualBoss.AUREON ? 1.85F : boss == RitualBoss.NEKHRAZ ? 0.85F : 1.6F
        );

        // This is a one-time burst at ritual start. In each sendParticles call the arguments after
        // the position are the count, the X, Y and Z spread and the speed. The looping ring is
        // drawn separately by spawnRitualParticles.
        if (boss == RitualBoss.ASTRAEL) {
            level.sendParticles(
                ParticleTypes.END_ROD,
                center.getX() + 0.5D,
                center.getY() + 1.05D,
                center.getZ() + 0.5D,
                180,
                2.2D,
                1.0D,
                2.2D,
                0.08D
            );

            level.sendParticles(
                ParticleTypes.PORTAL,
                center.getX() + 0.5D,
                center.getY() + 0.85D,
                center.getZ() + 0.5D,
                150,
                2.5D,
                0.9D,
                2.5D,
                0.16D
            );

            level.sendParticles(
                ParticleTypes.FLAME,
                center.getX() + 0.5D,
                center.getY() + 0.65D,
                center.getZ() + 0.5D,
                80,
                1.7D,
                0.5D,
                1.7D,
                0.06D
            );
        } else if (boss == RitualBoss.ELYNDRA) {
            level.sendParticles(
                ParticleTypes.PORTAL,
                center.getX() + 0.5D,
                center.getY() + 0.85D,
                center.getZ() + 0.5D,
                130,
                1.9D,
                0.9D,
                1.9D,
                0.12D
            );

            level.sendParticles(
                ParticleTypes.END_ROD,
                center.getX() + 0.5D,
                center.getY() + 0.95D,
                center.getZ() + 0.5D,
                80,
                1.4D,
                0.6D,
                1.4D,
                0.04D
            );
        } else if (boss == RitualBoss.MORVATH) {
            level.sendParticles(
                ParticleTypes.END_ROD,
                center.getX() + 0.5D,
                center.getY() + 0.75D,
                center.getZ() + 0.5D,
                105,
                1.8D,
                0.8D,
                1.8D,
                0.06D
            );

            level.sendParticles(
                ParticleTypes.POOF,
                center.getX() + 0.5D,
                center.getY() + 0.55D,
                center.getZ() + 0.5D,
                40,
                1.1D,
                0.25D,
                1.1D,
                0.02D
            );
        } else if (boss == RitualBoss.VARKHUL) {
            level.sendParticles(
                ParticleTypes.FLAME,
                center.getX() + 0.5D,
                center.getY() + 0.75D,
                center.getZ() + 0.5D,
                115,
                1.8D,
                0.8D,
                1.8D,
                0.08D
            );

            level.sendParticles(
                ParticleTypes.LAVA,
                center.getX() + 0.5D,
                center.getY() + 0.55D,
                center.getZ() + 0.5D,
                34,
                1.1D,
                0.25D,
                1.1D,
                0.02D
            );
        } else if (boss == RitualBoss.AUREON) {
            level.sendParticles(
                    ParticleTypes.END_ROD,
                    center.getX() + 0.5D,
                    center.getY() + 0.75D,
                    center.getZ() + 0.5D,
                    90,
                    1.8D,
                    0.7D,
                    1.8D,
                    0.05D
            );
        } else if (boss == RitualBoss.NEKHRAZ) {
            level.sendParticles(
                ParticleTypes.POOF,
                center.getX() + 0.5D,
                center.getY() + 0.65D,
                center.getZ() + 0.5D,
                95,
                1.8D,
                0.55D,
                1.8D,
                0.08D
            );

            level.sendParticles(
                ParticleTypes.CLOUD,
                center.getX() + 0.5D,
                center.getY() + 0.85D,
                center.getZ() + 0.5D,
                42,
                1.5D,
                0.40D,
                1.5D,
                0.03D
            );
        } else {
            level.sendParticles(
                ParticleTypes.HAPPY_VILLAGER,
                center.getX() + 0.5D,
                center.getY() + 0.75D,
                center.getZ() + 0.5D,
                80,
                1.8D,
                0.7D,
                1.8D,
                0.03D
            );
        }

        // Sends the boss-specific start line first. The second message shows the translated boss
        // name and the duration in seconds, read again from config.
        ModMessages.send(
            player,
            ModMessages.shrineMessages(),
            Component.translatable(boss.startMessageKey())
                .withStyle(boss.messageColor())
        );

        ModMessages.send(
            player,
            ModMessages.shrineMessages(),
            Component.translatable(
                    "message.worldbosses.ritual.awaken_timer",
                    boss.displayNameComponent(),
                    ritualDurationSeconds(boss)
            ).withStyle(boss.messageColor())
        );

        return true;
    }

    /**
     * Returns true from the moment startRitual stores the ritual until tick removes it, whether
     * the ritual ended normally, the player left or the shrine was broken.
     */
    public static boolean isRitualActive(ServerLevel level, BlockPos shrinePos) {
        return ACTIVE_RITUALS.containsKey(ritualKey(level, shrinePos));
    }

    /**
     * An empty map returns at once. Otherwise the explicit iterator lets rituals be removed while
     * the loop runs, which avoids a ConcurrentModificationException.
     */
    private static void tick(MinecraftServer server) {
        if (ACTIVE_RITUALS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, ActiveRitual>> iterator = ACTIVE_RITUALS.entrySet().iterator();

        while (iterator.hasNext()) {
            ActiveRitual ritual = iterator.next().getValue();
            // The lookup returns null when the player is not online. A ritual whose player logged
            // out or died is dropped silently, without a cooldown.
            ServerPlayer player = server.getPlayerList().getPlayer(ritual.playerId());

            if (player == null || !player.isAlive()) {
                iterator.remove();
                continue;
            }

            // Re-checks the same shrine mapping as startRitual every tick. Breaking or replacing
            // the shrine block cancels the ritual with a message and no cooldown.
            boolean shrineStillExists;
            if (ritual.boss() == RitualBoss.ASTRAEL) {
                shrineStillExists = ritual.level()
                    .getBlockState(ritual.shrinePos())
                    .is(ModBlocks.PRIMORDIAL_NEXUS_SHRINE);
            } else if (ritual.boss() == RitualBoss.ELYNDRA) {
                shrineStillExists = ritual.level()
                    .getBlockState(ritual.shrinePos())
                    .is(ModBlocks.END_SHRINE);
            } else {
                shrineStillExists = ritual.boss() == RitualBoss.VARKHUL || ritual.boss() == RitualBoss.MORVATH
                    ? ritual.level().getBlockState(ritual.shrinePos()).is(ModBlocks.NETHER_SHRINE)
                    : ritual.level().getBlockState(ritual.shrinePos()).is(ModBlocks.OVERWORLD_SHRINE);
            }

            if (!shrineStillExists) {
                ModMessages.send(
                        player,
                        ModMessages.shrineMessages(),
                        Component.translatable("message.worldbosses.shrine.destroyed")
                                .withStyle(ChatFormatting.RED)
                );

                iterator.remove();
                continue;
            }

            // The counter is incremented before the particle and countdown steps, so the first
            // countdown falls on tick 20. Example with 600 ticks: tick 20 shows (600 − 20) / 20 =
            // 29, and tick 580 shows 1. At tick 600 the `< durationTicks` test fails, so no
            // countdown is sent and the summon step runs instead.
            ritual.tick++;
            spawnRitualParticles(ritual);

            if (ritual.tick() % 20 == 0 && ritual.tick() < ritual.durationTicks()) {
                // The floor of 1 keeps the countdown from showing 0 on any tick where it is sent.
                int secondsLeft = Math.max(1, (ritual.durationTicks() - ritual.tick()) / 20);

                ModMessages.send(
                    player,
                    ModMessages.ritualCountdownMessages(),
                    Component.translatable("message.worldbosses.ritual.countdown", secondsLeft)
                        .withStyle(ritual.boss().messageColor())
                );

                // The pitch climbs as the ritual goes on: 0.7 + tick × 0.006. Example: tick 20
                // gives 0.82, and tick 100 gives 1.3.
                ritual.level().playSound(
                        null,
                        ritual.shrinePos(),
                        SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.BLOCKS,
                        0.45F,
                        0.7F + (ritual.tick() * 0.006F)
                );
            }

            // The arena is validated again because the surroundings may have changed during the
            // countdown; the alive-boss cap is not counted again here. The cooldown starts only
            // when the BossSummonManager call reports success. The ritual is removed in every
            // case, so a failed arena or a failed spawn frees the shrine at once, with no
            // cooldown.
            if (ritual.tick() >= ritual.durationTicks()) {
                boolean validArena = validateArenaForBoss(ritual.level(), ritual.shrinePos(), player, ritual.boss());

                if (validArena) {
                    boolean spawned = switch (ritual.boss()) {
                        case SYLVARON -> BossSummonManager.spawnSylvaron(
                                ritual.level(),
                            ritual.shrinePos(),
                                player
                        );
                        case AUREON -> BossSummonManager.spawnAureon(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                        case NEKHRAZ -> BossSummonManager.spawnNekhraz(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                        case VARKHUL -> BossSummonManager.spawnVarkhul(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                        case MORVATH -> BossSummonManager.spawnMorvath(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                        case ELYNDRA -> BossSummonManager.spawnElyndra(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                        case ASTRAEL -> BossSummonManager.spawnAstrael(
                            ritual.level(),
                            ritual.shrinePos(),
                            player
                        );
                    };

                    if (spawned) {
                        startCooldown(ritual.level(), ritual.shrinePos(), ritual.boss());
                    }
                }

                iterator.remove();
            }
        }
    }

    /**
     * Emits only on every 4th tick. Each emission places 12 points, 30 degrees apart, on a ring
     * 1.15 above the shrine block. The ring turns 0.12 radians per tick, or 0.48 between
     * emissions. Its radius grows from 1.45 by tick / 100 until the growth is capped at 1.2, at
     * tick 120, giving 2.65.
     */
    private static void spawnRitualParticles(ActiveRitual ritual) {
        if (ritual.tick() % 4 != 0) {
            return;
        }

        ServerLevel level = ritual.level();
        BlockPos pos = ritual.shrinePos();

        double centerX = pos.getX() + 0.5D;
        double centerY = pos.getY() + 1.15D;
        double centerZ = pos.getZ() + 0.5D;

        // Example: at tick 40 the radius is 1.45 + 0.4 = 1.85, and from tick 120 onward it stays
        // at 2.65.
        double radius = 1.45D + Math.min(1.2D, ritual.tick() / 100.0D);

        for (int i = 0; i < 12; i++) {
            // Example: at tick 40 the offset is 4.8 radians, and point i = 3 adds 2π × 3 / 12 =
            // π/2 on top of that.
            double angle = (ritual.tick() * 0.12D) + (Math.PI * 2.0D * i / 12.0D);

            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;

            if (ritual.boss() == RitualBoss.ASTRAEL) {
                level.sendParticles(
                    ParticleTypes.END_ROD,
                    x,
                    centerY + 0.08D,
                    z,
                    1,
                    0.02D,
                    0.05D,
                    0.02D,
                    0.02D
                );

                level.sendParticles(
                    ParticleTypes.PORTAL,
                    x,
                    centerY,
                    z,
                    1,
                    0.02D,
                    0.05D,
                    0.02D,
                    0.08D
                );

                // The condition i % 4 == 0 matches points 0, 4 and 8, so each emission adds three
                // extra particles. The i % 3 checks below match points 0, 3, 6 and 9, which gives
                // four.
                if (i % 4 == 0) {
                    level.sendParticles(
                        ParticleTypes.FLAME,
                        x,
                        centerY + 0.12D,
                        z,
                        1,
                        0.02D,
                        0.03D,
                        0.02D,
                        0.02D
                    );
                }
            } else if (ritual.boss() == RitualBoss.ELYNDRA) {
                level.sendParticles(
                    ParticleTypes.PORTAL,
                    x,
                    centerY,
                    z,
                    1,
                    0.02D,
                    0.05D,
                    0.02D,
                    0.08D
                );

                if (i % 3 == 0) {
                    level.sendParticles(
                        ParticleTypes.END_ROD,
                        x,
                        centerY + 0.12D,
                        z,
                        1,
                        0.02D,
                        0.03D,
                        0.02D,
                        0.01D
                    );
                }
            } else if (ritual.boss() == RitualBoss.VARKHUL || ritual.boss() == RitualBoss.MORVATH) {
                // VARKHUL and MORVATH share one outer branch but draw different particles.
                if (ritual.boss() == RitualBoss.MORVATH) {
                    level.sendParticles(
                        ParticleTypes.END_ROD,
                        x,
                        centerY,
                        z,
                        1,
                        0.02D,
                        0.05D,
                        0.02D,
                        0.02D
                    );

                    if (i % 4 == 0) {
                        level.sendParticles(
                            ParticleTypes.POOF,
                            x,
                            centerY + 0.05D,
                            z,
                            1,
                            0.01D,
                            0.02D,
                            0.01D,
                            0.01D
                        );
                    }
                } else {
                    level.sendParticles(
                        ParticleTypes.FLAME,
                        x,
                        centerY,
                        z,
                        1,
                        0.02D,
                        0.05D,
                        0.02D,
                        0.03D
                    );

                    if (i % 4 == 0) {
                        level.sendParticles(
                            ParticleTypes.LAVA,
                            x,
                            centerY + 0.05D,
                            z,
                            1,
                            0.01D,
                            0.02D,
                            0.01D,
                            0.01D
                        );
                    }
                }
            } else if (ritual.boss() == RitualBoss.AUREON) {
                level.sendParticles(
                        ParticleTypes.END_ROD,
                        x,
                        centerY,
                        z,
                        1,
                        0.02D,
                        0.05D,
                        0.02D,
                        0.0D
                );

                if (i % 3 == 0) {
                    level.sendParticles(
                            ParticleTypes.CLOUD,
                            x,
                            centerY + 0.1D,
                            z,
                            1,
                            0.02D,
                            0.03D,
                            0.02D,
                            0.02D
                    );
                }
            } else if (ritual.boss() == RitualBoss.NEKHRAZ) {
                level.sendParticles(
                    ParticleTypes.POOF,
                    x,
                    centerY,
                    z,
                    1,
                    0.02D,
                    0.04D,
                    0.02D,
                    0.03D
                );

                if (i % 4 == 0) {
                    level.sendParticles(
                        ParticleTypes.CLOUD,
                        x,
                        centerY + 0.1D,
                        z,
                        1,
                        0.02D,
                        0.03D,
                        0.02D,
                        0.01D
                    );
                }
            } else {
                level.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        x,
                        centerY,
                        z,
                        1,
                        0.02D,
                        0.05D,
                        0.02D,
                        0.0D
                );
            }
        }
    }

    /**
     * Passes each boss to its own BossArenaValidator method. This switch expression has no
     * default, so adding an enum constant will not compile until a case is added here and in the
     * other switches.
     */
    private static boolean validateArenaForBoss(
        ServerLevel level,
        BlockPos shrinePos,
        ServerPlayer player,
        RitualBoss boss
    ) {
        return switch (boss) {
            case SYLVARON -> BossArenaValidator.validateSylvaronShrine(level, shrinePos, player);
            case AUREON -> BossArenaValidator.validateAureonShrine(level, shrinePos, player);
            case NEKHRAZ -> BossArenaValidator.validateNekhrazShrine(level, shrinePos, player);
            case VARKHUL -> BossArenaValidator.validateVarkhulShrine(level, shrinePos, player);
            case MORVATH -> BossArenaValidator.validateMorvathShrine(level, shrinePos, player);
            case ELYNDRA -> BossArenaValidator.validateElyndraShrine(level, shrinePos, player);
            case ASTRAEL -> BossArenaValidator.validateAstraelShrine(level, shrinePos, player);
        };
    }

    /**
     * A shrine with no entry defaults to 0, which gives a negative remainder and returns 0.
     * Expired entries are removed as a side effect. Remaining ticks are rounded up to whole
     * seconds. Example: an until value of 1000 at game time 979 leaves 21 ticks, and ceil(1.05) =
     * 2.
     */
    public static int cooldownSecondsLeft(ServerLevel level, BlockPos shrinePos) {
        String key = ritualKey(level, shrinePos);
        long untilTick = SHRINE_COOLDOWNS_UNTIL.getOrDefault(key, 0L);
        long leftTicks = untilTick - level.getGameTime();
        if (leftTicks <= 0L) {
            SHRINE_COOLDOWNS_UNTIL.remove(key);
            return 0;
        }

        return (int) Math.ceil(leftTicks / 20.0D);
    }

    /**
     * Reads the boss's configured cooldown and clamps negative values to 0. A cooldown of zero
     * clears any existing entry instead of storing one. The multiplication uses a long (20L) so
     * large second counts do not overflow int. Example: 300 seconds at game time 5000 stores
     * 11000.
     */
    private static void startCooldown(ServerLevel level, BlockPos shrinePos, RitualBoss boss) {
        int shrineCooldownSeconds = switch (boss) {
            case SYLVARON -> WorldBossesConfig.INSTANCE.sylvaron.shrineCooldownSeconds;
            case AUREON -> WorldBossesConfig.INSTANCE.aureon.shrineCooldownSeconds;
            case NEKHRAZ -> WorldBossesConfig.INSTANCE.nekhraz.shrineCooldownSeconds;
            case VARKHUL -> WorldBossesConfig.INSTANCE.varkhul.shrineCooldownSeconds;
            case MORVATH -> WorldBossesConfig.INSTANCE.morvath.shrineCooldownSeconds;
            case ELYNDRA -> WorldBossesConfig.INSTANCE.elyndra.shrineCooldownSeconds;
            case ASTRAEL -> WorldBossesConfig.INSTANCE.astrael.shrineCooldownSeconds;
        };

        int cooldownSeconds = Math.max(0, shrineCooldownSeconds);

        if (cooldownSeconds <= 0) {
            SHRINE_COOLDOWNS_UNTIL.remove(ritualKey(level, shrinePos));
            return;
        }

        SHRINE_COOLDOWNS_UNTIL.put(
                ritualKey(level, shrinePos),
            level.getGameTime() + (cooldownSeconds * 20L)
        );
    }

    /**
     * Config values below 1 become 1, so a ritual always lasts at least one second.
     */
    private static int ritualDurationSeconds(RitualBoss boss) {
        int ritualDurationSeconds = switch (boss) {
            case SYLVARON -> WorldBossesConfig.INSTANCE.sylvaron.ritualDurationSeconds;
            case AUREON -> WorldBossesConfig.INSTANCE.aureon.ritualDurationSeconds;
            case NEKHRAZ -> WorldBossesConfig.INSTANCE.nekhraz.ritualDurationSeconds;
            case VARKHUL -> WorldBossesConfig.INSTANCE.varkhul.ritualDurationSeconds;
            case MORVATH -> WorldBossesConfig.INSTANCE.morvath.ritualDurationSeconds;
            case ELYNDRA -> WorldBossesConfig.INSTANCE.elyndra.ritualDurationSeconds;
            case ASTRAEL -> WorldBossesConfig.INSTANCE.astrael.ritualDurationSeconds;
        };

        return Math.max(1, ritualDurationSeconds);
    }

    /**
     * Builds the key "dimension:x,y,z" from the dimension ResourceKey's toString form and the
     * block coordinates. Both maps use this key, so any level sharing a dimension key shares the
     * same entries.
     */
    private static String ritualKey(ServerLevel level, BlockPos shrinePos) {
        return level.dimension().toString()
                + ":"
            + shrinePos.getX()
                + ","
            + shrinePos.getY()
                + ","
            + shrinePos.getZ();
    }

    /**
     * Holds one ritual's fixed inputs and a mutable counter. tick updates the counter through
     * direct field access with ritual.tick++, because the tick() accessor only reads it.
     */
    private static final class ActiveRitual {
        private final ServerLevel level;
        private final BlockPos shrinePos;
        private final UUID playerId;
        private final RitualBoss boss;
        private final int durationTicks;

        /**
         * Starts at 0 and goes up by one each server tick while the ritual survives. When it
         * reaches durationTicks, the ritual resolves and is removed.
         */
        private int tick;

        private ActiveRitual(
                ServerLevel level,
                BlockPos shrinePos,
            UUID playerId,
                RitualBoss boss,
                int durationTicks
        ) {
            this.level = level;
            this.shrinePos = shrinePos;
             this.playerId = playerId;
            this.boss = boss;
            this.durationTicks = durationTicks;
        }

        private ServerLevel level() {
            return level;
        }

         private BlockPos shrinePos() {
            return shrinePos;
        }

        private UUID playerId() {
            return playerId;
        }

        private RitualBoss boss() {
            return boss;
        }

        private int durationTicks() {
            return durationTicks;
        }

        private int tick() {
           return tick;
        }
    }
}
