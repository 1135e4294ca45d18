/*
 * Handles use of the locator compass on the server side. A sneaking use advances the player's mode
 * within the modes the current dimension offers. A normal use asks ShrineWorldGenerator for the
 * nearest matching shrine, then sends one composed chat line and optional sound and particles,
 * each shaped by the shrine-locator config. The chosen mode is kept per player in a static map.
 * currentMode re-checks that stored mode against the dimension on every read, so a mode chosen
 * elsewhere falls back to NEAREST.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.server.ModMessages;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Shrine Locator Compass: reports the nearest shrine for the player's selected mode.
 * Sneak-use cycles through the shrine modes available in the current dimension.
 */
public class ShrineLocatorCompassItem extends Item {

    /**
     * The mode chosen by each player, keyed by UUID. It is held only in memory, so every player
     * starts at NEAREST again after a restart.
     */
    private static final Map<UUID, LocatorMode> PLAYER_MODES = new HashMap<>();

    public ShrineLocatorCompassItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        // The client reports success without doing anything; all lookups, messages and effects
        // happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }

        // When the recipe toggle for the compass is off, using it only prints a gray notice.
        if (!WorldBossesConfig.INSTANCE.recipes.shrineLocatorCompass) {
            player.sendSystemMessage(
                    Component.translatable("message.worldbosses.locator.disabled")
                            .withStyle(ChatFormatting.GRAY)
            );
            return InteractionResult.SUCCESS;
        }

        // If the locator section is missing from the loaded config, a default section is created
        // and stored back so later uses reuse it.
        WorldBossesConfig.ShrineLocatorConfig config = WorldBossesConfig.INSTANCE.shrineLocator;
        if (config == null) {
            config = new WorldBossesConfig.ShrineLocatorConfig();
            WorldBossesConfig.INSTANCE.shrineLocator = config;
        }

        // A sneaking use only changes the mode and never runs a search.
        if (user.isShiftKeyDown()) {
            cycleMode(serverLevel, player, config);
            return InteractionResult.SUCCESS;
        }

        LocatorMode mode = currentMode(serverLevel, player);
        Optional<ShrineWorldGenerator.ShrineLocationResult> result;
        // Boolean.TRUE.equals treats a null setting as false, so only an explicit true allows the
        // generator to create a predicted shrine instead of searching only known ones.
        if (Boolean.TRUE.equals(config.generatePredictedShrinesOnLocate)) {
            result = ShrineWorldGenerator.findOrCreateNearestShrine(
                    serverLevel,
                    player.blockPosition(),
                    mode.shrineTypeId(),
                    player
            );
        } else {
            result = ShrineWorldGenerator.findNearestShrine(
                    serverLevel,
                    player.blockPosition(),
                    mode.shrineTypeId()
            );
        }

        // NEAREST gets a generic "none found" line. The other modes name the mode in its own
        // color.
        if (result.isEmpty()) {
            if (mode == LocatorMode.NEAREST) {
                ModMessages.send(player, ModMessages.locatorMessages(),
                        Component.translatable("message.worldbosses.locator.none")
                                .withStyle(ChatFormatting.YELLOW)
                );
            } else {
                ModMessages.send(player, ModMessages.locatorMessages(),
                        Component.translatable("message.worldbosses.locator.none_mode",
                                Component.translatable(mode.translationKey()).withStyle(mode.color()))
                                .withStyle(ChatFormatting.YELLOW)
                );
            }
            return InteractionResult.SUCCESS;
        }

        ShrineWorldGenerator.ShrineLocationResult shrine = result.get();
        BlockPos target = shrine.pos();
        // The distance is a straight 3D distance truncated to an int. Example: offsets of 30 on X,
        // 0 on Y and 40 on Z give 50. The coordinates part shows only X and Z.
        int distance = (int) Math.sqrt(distanceSq(target, player.blockPosition()));

        MutableComponent message = Component.translatable("message.worldbosses.locator.focus")
                .withStyle(ChatFormatting.GOLD);

        // With showShrineType off, the message names a generic shrine in aqua instead of the
        // specific shrine in the result's color.
        if (config.showShrineType) {
            message = message.append(Component.translatable(shrineTranslationKey(shrine.shrineTypeId()))
                    .withStyle(shrine.color()));
        } else {
            message = message.append(Component.translatable("message.worldbosses.locator.generic_shrine")
                    .withStyle(ChatFormatting.AQUA));
        }

        if (config.showCoordinates) {
            message = message.append(Component.translatable("message.worldbosses.locator.coordinates", target.getX(), target.getZ())
                    .withStyle(ChatFormatting.GREEN));
        }

        if (config.showDistance) {
            message = message.append(Component.translatable("message.worldbosses.locator.distance", distance)
                    .withStyle(ChatFormatting.YELLOW));
        }

        // Show that this location is either already generated or only predicted.
        message = message.append(Component.translatable(shrine.generated()
                        ? "message.worldbosses.locator.generated"
                        : "message.worldbosses.locator.predicted")
                .withStyle(shrine.generated() ? ChatFormatting.GREEN : ChatFormatting.GRAY));

        // The mode suffix is left off for NEAREST because the search was not narrowed.
        if (mode != LocatorMode.NEAREST) {
            message = message.append(Component.translatable("message.worldbosses.locator.mode_suffix",
                            Component.translatable(mode.translationKey()))
                    .withStyle(ChatFormatting.GRAY));
        }

        ModMessages.send(player, ModMessages.locatorMessages(), message);

        // The pitch tells the two cases apart: 1.1 when the shrine is already generated and 0.85
        // when it is only predicted.
        if (config.playSound) {
            serverLevel.playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS,
                    0.8F,
                    shrine.generated() ? 1.1F : 0.85F
            );
        }

        if (config.spawnParticles) {
            serverLevel.sendParticles(
                    ParticleTypes.END_ROD,
                    player.getX(),
                    player.getY() + 1.2D,
                    player.getZ(),
                    24,
                    0.35D,
                    0.45D,
                    0.35D,
                    0.02D
            );
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * The next mode starts from the mode as resolved for this dimension, not the raw stored value.
     * It uses softer, higher-pitched and smaller effects than a locate.
     */
    private static void cycleMode(ServerLevel level, ServerPlayer player, WorldBossesConfig.ShrineLocatorConfig config) {
        LocatorMode current = currentMode(level, player);
        LocatorMode next = nextModeForDimension(level, current);
        PLAYER_MODES.put(player.getUUID(), next);

        ModMessages.send(player, ModMessages.locatorMessages(),
                Component.translatable("message.worldbosses.locator.mode_changed",
                        Component.translatable(next.translationKey()).withStyle(next.color()))
                        .withStyle(ChatFormatting.GOLD)
        );

        if (config.playSound) {
            level.playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS,
                    0.65F,
                    1.45F
            );
        }

        if (config.spawnParticles) {
            level.sendParticles(
                    ParticleTypes.END_ROD,
                    player.getX(),
                    player.getY() + 1.1D,
                    player.getZ(),
                    12,
                    0.25D,
                    0.35D,
                    0.25D,
                    0.01D
            );
        }
    }

    /**
     * The stored value is not overwritten on fallback. A player who set NETHER and is now in the
     * overworld reads NEAREST, but NETHER stays in the map.
     */
    private static LocatorMode currentMode(ServerLevel level, ServerPlayer player) {
        LocatorMode mode = PLAYER_MODES.getOrDefault(player.getUUID(), LocatorMode.NEAREST);
        return mode.isAvailableIn(level) ? mode : LocatorMode.NEAREST;
    }

    /**
     * Wraps around the dimension's list. Example: in the overworld, PRIMORDIAL sits at index 2,
     * and (2 + 1) % 3 = 0 gives NEAREST. A mode not found in the list restarts at the first entry.
     */
    private static LocatorMode nextModeForDimension(ServerLevel level, LocatorMode current) {
        LocatorMode[] modes = modesForDimension(level);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == current) {
                return modes[(i + 1) % modes.length];
            }
        }

        return modes.length > 0 ? modes[0] : LocatorMode.NEAREST;
    }

    /**
     * These lists must agree with LocatorMode.isAvailableIn. Each starts with NEAREST, and any
     * dimension other than the Nether and the End gets the overworld list.
     */
    private static LocatorMode[] modesForDimension(ServerLevel level) {
        if (level.dimension() == Level.NETHER) {
            return new LocatorMode[]{LocatorMode.NEAREST, LocatorMode.NETHER};
        }

        if (level.dimension() == Level.END) {
            return new LocatorMode[]{LocatorMode.NEAREST, LocatorMode.END};
        }

        return new LocatorMode[]{
                LocatorMode.NEAREST,
                LocatorMode.OVERWORLD,
                LocatorMode.PRIMORDIAL
        };
    }

    /**
     * Any id other than nether, end or primordial, including overworld, maps to the overworld
     * shrine name.
     */
    private static String shrineTranslationKey(String shrineTypeId) {
        return switch (shrineTypeId) {
            case "nether" -> "block.worldbosses.nether_shrine";
            case "end" -> "block.worldbosses.end_shrine";
            case "primordial" -> "block.worldbosses.primordial_nexus_shrine";
            default -> "block.worldbosses.overworld_shrine";
        };
    }

    /**
     * The squares are computed as doubles rather than ints.
     */
    private static double distanceSq(BlockPos a, BlockPos b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Each mode carries the shrine type id handed to ShrineWorldGenerator, a chat name key and a
     * display color. NEAREST carries no type id.
     */
    private enum LocatorMode {
        NEAREST(
                null,
                "message.worldbosses.locator.mode.nearest",
                ChatFormatting.AQUA
        ),
        OVERWORLD(
                "overworld",
                "message.worldbosses.locator.mode.overworld",
                ChatFormatting.GREEN
        ),
        NETHER(
                "nether",
                "message.worldbosses.locator.mode.nether",
                ChatFormatting.RED
        ),
        END(
                "end",
                "message.worldbosses.locator.mode.end",
                ChatFormatting.LIGHT_PURPLE
        ),
        PRIMORDIAL(
                "primordial",
                "message.worldbosses.locator.mode.primordial",
                ChatFormatting.GOLD
        );

        private final String shrineTypeId;
        private final String translationKey;
        private final ChatFormatting color;

        LocatorMode(String shrineTypeId, String translationKey, ChatFormatting color) {
            this.shrineTypeId = shrineTypeId;
            this.translationKey = translationKey;
            this.color = color;
        }

        public String shrineTypeId() {
            return shrineTypeId;
        }

        public String translationKey() {
            return translationKey;
        }

        public ChatFormatting color() {
            return color;
        }

        /**
         * NEAREST is valid everywhere. Any dimension that is neither the Nether nor the End,
         * custom ones included, accepts only OVERWORLD and PRIMORDIAL.
         */
        public boolean isAvailableIn(ServerLevel level) {
            if (this == NEAREST) {
                return true;
            }

            if (level.dimension() == Level.NETHER) {
                return this == NETHER;
            }

            if (level.dimension() == Level.END) {
                return this == END;
            }

            return this == OVERWORLD || this == PRIMORDIAL;
        }
    }
}
