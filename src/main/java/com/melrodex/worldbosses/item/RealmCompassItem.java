/*
 * A sneak-use on the server advances the player's mode through Mode in declaration order, wrapping
 * around, and stores it in a static map keyed by player UUID. A plain use inside the WORLDBREAKER
 * dimension starts a cooldown and asks the chunk generator for the nearest structure among the
 * mode's ids within 100 chunks. It then resolves the result to a centre block and messages its
 * label, coordinates and distance. Mode holds the searchable structure groups, while Target maps a
 * found structure back to a display label by its id path.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.server.ModMessages;
import com.melrodex.worldbosses.world.structure.BossAltarPiece;
import com.melrodex.worldbosses.world.structure.SentinelArenaPiece;
import com.melrodex.worldbosses.world.structure.WeaverIslandPiece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;

// Locates the nearest structure of the selected mode; sneaking cycles the mode.
// The result is reported in chat and traced with particles from the player's eyes.
public class RealmCompassItem extends Item {
    /**
     * Passed to findNearestMapStructure in chunks, not blocks.
     */
    private static final int SEARCH_RADIUS_CHUNKS = 100;
    /**
     * In ticks; it is applied only to real searches, not to mode changes or wrong-dimension uses.
     */
    private static final int COOLDOWN_TICKS = 40;

    /**
     * Static, so a player's mode is the same across every compass stack they hold. Players without
     * an entry get ALTARS.
     */
    private static final Map<UUID, Mode> PLAYER_MODES = new HashMap<>();

    public RealmCompassItem(Properties properties) {
        super(properties);
    }

    private enum Mode {
        /**
         * Structure ids are paths in the mod's namespace; grouped modes such as ALTARS search all
         * listed structures at once.
         */
        ALTARS("altars", ChatFormatting.GOLD, "shadow_altar", "dragon_altar", "sky_altar", "weaver_altar"),
        SHADOW_ALTAR("shadow_altar", ChatFormatting.DARK_PURPLE, "shadow_altar"),
        DRAGON_ALTAR("dragon_altar", ChatFormatting.GREEN, "dragon_altar"),
        SKY_ALTAR("sky_altar", ChatFormatting.AQUA, "sky_altar"),
        WEAVER_ALTAR("weaver_altar", ChatFormatting.DARK_PURPLE, "weaver_altar"),
        SENTINEL_ARENAS("sentinel_arenas", ChatFormatting.GRAY, "sentinel_arena_dark", "sentinel_arena_normal", "sentinel_arena_heaven"),
        VILLAGES("villages", ChatFormatting.YELLOW, "gnome_village", "nymph_village");

        private final String id;
        private final ChatFormatting color;
        private final String[] structureIds;

        Mode(String id, ChatFormatting color, String... structureIds) {
            this.id = id;
            this.color = color;
            this.structureIds = structureIds;
        }

        private String translationKey() {
            return "message.worldbosses.realm_compass.mode." + this.id;
        }

        /**
         * Ids with no registered structure are silently skipped, so the returned set can be
         * smaller than structureIds or even empty.
         */
        private HolderSet<Structure> structures(ServerLevel level) {
            Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
            List<Holder<Structure>> holders = new ArrayList<>();
            for (String id : this.structureIds) {
                registry.get(ResourceKey.create(Registries.STRUCTURE, WorldBosses.id(id))).ifPresent(holders::add);
            }
            return HolderSet.direct(holders);
        }
    }

    /**
     * Separate from Mode because labels are per found structure: the three sentinel arena variants
     * share one label.
     */
    private enum Target {
        SHADOW_ALTAR("shadow_altar", ChatFormatting.DARK_PURPLE),
        DRAGON_ALTAR("dragon_altar", ChatFormatting.GREEN),
        SKY_ALTAR("sky_altar", ChatFormatting.AQUA),
        WEAVER_ALTAR("weaver_altar", ChatFormatting.DARK_PURPLE),
        SENTINEL_ARENA("sentinel_arena", ChatFormatting.GRAY),
        GNOME_VILLAGE("gnome_village", ChatFormatting.YELLOW),
        NYMPH_VILLAGE("nymph_village", ChatFormatting.LIGHT_PURPLE);

        private final String id;
        private final ChatFormatting color;

        Target(String id, ChatFormatting color) {
            this.id = id;
            this.color = color;
        }

        private String translationKey() {
            return "message.worldbosses.realm_compass.target." + this.id;
        }

        /**
         * Matches by path prefix in declaration order, so "sentinel_arena_dark" starts with
         * "sentinel_arena" and maps to SENTINEL_ARENA. Any unmatched path, including the empty
         * string from an unkeyed holder, also falls back to SENTINEL_ARENA.
         */
        private static Target of(Holder<Structure> structure) {
            String path = structure.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
            for (Target target : values()) {
                if (path.startsWith(target.id)) {
                    return target;
                }
            }
            return SENTINEL_ARENA;
        }
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        // The client returns SUCCESS without acting; all logic runs on the server.
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }

        if (user.isShiftKeyDown()) {
            // From VILLAGES (ordinal 6 of 7 modes), (6 + 1) % 7 = 0 wraps back to ALTARS.
            Mode next = Mode.values()[(mode(player).ordinal() + 1) % Mode.values().length];
            PLAYER_MODES.put(player.getUUID(), next);
            ModMessages.send(player, ModMessages.locatorMessages(), Component.translatable(
                    "message.worldbosses.realm_compass.mode_changed",
                    Component.translatable(next.translationKey()).withStyle(next.color)
            ).withStyle(ChatFormatting.GOLD));
            serverLevel.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.65F, 1.45F);
            return InteractionResult.SUCCESS;
        }

        // Outside the dimension the use fails with an overlay message and no cooldown.
        if (level.dimension() != ModDimensions.WORLDBREAKER) {
            player.sendOverlayMessage(Component.translatable("message.worldbosses.realm_compass.wrong_dimension")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        Mode mode = mode(player);
        // The cooldown is set before searching, so a search that finds nothing still costs it.
        player.getCooldowns().addCooldown(player.getItemInHand(hand), COOLDOWN_TICKS);

        // The false argument means structures that were already found are not skipped. The result
        // is a position and structure holder pair, or null when nothing is within range.
        var found = serverLevel.getChunkSource().getGenerator().findNearestMapStructure(
                serverLevel, mode.structures(serverLevel), player.blockPosition(), SEARCH_RADIUS_CHUNKS, false);
        if (found == null) {
            ModMessages.send(player, ModMessages.locatorMessages(), Component.translatable(
                    "message.worldbosses.realm_compass.none",
                    Component.translatable(mode.translationKey()).withStyle(mode.color)
            ).withStyle(ChatFormatting.YELLOW));
            return InteractionResult.SUCCESS;
        }

        BlockPos target = center(serverLevel, found.getFirst(), found.getSecond().value());
        Target kind = Target.of(found.getSecond());
        // Straight-line distance in blocks including height, truncated; for example, offsets of 30
        // and 40 blocks with no height change give 50.
        int distance = (int) Math.sqrt(target.distSqr(player.blockPosition()));
        ModMessages.send(player, ModMessages.locatorMessages(), Component.translatable(
                "message.worldbosses.realm_compass.found",
                Component.translatable(kind.translationKey()).withStyle(kind.color),
                Component.translatable("message.worldbosses.realm_compass.coordinates",
                        target.getX(), target.getY(), target.getZ()).withStyle(ChatFormatting.GREEN),
                Component.literal(String.valueOf(distance)).withStyle(ChatFormatting.YELLOW)
        ).withStyle(ChatFormatting.GOLD));
        serverLevel.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        traceTowards(serverLevel, player, target);
        return InteractionResult.SUCCESS;
    }

    private static Mode mode(ServerPlayer player) {
        return PLAYER_MODES.getOrDefault(player.getUUID(), Mode.ALTARS);
    }

    // Resolves the located position to the structure's centre: the first piece's
    // own centre for known piece types, otherwise the start's bounding box centre.
    private static BlockPos center(ServerLevel level, BlockPos located, Structure structure) {
        // Shifting by 4 turns block coordinates into chunk coordinates; asking only for
        // STRUCTURE_STARTS status is enough to read the structure start.
        ChunkAccess chunk = level.getChunk(located.getX() >> 4, located.getZ() >> 4, ChunkStatus.STRUCTURE_STARTS);
        StructureStart start = chunk.getStartForStructure(structure);
        // Falls back to the generator's located position when no usable start exists in that
        // chunk.
        if (start == null || !start.isValid() || start.getPieces().isEmpty()) {
            return located;
        }
        StructurePiece piece = start.getPieces().getFirst();
        if (piece instanceof BossAltarPiece altar) {
            return altar.center();
        }
        if (piece instanceof SentinelArenaPiece arena) {
            return arena.center();
        }
        if (piece instanceof WeaverIslandPiece island) {
            return island.center();
        }
        return start.getBoundingBox().getCenter();
    }

    private static void traceTowards(ServerLevel level, ServerPlayer player, BlockPos target) {
        // The particle line starts 0.3 blocks below eye level.
        Vec3 from = player.getEyePosition().subtract(0.0D, 0.3D, 0.0D);
        Vec3 direction = Vec3.atCenterOf(target).subtract(from);
        // Skips the trace when the target is practically at the start point, where normalizing a
        // near-zero vector is meaningless.
        if (direction.lengthSqr() < 0.0001D) {
            return;
        }
        direction = direction.normalize();
        // Fifteen particles at half-block steps, from 1 to 8 blocks along the direction. They are
        // sent only to this player, with long-distance display forced, a count of 1, and no spread
        // or speed.
        for (int i = 2; i <= 16; i++) {
            Vec3 point = from.add(direction.scale(i * 0.5D));
            level.sendParticles(player, ParticleTypes.END_ROD, true, false,
                    point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
