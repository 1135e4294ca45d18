/*
 * Builds boss shrine structures in the world around online players and lets other code find or
 * force-create the nearest one. On a timer, each player's loaded chunks are matched against a
 * per-kind grid of regions; each region has one seed-derived candidate chunk, and a shrine is
 * built there once terrain and nearby blocks pass the checks. A failed placement moves the region
 * to its next candidate, up to a capped number of attempts. Static maps hold the processed-chunk
 * history, each player's last scan position, known shrine positions and per-region attempt state;
 * the last two are saved to a JSON file in the world's data folder, and all of them are reset when
 * a different server instance starts ticking. The locator methods mix known shrines with predicted
 * candidates and may place a shrine on request.
 */
package com.melrodex.worldbosses.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.server.ModMessages;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Every member is static, so all callers share the maps and counters below; the private
 * constructor keeps the class from being instantiated.
 */
public final class ShrineWorldGenerator {
    /**
     * Only the client-update flag is passed, so every setBlock in this class sends the change to
     * clients without also requesting neighbor updates through this flag.
     */
    private static final int PLACEMENT_FLAGS = Block.UPDATE_CLIENTS;
    /**
     * Bound on the in-memory processed-chunk history. Once it is exceeded, markChunkProcessed
     * drops the oldest keys, and those chunks are looked at again on a later scan; resolved
     * regions then return early from processRegion.
     */
    private static final int MAX_PROCESSED_CHUNKS = 65536;
    /**
     * pickSafeTerrain runs isAreaSafe on at most this many terrain candidates per pass, taken in
     * score order, so only the 12 best-ranked spots are tested.
     */
    private static final int MAX_SAFETY_CHECKS_PER_PASS = 12;
    /**
     * Horizontal half-width, in blocks, of the shrine-block scans. It is also added to the
     * loaded-area radius and to the known-shrine search radius in attemptPlacement.
     */
    private static final int EXISTING_SHRINE_SCAN_RADIUS = 24;
    /**
     * Number of FAILED placements findOrCreateNearestShrine accepts before it falls back to a
     * plain lookup.
     */
    private static final int MAX_LOCATOR_PLACEMENT_TRIES = 4;
    /**
     * Maximum number of blocks findSurface walks down from the heightmap top through air, logs,
     * leaves and replaceable blocks.
     */
    private static final int MAX_SURFACE_DESCENT = 48;

    private static final String DATA_FILE_NAME = "worldbosses_shrines.json";
    /**
     * Pretty printing keeps the saved shrine file human-readable; the same instance reads and
     * writes ShrineData.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keys have the form dimension:chunkX:chunkZ. The set answers membership checks, and the deque
     * below records insertion order so markChunkProcessed can evict the oldest keys first.
     */
    private static final Set<String> PROCESSED_CHUNKS = new HashSet<>();
    private static final ArrayDeque<String> PROCESSED_CHUNK_ORDER = new ArrayDeque<>();
    /**
     * Maps each player's UUID to the dimension and chunk of their last complete scan. Entries for
     * players who are no longer online are pruned on each check.
     */
    private static final Map<UUID, PlayerScanState> LAST_PLAYER_SCANS = new HashMap<>();
    /**
     * Keyed by knownKey (dimension, kind and exact position). Persisted to the data file and
     * pruned by findNearestKnownShrine when a loaded position no longer holds the matching block.
     */
    private static final Map<String, KnownShrine> KNOWN_SHRINES = new HashMap<>();
    /**
     * Keyed by regionKey. Records how many candidates a region has used and whether it got a
     * shrine. Persisted so regions stay resolved across restarts.
     */
    private static final Map<String, RegionState> REGION_STATES = new HashMap<>();

    /**
     * Identifies which server the static state belongs to; ensureServerState compares against it
     * by reference.
     */
    private static MinecraftServer activeServer;
    private static Path dataFile;
    /**
     * Set by every change to KNOWN_SHRINES or REGION_STATES and cleared by saveIfDirty.
     */
    private static boolean dataDirty;
    /**
     * Counts only the ticks that pass the enabled check, and is reset to zero for each new server.
     */
    private static int tickCounter;

    private ShrineWorldGenerator() {
    }

    public static void register() {
        // tick runs at the end of every server tick once this is called.
        ServerTickEvents.END_SERVER_TICK.register(ShrineWorldGenerator::tick);
        WorldBosses.LOGGER.info("Registered World Bosses shrine world generation.");
    }

    private static void tick(MinecraftServer server) {
        // Runs before the enabled check, so a new server's saved data is loaded even while
        // generation is turned off and the lookup methods still see it.
        ensureServerState(server);
        try {
            WorldBossesConfig.WorldGenerationConfig config = WorldBossesConfig.INSTANCE.worldGeneration;
            if (config == null || !config.enabled) {
                return;
            }

            // The interval is floored at 20 ticks. Example: checkIntervalTicks 5 gives a pass
            // every 20th counted tick, and 100 gives one every 100th.
            tickCounter++;
            if (tickCounter % Math.max(20, config.checkIntervalTicks) != 0) {
                return;
            }

            // Removing offline players makes a reconnecting player get scanned afresh and keeps
            // the map from growing with past players.
            LAST_PLAYER_SCANS.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Players whose level is not a ServerLevel are skipped.
                if (player.level() instanceof ServerLevel level) {
                    generateAroundPlayer(level, player, config);
                }
            }
        } finally {
            // Runs on every tick, including the early returns and any exception from generation,
            // so changes made here or by the public methods are written out promptly.
            saveIfDirty();
        }
    }

    // Resets all cached state and reloads saved shrine data whenever a different server instance starts ticking.
    private static void ensureServerState(MinecraftServer server) {
        // A null server is ignored, and the same instance keeps its state; only a new instance
        // triggers the reset.
        if (server == null || activeServer == server) {
            return;
        }

        // Pending changes for the previous server are written to its file before dataFile is
        // pointed at the new world.
        saveIfDirty();
        PROCESSED_CHUNKS.clear();
        PROCESSED_CHUNK_ORDER.clear();
        LAST_PLAYER_SCANS.clear();
        KNOWN_SHRINES.clear();
        REGION_STATES.clear();
        tickCounter = 0;
        activeServer = server;
        // Resolves to data/worldbosses_shrines.json under the world's root folder.
        dataFile = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve(DATA_FILE_NAME);
        // Fills the just-cleared shrine and region maps. If the file is absent or unreadable they
        // stay empty.
        loadData();
    }

    /**
     * Visits every chunk in a square around the player and, for each chunk not yet processed, runs
     * processRegion for each kind enabled in that dimension. A chunk is marked processed only when
     * all of its region calls are finished.
     */
    private static void generateAroundPlayer(
            ServerLevel level,
            ServerPlayer player,
            WorldBossesConfig.WorldGenerationConfig config
    ) {
        // floorDiv keeps negative coordinates correct: block x -1 is in chunk -1, and block x 15
        // is in chunk 0.
        int centerChunkX = blockToChunk(player.blockPosition().getX());
        int centerChunkZ = blockToChunk(player.blockPosition().getZ());
        String dimensionKey = dimensionKey(level);
        PlayerScanState previous = LAST_PLAYER_SCANS.get(player.getUUID());
        // Each player is scanned again after changing chunk or dimension, after failRegion clears
        // the scan history, or while an earlier scan of the area was left incomplete.
        if (previous != null
                && previous.dimensionKey().equals(dimensionKey)
                && previous.chunkX() == centerChunkX
                && previous.chunkZ() == centerChunkZ) {
            return;
        }

        // Stored before the loop so a complete pass counts as done; if anything was left
        // unfinished, the entry is removed again at the end.
        LAST_PLAYER_SCANS.put(
                player.getUUID(),
                new PlayerScanState(dimensionKey, centerChunkX, centerChunkZ)
        );

        // Clamped to 1..12 chunks. Example: a configured radius of 4 covers a 9 by 9 square of 81
        // chunks, and 20 is cut to 12, covering 625 chunks.
        int radius = Math.min(12, Math.max(1, config.playerChunkRadius));
        boolean complete = true;
        for (int chunkX = centerChunkX - radius; chunkX <= centerChunkX + radius; chunkX++) {
            for (int chunkZ = centerChunkZ - radius; chunkZ <= centerChunkZ + radius; chunkZ++) {
                // Unloaded chunks are neither processed nor marked, so they are retried once
                // loaded.
                if (!isChunkLoaded(level, chunkX, chunkZ)) {
                    complete = false;
                    continue;
                }

                String chunkKey = chunkKey(level, chunkX, chunkZ);
                if (PROCESSED_CHUNKS.contains(chunkKey)) {
                    continue;
                }

                // Stays true only if every region call returns true. A chunk in a dimension with
                // no enabled kinds is marked processed straight away.
                boolean finished = true;
                // The overworld hosts two kinds, each on its own grid with its own spacing and
                // salt.
                if (level.dimension() == Level.OVERWORLD) {
                    if (config.generateOverworldShrines) {
                        finished &= processRegion(
                                level,
                                chunkX,
                                chunkZ,
                                ShrineKind.OVERWORLD,
                                config.overworldShrine,
                                config,
                                player
                        );
                    }
                    if (config.generatePrimordialNexusShrines) {
                        finished &= processRegion(
                                level,
                                chunkX,
                                chunkZ,
                                ShrineKind.PRIMORDIAL,
                                config.primordialNexusShrine,
                                config,
                                player
                        );
                    }
                } else if (level.dimension() == Level.NETHER && config.generateNetherShrines) {
                    finished &= processRegion(level, chunkX, chunkZ, ShrineKind.NETHER, config.netherShrine, config, player);
                } else if (level.dimension() == Level.END && config.generateEndShrines) {
                    finished &= processRegion(level, chunkX, chunkZ, ShrineKind.END, config.endShrine, config, player);
                }

                if (finished) {
                    markChunkProcessed(chunkKey);
                } else {
                    complete = false;
                }
            }
        }

        // Clearing the scan state makes the next check rescan this player even if they stay in the
        // same chunk.
        if (!complete) {
            LAST_PLAYER_SCANS.remove(player.getUUID());
        }
    }

    // Records a chunk as processed, evicting the oldest entries once the bounded history is full.
    private static boolean markChunkProcessed(String chunkKey) {
        if (!PROCESSED_CHUNKS.add(chunkKey)) {
            return false;
        }

        PROCESSED_CHUNK_ORDER.addLast(chunkKey);
        while (PROCESSED_CHUNK_ORDER.size() > MAX_PROCESSED_CHUNKS) {
            PROCESSED_CHUNKS.remove(PROCESSED_CHUNK_ORDER.removeFirst());
        }
        return true;
    }

    /**
     * Returns true when this chunk needs no further work for this kind: there is no usable entry,
     * the region is resolved, the chunk is not the region's current candidate, or the placement
     * attempt ended in any outcome except RETRY_LATER.
     */
    private static boolean processRegion(
            ServerLevel level,
            int chunkX,
            int chunkZ,
            ShrineKind kind,
            WorldBossesConfig.ShrineGenerationEntry entry,
            WorldBossesConfig.WorldGenerationConfig config,
            ServerPlayer player
    ) {
        if (entry == null || entry.spacingChunks <= 0) {
            return true;
        }

        // floorDiv maps chunks to grid cells. Example: with spacing 32, chunks 0..31 are in cell 0
        // and chunk -1 is in cell -1.
        int gridX = Math.floorDiv(chunkX, entry.spacingChunks);
        int gridZ = Math.floorDiv(chunkZ, entry.spacingChunks);
        RegionState state = REGION_STATES.get(regionKey(level, kind, entry, gridX, gridZ));
        if (state != null && state.isResolved(maxAttempts(config))) {
            return true;
        }

        // The number of failed attempts selects which of the region's successive candidates is
        // current.
        int attempt = state == null ? 0 : state.attempts;
        Candidate candidate = candidateForGrid(level, gridX, gridZ, entry.spacingChunks, entry.salt, kind, attempt);
        // Only the candidate chunk triggers placement; every other chunk in the cell counts as
        // finished for this kind.
        if (candidate.chunkX() != chunkX || candidate.chunkZ() != chunkZ) {
            return true;
        }

        // FAILED counts as finished because failRegion has already re-queued the next candidate's
        // chunk; only RETRY_LATER leaves this chunk unprocessed.
        return attemptPlacement(level, candidate, config, player, false).outcome() != PlacementOutcome.RETRY_LATER;
    }

    /**
     * Checks in order: the config is enabled, the surrounding area is loaded, there is no shrine
     * of this kind nearby, usable terrain exists, and no other shrine is near the chosen spot.
     * Then it builds the structure. Each exit records the result in the region state except
     * RETRY_LATER and the config check.
     */
    private static PlacementResult attemptPlacement(
            ServerLevel level,
            Candidate candidate,
            WorldBossesConfig.WorldGenerationConfig config,
            ServerPlayer player,
            boolean locatorRequest
    ) {
        // Returns without touching region state, so a disabled config never uses up a region's
        // attempts.
        if (config == null || !config.enabled) {
            return new PlacementResult(PlacementOutcome.FAILED, null);
        }

        ShrineKind kind = candidate.kind();
        // The larger of the configured clear radius and the kind's own radius, capped at 16.
        // Example: a config value of 4 gives 6 for OVERWORLD and 8 for PRIMORDIAL; a config value
        // of 20 gives 16.
        int placementRadius = Math.min(16, Math.max(config.shrineClearRadius, kind.structureRadius()));
        int placementHeight = Math.min(24, Math.max(config.shrineClearHeight, kind.clearHeight()));
        // The strict radius is clamped to 0..32. The fallback radius is at least the strict one
        // and at most 48, and it is 0 when terrain stabilization is off.
        int strictSearchRadius = clamp(config.shrineTerrainSearchRadius, 0, 32);
        int fallbackSearchRadius = config.stabilizeShrineTerrain
                ? clamp(config.fallbackShrineTerrainSearchRadius, strictSearchRadius, 48)
                : 0;
        int searchRadius = Math.max(strictSearchRadius, fallbackSearchRadius);
        // Every block the terrain search, the structure and the shrine scans may read must be
        // loaded. Example: a strict radius of 8, a fallback of 24 and a placement radius of 6 need
        // 24 + 24 + 1 = 49 blocks around the candidate centre.
        int requiredLoadedRadius = searchRadius + Math.max(placementRadius, EXISTING_SHRINE_SCAN_RADIUS) + 1;
        // Nothing is recorded here, so the same candidate is tried again once the chunks around it
        // load.
        if (!isAreaLoaded(level, candidate.blockX(), candidate.blockZ(), requiredLoadedRadius)) {
            return new PlacementResult(PlacementOutcome.RETRY_LATER, null);
        }

        String regionKey = regionKey(level, candidate);
        // Shared by the existing-shrine probe and every terrain pass of this attempt, so each
        // column's surface is computed at most once.
        Map<Long, Integer> surfaceCache = new HashMap<>();

        BlockPos existing = findExistingShrine(level, candidate, searchRadius + EXISTING_SHRINE_SCAN_RADIUS, surfaceCache);
        if (existing != null) {
            // A matching shrine already standing near the candidate resolves the region without
            // building anything.
            rememberShrine(level, existing, kind, true);
            markRegionPlaced(regionKey);
            return new PlacementResult(PlacementOutcome.EXISTING, existing);
        }

        BlockPos surface = findPlacementSurface(
                level,
                candidate,
                config,
                placementRadius,
                placementHeight,
                strictSearchRadius,
                fallbackSearchRadius,
                surfaceCache
        );
        if (surface == null) {
            return failRegion(level, candidate, config, "no usable terrain");
        }

        // Unlike the probe above, this scan has no kind filter, so a shrine of any kind near the
        // chosen spot is found.
        BlockPos nearbyShrine = scanForShrineBlocks(level, surface, EXISTING_SHRINE_SCAN_RADIUS, null);
        if (nearbyShrine != null) {
            // A shrine of the same kind is adopted as this region's shrine; a different kind makes
            // the spot unusable and counts as a failed attempt.
            if (kindFromBlock(level.getBlockState(nearbyShrine).getBlock()) == kind) {
                rememberShrine(level, nearbyShrine, kind, true);
                markRegionPlaced(regionKey);
                return new PlacementResult(PlacementOutcome.EXISTING, nearbyShrine);
            }
            return failRegion(level, candidate, config, "too close to another shrine");
        }

        // The structure is built before the shrine is recorded and the region is marked, so both
        // entries refer to a position that now holds the shrine block.
        placeShrine(level, surface, kind, placementRadius, placementHeight, config);
        rememberShrine(level, surface, kind, true);
        markRegionPlaced(regionKey);

        // The chat notice is sent only when a player is given and world-generation messages are
        // enabled in the message config.
        if (player != null
                && WorldBossesConfig.INSTANCE.messages != null
                && WorldBossesConfig.INSTANCE.messages.worldGenerationMessages) {
            ModMessages.send(
                    player,
                    ModMessages.worldGenerationMessages(),
                    Component.literal("A " + kind.displayName() + " has awakened nearby.")
                            .withStyle(kind.color())
            );
        }

        WorldBosses.LOGGER.info(
                "Generated {}{} at {} {} {} in {}",
                kind.displayName(),
                locatorRequest ? " on locator request" : "",
                surface.getX(),
                surface.getY(),
                surface.getZ(),
                level.dimension()
        );

        return new PlacementResult(PlacementOutcome.PLACED, surface);
    }

    // Counts a failed attempt for the region and, if attempts remain, re-queues the chunk of the next candidate.
    private static PlacementResult failRegion(
            ServerLevel level,
            Candidate candidate,
            WorldBossesConfig.WorldGenerationConfig config,
            String reason
    ) {
        // Creates the region state on first failure. Math.max keeps the count from going down if
        // an older candidate index fails again. Example: attempt 1 failing sets attempts to 2.
        RegionState state = REGION_STATES.computeIfAbsent(regionKey(level, candidate), ignored -> new RegionState());
        state.attempts = Math.max(state.attempts, candidate.attempt() + 1);
        dataDirty = true;

        // The next candidate uses the new attempts value as its index, which matches what
        // processRegion and collectPredictedCandidates compute for this region from now on.
        if (state.attempts < maxAttempts(config)) {
            Candidate next = candidateForGrid(
                    level,
                    candidate.gridX(),
                    candidate.gridZ(),
                    candidate.spacing(),
                    candidate.salt(),
                    candidate.kind(),
                    state.attempts
            );
            // Removing the next candidate's chunk from the processed set lets a later scan visit
            // it even if it was already processed.
            PROCESSED_CHUNKS.remove(chunkKey(level, next.chunkX(), next.chunkZ()));
            // Clearing every player's scan state forces all players to be rescanned on the next
            // check, so the new candidate is reached without anyone moving.
            LAST_PLAYER_SCANS.clear();
            WorldBosses.LOGGER.info(
                    "Could not place {} at {} {} in {} ({}). Trying candidate {} at {} {} next.",
                    candidate.kind().displayName(),
                    candidate.blockX(),
                    candidate.blockZ(),
                    level.dimension(),
                    reason,
                    state.attempts,
                    next.blockX(),
                    next.blockZ()
            );
        } else {
            WorldBosses.LOGGER.info(
                    "No {} could be placed in shrine region {} {} of {} after {} attempts (last: {}).",
                    candidate.kind().displayName(),
                    candidate.gridX(),
                    candidate.gridZ(),
                    level.dimension(),
                    state.attempts,
                    reason
            );
        }

        // Both branches report FAILED; they differ only in whether another candidate remains.
        return new PlacementResult(PlacementOutcome.FAILED, null);
    }

    private static void markRegionPlaced(String regionKey) {
        // dataDirty is set only when placed actually changes, so repeated calls do not cause extra
        // saves.
        RegionState state = REGION_STATES.computeIfAbsent(regionKey, ignored -> new RegionState());
        if (!state.placed) {
            state.placed = true;
            dataDirty = true;
        }
    }

    /**
     * Entry point for shrine blocks placed by other code. A position whose block is not one of the
     * four shrine blocks is ignored, and the rest are recorded as not generated. ensureServerState
     * runs first because this may be called before the first tick.
     */
    public static void rememberShrine(ServerLevel level, BlockPos pos) {
        ShrineKind kind = kindFromBlock(level.getBlockState(pos).getBlock());
        if (kind != null) {
            ensureServerState(level.getServer());
            rememberShrine(level, pos, kind, false);
        }
    }

    // A generated entry is never downgraded to a non-generated one.
    private static void rememberShrine(ServerLevel level, BlockPos pos, ShrineKind kind, boolean generated) {
        if (kind == null) {
            return;
        }

        String key = knownKey(level, pos, kind);
        KnownShrine current = KNOWN_SHRINES.get(key);
        // Keeps the current entry when it is already generated or when the new one is not
        // generated. Example: a non-generated entry at the same key is replaced by a generated
        // one, but never the other way round.
        if (current != null && (current.generated() || !generated)) {
            return;
        }

        // immutable() stores a fixed copy, so a mutable BlockPos passed in cannot change the key's
        // position later.
        KNOWN_SHRINES.put(key, new KnownShrine(dimensionKey(level), pos.immutable(), kind, generated));
        dataDirty = true;
    }

    /**
     * True only when the block at pos is a shrine block and a generated entry of that same kind
     * exists at exactly that position.
     */
    public static boolean isGeneratedShrine(ServerLevel level, BlockPos pos) {
        ShrineKind kind = kindFromBlock(level.getBlockState(pos).getBlock());
        if (kind == null) {
            return false;
        }

        ensureServerState(level.getServer());
        KnownShrine shrine = KNOWN_SHRINES.get(knownKey(level, pos, kind));
        return shrine != null && shrine.generated();
    }

    public static Optional<ShrineLocationResult> findNearestShrine(ServerLevel level, BlockPos origin) {
        // A null type id means no kind filter.
        return findNearestShrine(level, origin, null);
    }

    /**
     * Returns the nearer of the nearest known shrine and the nearest predicted candidate, by
     * horizontal distance. Nothing is placed; predicted results carry the origin's Y and a false
     * last flag.
     */
    public static Optional<ShrineLocationResult> findNearestShrine(ServerLevel level, BlockPos origin, String shrineTypeId) {
        ensureServerState(level.getServer());

        WorldBossesConfig.ShrineLocatorConfig locator = WorldBossesConfig.INSTANCE.shrineLocator;
        // Without a locator config the radius is 4096 blocks; otherwise the configured value with
        // a floor of 128.
        int radius = locator == null ? 4096 : Math.max(128, locator.locateRadiusBlocks);
        boolean includePredicted = locator == null || locator.includePredictedWorldgenCandidates;
        // An unrecognised or blank id also yields null, which searches all kinds.
        ShrineKind kindFilter = kindFromTypeId(shrineTypeId);

        Optional<ShrineLocationResult> known = findNearestKnownShrine(level, origin, radius, kindFilter);
        Optional<ShrineLocationResult> predicted = includePredicted
                ? findNearestPredictedShrine(level, origin, radius, kindFilter)
                : Optional.empty();

        if (known.isPresent() && predicted.isPresent()) {
            double knownDistance = distanceSq2D(origin.getX(), origin.getZ(), known.get().pos().getX(), known.get().pos().getZ());
            double predictedDistance = distanceSq2D(origin.getX(), origin.getZ(), predicted.get().pos().getX(), predicted.get().pos().getZ());
            // On equal distance the known shrine wins.
            return knownDistance <= predictedDistance ? known : predicted;
        }

        return known.isPresent() ? known : predicted;
    }

    /**
     * Walks predicted candidates nearest first and tries to place a shrine at each one that is
     * closer than the nearest known shrine. Returns on the first placement or match, on the first
     * unloaded candidate, or after four failures. Any region state changes from the attempts are
     * saved in the finally block.
     */
    public static Optional<ShrineLocationResult> findOrCreateNearestShrine(
            ServerLevel level,
            BlockPos origin,
            String shrineTypeId,
            ServerPlayer player
    ) {
        ensureServerState(level.getServer());
        try {
            WorldBossesConfig.ShrineLocatorConfig locator = WorldBossesConfig.INSTANCE.shrineLocator;
            int radius = locator == null ? 4096 : Math.max(128, locator.locateRadiusBlocks);
            boolean includePredicted = locator == null || locator.includePredictedWorldgenCandidates;
            ShrineKind kindFilter = kindFromTypeId(shrineTypeId);
            Optional<ShrineLocationResult> known = findNearestKnownShrine(level, origin, radius, kindFilter);
            if (!includePredicted) {
                // With predictions off this never places anything and behaves like the known-only
                // lookup.
                return known;
            }

            // When no known shrine exists, Double.MAX_VALUE lets every candidate be tried.
            double knownDistance = known
                    .map(result -> distanceSq2D(origin.getX(), origin.getZ(), result.pos().getX(), result.pos().getZ()))
                    .orElse(Double.MAX_VALUE);
            List<Candidate> candidates = collectPredictedCandidates(level, origin, radius, kindFilter);
            candidates.sort(Comparator.comparingDouble(candidate -> distanceSq2D(origin.getX(), origin.getZ(), candidate.blockX(), candidate.blockZ())));

            int placementTries = 0;
            for (Candidate candidate : candidates) {
                // Candidates are sorted, so once one is no closer than the known shrine, none of
                // the rest can be.
                if (distanceSq2D(origin.getX(), origin.getZ(), candidate.blockX(), candidate.blockZ()) >= knownDistance) {
                    return known;
                }

                // Uses the world-generation config; if that is null or disabled the attempt
                // returns FAILED and counts toward the try limit.
                PlacementResult result = attemptPlacement(level, candidate, WorldBossesConfig.INSTANCE.worldGeneration, player, true);
                switch (result.outcome()) {
                    case PLACED, EXISTING -> {
                        // The kind is read back from the block at the returned position, which may
                        // come from the terrain search or from an existing shrine rather than the
                        // candidate centre.
                        ShrineLocationResult located = resultFor(kindFromBlock(level.getBlockState(result.pos()).getBlock()), result.pos(), true);
                        // The placed or found shrine can lie away from the candidate centre, so it
                        // is returned only if it still beats the known distance.
                        if (distanceSq2D(origin.getX(), origin.getZ(), result.pos().getX(), result.pos().getZ()) < knownDistance) {
                            return Optional.of(located);
                        }
                        return known;
                    }
                    case FAILED -> {
                        placementTries++;
                        if (placementTries >= MAX_LOCATOR_PLACEMENT_TRIES) {
                            // After the fourth failure the plain lookup runs again; failRegion has
                            // already advanced those regions, so their new candidates are the ones
                            // predicted.
                            return findNearestShrine(level, origin, shrineTypeId);
                        }
                    }
                    case RETRY_LATER -> {
                        // An unloaded area ends the search with the candidate's predicted
                        // position, at the origin's Y and with the last flag false.
                        return Optional.of(resultFor(candidate.kind(), new BlockPos(candidate.blockX(), origin.getY(), candidate.blockZ()), false));
                    }
                }
            }

            return known;
        } finally {
            saveIfDirty();
        }
    }

    /**
     * Unlike findNearestKnownShrine, this uses full 3D distance, ignores kind and does not check
     * that the block is still there. With equal distances, the first entry in map iteration order
     * wins.
     */
    public static Optional<BlockPos> findNearestKnownShrinePosition(ServerLevel level, BlockPos origin, int radius) {
        ensureServerState(level.getServer());
        int radiusSq = radius * radius;
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        String dimensionKey = dimensionKey(level);

        for (KnownShrine shrine : KNOWN_SHRINES.values()) {
            if (!shrine.dimensionKey().equals(dimensionKey)) {
                continue;
            }

            double distance = shrine.pos().distSqr(origin);
            if (distance <= radiusSq && distance < bestDistance) {
                bestDistance = distance;
                best = shrine.pos();
            }
        }

        return Optional.ofNullable(best);
    }

    // Shrines in unloaded chunks are trusted; loaded ones whose block is gone are dropped as stale.
    private static Optional<ShrineLocationResult> findNearestKnownShrine(
            ServerLevel level,
            BlockPos origin,
            int radius,
            ShrineKind kindFilter
    ) {
        String dimensionKey = dimensionKey(level);
        // Computed in double so large radii do not overflow int.
        double radiusSq = (double) radius * radius;
        List<String> staleKeys = new ArrayList<>();

        Optional<ShrineLocationResult> result = KNOWN_SHRINES.entrySet().stream()
                .filter(entry -> entry.getValue().dimensionKey().equals(dimensionKey))
                .filter(entry -> kindFilter == null || entry.getValue().kind() == kindFilter)
                .filter(entry -> distanceSq2D(origin.getX(), origin.getZ(), entry.getValue().pos().getX(), entry.getValue().pos().getZ()) <= radiusSq)
                .filter(entry -> {
                    KnownShrine shrine = entry.getValue();
                    if (!level.hasChunkAt(shrine.pos())) {
                        return true;
                    }
                    if (kindFromBlock(level.getBlockState(shrine.pos()).getBlock()) == shrine.kind()) {
                        return true;
                    }
                    // Keys are collected here and removed after the stream, because removing from
                    // a HashMap while streaming over it would throw
                    // ConcurrentModificationException.
                    staleKeys.add(entry.getKey());
                    return false;
                })
                .min(Comparator.comparingDouble(entry -> distanceSq2D(
                        origin.getX(),
                        origin.getZ(),
                        entry.getValue().pos().getX(),
                        entry.getValue().pos().getZ()
                )))
                .map(entry -> resultFor(entry.getValue().kind(), entry.getValue().pos(), true));

        if (!staleKeys.isEmpty()) {
            staleKeys.forEach(KNOWN_SHRINES::remove);
            dataDirty = true;
        }

        return result;
    }

    /**
     * Picks the closest predicted candidate. Its Y is the origin's, since predictions have no
     * terrain height.
     */
    private static Optional<ShrineLocationResult> findNearestPredictedShrine(
            ServerLevel level,
            BlockPos origin,
            int radius,
            ShrineKind kindFilter
    ) {
        return collectPredictedCandidates(level, origin, radius, kindFilter).stream()
                .min(Comparator.comparingDouble(candidate -> distanceSq2D(origin.getX(), origin.getZ(), candidate.blockX(), candidate.blockZ())))
                .map(candidate -> resultFor(
                        candidate.kind(),
                        new BlockPos(candidate.blockX(), origin.getY(), candidate.blockZ()),
                        false
                ));
    }

    /**
     * Returns an empty list when generation is disabled, and otherwise gathers candidates only for
     * the kinds enabled in the level's dimension, as the player scan does.
     */
    private static List<Candidate> collectPredictedCandidates(
            ServerLevel level,
            BlockPos origin,
            int radius,
            ShrineKind kindFilter
    ) {
        WorldBossesConfig.WorldGenerationConfig config = WorldBossesConfig.INSTANCE.worldGeneration;
        List<Candidate> candidates = new ArrayList<>();
        if (config == null || !config.enabled) {
            return candidates;
        }

        if (level.dimension() == Level.OVERWORLD) {
            if (config.generateOverworldShrines && matchesFilter(kindFilter, ShrineKind.OVERWORLD)) {
                collectPredictedCandidates(level, origin, radius, ShrineKind.OVERWORLD, config.overworldShrine, config, candidates);
            }
            if (config.generatePrimordialNexusShrines && matchesFilter(kindFilter, ShrineKind.PRIMORDIAL)) {
                collectPredictedCandidates(level, origin, radius, ShrineKind.PRIMORDIAL, config.primordialNexusShrine, config, candidates);
            }
        } else if (level.dimension() == Level.NETHER && config.generateNetherShrines && matchesFilter(kindFilter, ShrineKind.NETHER)) {
            collectPredictedCandidates(level, origin, radius, ShrineKind.NETHER, config.netherShrine, config, candidates);
        } else if (level.dimension() == Level.END && config.generateEndShrines && matchesFilter(kindFilter, ShrineKind.END)) {
            collectPredictedCandidates(level, origin, radius, ShrineKind.END, config.endShrine, config, candidates);
        }

        return candidates;
    }

    /**
     * A null filter matches every kind.
     */
    private static boolean matchesFilter(ShrineKind filter, ShrineKind kind) {
        return filter == null || filter == kind;
    }

    /**
     * Visits every grid cell overlapping the square around the origin, skips resolved regions, and
     * keeps each current candidate whose centre is inside the circular radius.
     */
    private static void collectPredictedCandidates(
            ServerLevel level,
            BlockPos origin,
            int radius,
            ShrineKind kind,
            WorldBossesConfig.ShrineGenerationEntry entry,
            WorldBossesConfig.WorldGenerationConfig config,
            List<Candidate> candidates
    ) {
        if (entry == null || entry.spacingChunks <= 0) {
            return;
        }

        // Example: origin x 0, radius 4096 and spacing 32 give chunks -256..256 and grid cells
        // -8..8, so 17 by 17 = 289 cells per kind.
        int minGridX = Math.floorDiv(blockToChunk(origin.getX() - radius), entry.spacingChunks);
        int maxGridX = Math.floorDiv(blockToChunk(origin.getX() + radius), entry.spacingChunks);
        int minGridZ = Math.floorDiv(blockToChunk(origin.getZ() - radius), entry.spacingChunks);
        int maxGridZ = Math.floorDiv(blockToChunk(origin.getZ() + radius), entry.spacingChunks);
        double radiusSq = (double) radius * radius;
        int maxAttempts = maxAttempts(config);

        for (int gridX = minGridX; gridX <= maxGridX; gridX++) {
            for (int gridZ = minGridZ; gridZ <= maxGridZ; gridZ++) {
                RegionState state = REGION_STATES.get(regionKey(level, kind, entry, gridX, gridZ));
                if (state != null && state.isResolved(maxAttempts)) {
                    continue;
                }

                Candidate candidate = candidateForGrid(
                        level,
                        gridX,
                        gridZ,
                        entry.spacingChunks,
                        entry.salt,
                        kind,
                        state == null ? 0 : state.attempts
                );
                // Corner cells of the square can hold candidates outside the circle; this drops
                // them.
                if (distanceSq2D(origin.getX(), origin.getZ(), candidate.blockX(), candidate.blockZ()) <= radiusSq) {
                    candidates.add(candidate);
                }
            }
        }
    }

    private static ShrineLocationResult resultFor(ShrineKind kind, BlockPos pos, boolean generated) {
        // The type id is the lowercase enum name, such as PRIMORDIAL giving "primordial", the same
        // strings kindFromTypeId accepts.
        return new ShrineLocationResult(kind.displayName(), kind.color(), kind.name().toLowerCase(Locale.ROOT), pos, generated);
    }

    // Tries a strict, flat-terrain search first, then a wider and more tolerant fallback search.
    private static BlockPos findPlacementSurface(
            ServerLevel level,
            Candidate candidate,
            WorldBossesConfig.WorldGenerationConfig config,
            int placementRadius,
            int placementHeight,
            int strictSearchRadius,
            int fallbackSearchRadius,
            Map<Long, Integer> surfaceCache
    ) {
        int x = candidate.blockX();
        int z = candidate.blockZ();

        // With stabilization off, only the candidate's own column is tried, with no search and no
        // flatness limit.
        if (!config.stabilizeShrineTerrain) {
            BlockPos surface = cachedSurface(level, x, z, surfaceCache);
            return surface != null && isAreaSafe(level, surface, placementRadius, placementHeight) ? surface : null;
        }

        int strictHeightDifference = Math.max(0, config.maxShrineTerrainHeightDifference);
        // The strict pass samples every 4 blocks and places the shrine at the highest surface in
        // the footprint.
        List<TerrainCandidate> strict = collectTerrainCandidates(
                level,
                x,
                z,
                placementRadius,
                strictSearchRadius,
                4,
                strictHeightDifference,
                false,
                surfaceCache
        );
        BlockPos surface = pickSafeTerrain(level, strict, placementRadius, placementHeight);
        // Returns the strict result, or null when no fallback radius is configured.
        if (surface != null || fallbackSearchRadius <= 0) {
            return surface;
        }

        // The larger height tolerance applies only when foundations are built, since
        // buildFoundation fills in under the floor; otherwise the strict limit is reused.
        int fallbackHeightDifference = config.buildShrineFoundations
                ? Math.max(strictHeightDifference, config.fallbackMaxShrineTerrainHeightDifference)
                : strictHeightDifference;
        // The fallback pass samples every 8 blocks over a wider square and levels at the middle
        // height.
        List<TerrainCandidate> fallback = collectTerrainCandidates(
                level,
                x,
                z,
                placementRadius,
                fallbackSearchRadius,
                8,
                fallbackHeightDifference,
                true,
                surfaceCache
        );
        return pickSafeTerrain(level, fallback, placementRadius, placementHeight);
    }

    // Candidates are ranked by flatness first, then by distance from the original position.
    private static List<TerrainCandidate> collectTerrainCandidates(
            ServerLevel level,
            int x,
            int z,
            int placementRadius,
            int searchRadius,
            int step,
            int maxHeightDifference,
            boolean levelAtMiddle,
            Map<Long, Integer> surfaceCache
    ) {
        List<TerrainCandidate> result = new ArrayList<>();
        // Samples a square grid of offsets. Example: radius 8 with step 4 gives offsets -8, -4, 0,
        // 4 and 8 on each axis, so 25 samples. A radius that is not a multiple of the step stops
        // short of its edge.
        for (int offsetX = -searchRadius; offsetX <= searchRadius; offsetX += step) {
            for (int offsetZ = -searchRadius; offsetZ <= searchRadius; offsetZ += step) {
                int sampleX = x + offsetX;
                int sampleZ = z + offsetZ;
                TerrainAnalysis analysis = analyzePlacementTerrain(level, sampleX, sampleZ, placementRadius, surfaceCache);
                if (analysis == null) {
                    continue;
                }

                int heightDifference = analysis.maxY() - analysis.minY();
                if (heightDifference > maxHeightDifference) {
                    continue;
                }

                // Example: minY 64 and maxY 67 give a difference of 3; the middle level is 64 + 4
                // / 2 = 66, and the top level is 67.
                int y = levelAtMiddle ? analysis.minY() + (heightDifference + 1) / 2 : analysis.maxY();
                // The offset part is at most 48² + 48² = 4608, below one height step of 10,000, so
                // a flatter spot always outranks a closer one. Example: difference 0 at offset (8,
                // 4) scores 80, and difference 1 at the centre scores 10,000.
                int score = heightDifference * 10_000 + offsetX * offsetX + offsetZ * offsetZ;
                result.add(new TerrainCandidate(new BlockPos(sampleX, y, sampleZ), score));
            }
        }

        // List.sort is stable, so equal scores keep the scan order.
        result.sort(Comparator.comparingInt(TerrainCandidate::score));
        return result;
    }

    private static BlockPos pickSafeTerrain(
            ServerLevel level,
            List<TerrainCandidate> candidates,
            int placementRadius,
            int placementHeight
    ) {
        int checks = 0;
        for (TerrainCandidate candidate : candidates) {
            // The counter rises before the check, so at most twelve isAreaSafe calls run and the
            // first area that passes is returned.
            if (checks++ >= MAX_SAFETY_CHECKS_PER_PASS) {
                break;
            }
            if (isAreaSafe(level, candidate.pos(), placementRadius, placementHeight)) {
                return candidate.pos();
            }
        }
        return null;
    }

    /**
     * Reads the surface height of every column in a disc of the given radius. Any column with no
     * usable surface rejects the whole spot.
     */
    private static TerrainAnalysis analyzePlacementTerrain(
            ServerLevel level,
            int centerX,
            int centerZ,
            int radius,
            Map<Long, Integer> surfaceCache
    ) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int radiusSq = radius * radius;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Example: radius 6 keeps columns with x² + z² ≤ 36, so (4, 4) at 32 is kept and
                // (5, 4) at 41 is not.
                if (x * x + z * z > radiusSq) {
                    continue;
                }

                BlockPos surface = cachedSurface(level, centerX + x, centerZ + z, surfaceCache);
                if (surface == null) {
                    return null;
                }

                minY = Math.min(minY, surface.getY());
                maxY = Math.max(maxY, surface.getY());
            }
        }

        // Reached only if no column passed the disc test, such as with a negative radius.
        if (minY == Integer.MAX_VALUE) {
            return null;
        }
        return new TerrainAnalysis(minY, maxY);
    }

    // Integer.MIN_VALUE marks columns without a usable surface.
    private static BlockPos cachedSurface(ServerLevel level, int x, int z, Map<Long, Integer> surfaceCache) {
        // y is fixed at 0, so the key depends only on the column.
        long key = BlockPos.asLong(x, 0, z);
        Integer cached = surfaceCache.get(key);
        if (cached == null) {
            BlockPos surface = findSurface(level, x, z);
            cached = surface == null ? Integer.MIN_VALUE : surface.getY();
            surfaceCache.put(key, cached);
        }

        return cached == Integer.MIN_VALUE ? null : new BlockPos(x, cached, z);
    }

    // Deterministic per world seed and grid cell; each further attempt advances the same random sequence.
    private static Candidate candidateForGrid(
            ServerLevel level,
            int gridX,
            int gridZ,
            int spacing,
            int salt,
            ShrineKind kind,
            int attempt
    ) {
        // The world seed, both grid coordinates and the salt are combined into one seed, so the
        // same inputs always give the same sequence.
        long seed = level.getSeed()
                ^ ((long) gridX * 341_873_128_712L)
                ^ ((long) gridZ * 132_897_987_541L)
                ^ ((long) salt * 31L);
        RandomSource random = RandomSource.create(seed);
        // Attempt 0 uses the first pair of draws. Example: spacing 32 and gridX 2 put chunkX
        // somewhere in 64..95.
        int chunkX = gridX * spacing + random.nextInt(spacing);
        int chunkZ = gridZ * spacing + random.nextInt(spacing);
        // Each further attempt discards the earlier pair, so attempt n uses pair n + 1 of the same
        // sequence.
        for (int i = 0; i < attempt; i++) {
            chunkX = gridX * spacing + random.nextInt(spacing);
            chunkZ = gridZ * spacing + random.nextInt(spacing);
        }

        // The block centre is chunk * 16 + 8. Example: chunk -3 gives block -40.
        return new Candidate(kind, gridX, gridZ, spacing, salt, attempt, chunkX, chunkZ, chunkX * 16 + 8, chunkZ * 16 + 8);
    }

    // Descends through air, logs, leaves and replaceable blocks to reach solid ground.
    private static BlockPos findSurface(ServerLevel level, int x, int z) {
        // Nether columns use the cave scan instead of the heightmap.
        if (level.dimension() == Level.NETHER) {
            return findNetherCaveSurface(level, x, z);
        }

        // Returns the first Y above the highest motion-blocking block that is not leaves, which is
        // where the descent starts.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (y <= -60 || y >= 320) {
            return null;
        }

        BlockPos pos = new BlockPos(x, y, z);
        for (int descent = 0; descent < MAX_SURFACE_DESCENT; descent++) {
            BlockPos below = pos.below();
            // Stops at fluid, so a shrine never rests directly on water or lava.
            if (!level.getFluidState(below).isEmpty()) {
                break;
            }

            BlockState state = level.getBlockState(below);
            if (state.isAir() || state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.canBeReplaced()) {
                pos = below;
            } else {
                break;
            }
        }

        // Rejects columns near the bottom, positions in or above fluid, and positions still over
        // air, such as when the descent limit is reached inside a tall tree.
        if (pos.getY() <= -60
                || !level.getFluidState(pos).isEmpty()
                || !level.getFluidState(pos.below()).isEmpty()
                || level.getBlockState(pos.below()).isAir()) {
            return null;
        }
        return pos;
    }

    // Scans downward below the nether roof for a two-block air gap above solid ground.
    private static BlockPos findNetherCaveSurface(ServerLevel level, int x, int z) {
        // Scans from y 118 down to 32 and returns the highest spot that has two air blocks above
        // solid, fluid-free ground.
        for (int y = 118; y >= 32; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getFluidState(pos).isEmpty()
                    && level.getFluidState(pos.below()).isEmpty()
                    && level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.above()).isAir()
                    && !level.getBlockState(pos.below()).isAir()) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Checks a square, not a disc: the floor layer one block below must be free of fluid, block
     * entities and protected blocks, and every non-air block in the columns above, up to height,
     * is checked the same way. Ordinary terrain is allowed because placeShrine clears it. Example:
     * radius 6 and height 8 check 13 × 13 floor cells and 13 × 13 × 9 column blocks.
     */
    private static boolean isAreaSafe(ServerLevel level, BlockPos shrinePos, int radius, int height) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos floorPos = shrinePos.offset(x, -1, z);
                if (!level.getFluidState(floorPos).isEmpty()
                        || level.getBlockEntity(floorPos) != null
                        || isProtectedStructureBlock(level.getBlockState(floorPos))) {
                    return false;
                }

                for (int y = 0; y <= height; y++) {
                    BlockPos safetyPos = shrinePos.offset(x, y, z);
                    BlockState state = level.getBlockState(safetyPos);
                    if (state.isAir()) {
                        continue;
                    }

                    if (!level.getFluidState(safetyPos).isEmpty()
                            || level.getBlockEntity(safetyPos) != null
                            || isProtectedStructureBlock(state)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * True for any shrine block and for the block tags listed below, typically found in player
     * builds and village structures.
     */
    private static boolean isProtectedStructureBlock(BlockState state) {
        return kindFromBlock(state.getBlock()) != null
                || state.is(BlockTags.PLANKS)
                || state.is(BlockTags.STAIRS)
                || state.is(BlockTags.SLABS)
                || state.is(BlockTags.WALLS)
                || state.is(BlockTags.FENCES)
                || state.is(BlockTags.FENCE_GATES)
                || state.is(BlockTags.DOORS)
                || state.is(BlockTags.TRAPDOORS)
                || state.is(BlockTags.WOOL)
                || state.is(BlockTags.STONE_BRICKS)
                || state.is(BlockTags.RAILS)
                || state.is(BlockTags.BEDS);
    }

    /**
     * Returns the first known shrine of the candidate's kind within the radius whose chunk is
     * loaded and whose block still matches. It is the first in map order, not the nearest.
     * Otherwise it scans blocks within 24 of the surface at the candidate centre.
     */
    private static BlockPos findExistingShrine(
            ServerLevel level,
            Candidate candidate,
            int horizontalRadius,
            Map<Long, Integer> surfaceCache
    ) {
        String dimensionKey = dimensionKey(level);
        double radiusSq = (double) horizontalRadius * horizontalRadius;
        for (KnownShrine shrine : KNOWN_SHRINES.values()) {
            if (shrine.kind() != candidate.kind() || !shrine.dimensionKey().equals(dimensionKey)) {
                continue;
            }
            if (distanceSq2D(candidate.blockX(), candidate.blockZ(), shrine.pos().getX(), shrine.pos().getZ()) <= radiusSq
                    && level.hasChunkAt(shrine.pos())
                    && kindFromBlock(level.getBlockState(shrine.pos()).getBlock()) == shrine.kind()) {
                return shrine.pos();
            }
        }

        BlockPos probe = cachedSurface(level, candidate.blockX(), candidate.blockZ(), surfaceCache);
        return probe == null ? null : scanForShrineBlocks(level, probe, EXISTING_SHRINE_SCAN_RADIUS, candidate.kind());
    }

    /**
     * Reads a 49 × 17 × 49 box (40,817 blocks for radius 24), from 6 below to 10 above the centre,
     * and returns the first match in x, y, z order rather than the closest one.
     */
    private static BlockPos scanForShrineBlocks(ServerLevel level, BlockPos center, int radius, ShrineKind kindFilter) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -6; y <= 10; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    ShrineKind found = kindFromBlock(level.getBlockState(pos).getBlock());
                    if (found != null && (kindFilter == null || found == kindFilter)) {
                        return pos.immutable();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every chunk touched by the square must be loaded. Example: block 8 with radius 49 spans
     * blocks -41..57, which are chunks -3..3 on that axis.
     */
    private static boolean isAreaLoaded(ServerLevel level, int blockX, int blockZ, int radius) {
        int minChunkX = blockToChunk(blockX - radius);
        int maxChunkX = blockToChunk(blockX + radius);
        int minChunkZ = blockToChunk(blockZ - radius);
        int maxChunkZ = blockToChunk(blockZ + radius);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!isChunkLoaded(level, chunkX, chunkZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isChunkLoaded(ServerLevel level, int chunkX, int chunkZ) {
        // Tests the chunk's centre column; the Y of 64 does not change which chunk is checked.
        return level.hasChunkAt(new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8));
    }

    /**
     * Clears the footprint to air, lays the patterned floor with optional foundations, then adds
     * the curb, pillars, centre shrine block, rune nodes and kind details. Later writes replace
     * earlier ones at the same position, so the order of the steps decides the final blocks.
     */
    private static void placeShrine(
            ServerLevel level,
            BlockPos shrinePos,
            ShrineKind kind,
            int radius,
            int height,
            WorldBossesConfig.WorldGenerationConfig config
    ) {
        int structureRadius = Math.max(radius, kind.structureRadius());
        int clearHeight = Math.max(height, kind.clearHeight());
        BlockState platform = kind.platformBlock().defaultBlockState();
        BlockState ring = kind.ringBlock().defaultBlockState();
        BlockState pillar = kind.pillarBlock().defaultBlockState();
        BlockState cap = kind.capBlock().defaultBlockState();
        BlockState accent = kind.accentBlock().defaultBlockState();
        BlockState light = kind.lightBlock().defaultBlockState();

        // Clears a full square from the shrine level up to clearHeight, including the corners
        // outside the circular floor.
        for (int x = -structureRadius; x <= structureRadius; x++) {
            for (int z = -structureRadius; z <= structureRadius; z++) {
                for (int y = 0; y <= clearHeight; y++) {
                    level.setBlock(shrinePos.offset(x, y, z), Blocks.AIR.defaultBlockState(), PLACEMENT_FLAGS);
                }
            }
        }

        // Example for radius 6: innerRingSq is 25. Cell (5, 0) lies on an axis beyond the cross
        // arms and gets ring; (3, 1) falls inside a cross arm and gets accent; (4, 2) at 20 is on
        // no axis or diagonal and keeps platform; (4, 3) at 25 is in the outer band and gets ring.
        int radiusSq = structureRadius * structureRadius;
        int innerRingSq = Math.max(1, structureRadius - 1) * Math.max(1, structureRadius - 1);
        int coreSq = 4;
        for (int x = -structureRadius; x <= structureRadius; x++) {
            for (int z = -structureRadius; z <= structureRadius; z++) {
                int distSq = x * x + z * z;
                if (distSq > radiusSq) {
                    continue;
                }

                BlockState floorState = platform;
                if (distSq >= innerRingSq || x == 0 || z == 0 || Math.abs(x) == Math.abs(z)) {
                    floorState = ring;
                }
                if (distSq <= coreSq || (Math.abs(x) <= 1 && Math.abs(z) <= 3) || (Math.abs(z) <= 1 && Math.abs(x) <= 3)) {
                    floorState = accent;
                }

                BlockPos floorPos = shrinePos.offset(x, -1, z);
                level.setBlock(floorPos, floorState, PLACEMENT_FLAGS);

                // Foundations are built under each floor cell when the config enables them; a null
                // config builds them with a depth of 10.
                if (config == null || config.buildShrineFoundations) {
                    buildFoundation(level, floorPos, platform, config == null ? 10 : config.shrineFoundationDepth);
                }
            }
        }

        placeOuterCurb(level, shrinePos, structureRadius, ring, cap);

        // Four axis pillars just inside the edge, each with four shaft blocks and a cap.
        placePillar(level, shrinePos.offset(structureRadius - 1, 0, 0), pillar, cap, 4);
        placePillar(level, shrinePos.offset(-(structureRadius - 1), 0, 0), pillar, cap, 4);
        placePillar(level, shrinePos.offset(0, 0, structureRadius - 1), pillar, cap, 4);
        placePillar(level, shrinePos.offset(0, 0, -(structureRadius - 1)), pillar, cap, 4);

        // Example: radius 6 puts the corner pillars at (±4, ±4), which is 32 from the centre and
        // inside the disc of 36.
        int corner = Math.max(3, structureRadius - 2);
        placePillar(level, shrinePos.offset(corner, 0, corner), pillar, accent, 3);
        placePillar(level, shrinePos.offset(-corner, 0, corner), pillar, accent, 3);
        placePillar(level, shrinePos.offset(corner, 0, -corner), pillar, accent, 3);
        placePillar(level, shrinePos.offset(-corner, 0, -corner), pillar, accent, 3);

        // Placed after the pillars and before the rune nodes, at the centre floor level.
        level.setBlock(shrinePos, kind.shrineBlock().defaultBlockState(), PLACEMENT_FLAGS);

        // Example: radius 6 puts the nodes 3 blocks out, and radius 8 puts them 4 out.
        int runeOffset = Math.max(2, structureRadius / 2);
        placeRuneNode(level, shrinePos.offset(runeOffset, 0, 0), accent, light);
        placeRuneNode(level, shrinePos.offset(-runeOffset, 0, 0), accent, light);
        placeRuneNode(level, shrinePos.offset(0, 0, runeOffset), accent, light);
        placeRuneNode(level, shrinePos.offset(0, 0, -runeOffset), accent, light);

        // Example: radius 6 gives an offset of 4, the same spot as the corner pillars, so the low
        // node replaces each pillar's bottom block with the cap state; radius 8 gives 5 against
        // the corners at 6.
        int diagonalRuneOffset = Math.max(3, structureRadius / 2 + 1);
        placeLowRuneNode(level, shrinePos.offset(diagonalRuneOffset, 0, diagonalRuneOffset), cap);
        placeLowRuneNode(level, shrinePos.offset(-diagonalRuneOffset, 0, diagonalRuneOffset), cap);
        placeLowRuneNode(level, shrinePos.offset(diagonalRuneOffset, 0, -diagonalRuneOffset), cap);
        placeLowRuneNode(level, shrinePos.offset(-diagonalRuneOffset, 0, -diagonalRuneOffset), cap);

        placeKindSpecificDetails(level, shrinePos, kind, structureRadius, platform, ring, pillar, cap, accent, light);
    }

    // Fills air and replaceable blocks beneath the floor until solid ground or fluid is reached.
    private static void buildFoundation(ServerLevel level, BlockPos floorPos, BlockState foundationState, int maxDepth) {
        // At least one block is always tried. Example: a depth of 10 fills up to ten blocks below
        // a floor cell, stopping early at fluid or solid ground.
        int depthLimit = Math.max(1, maxDepth);
        for (int depth = 1; depth <= depthLimit; depth++) {
            BlockPos supportPos = floorPos.below(depth);
            if (!level.getFluidState(supportPos).isEmpty()) {
                return;
            }

            BlockState supportState = level.getBlockState(supportPos);
            if (!supportState.isAir() && !supportState.canBeReplaced()) {
                return;
            }

            level.setBlock(supportPos, foundationState, PLACEMENT_FLAGS);
        }
    }

    /**
     * Decorates the outer band of the disc at shrine level. A cell whose |x| + |z| is a multiple
     * of 4 gets ring; otherwise a multiple of 7 gets cap; all other band cells stay air. Example
     * for radius 6: (4, 4) sums to 8 and gets ring, and (5, 2) sums to 7 and gets cap.
     */
    private static void placeOuterCurb(
            ServerLevel level,
            BlockPos shrinePos,
            int structureRadius,
            BlockState ring,
            BlockState cap
    ) {
        int radiusSq = structureRadius * structureRadius;
        int curbSq = Math.max(1, structureRadius - 1) * Math.max(1, structureRadius - 1);
        for (int x = -structureRadius; x <= structureRadius; x++) {
            for (int z = -structureRadius; z <= structureRadius; z++) {
                int distSq = x * x + z * z;
                if (distSq < curbSq || distSq > radiusSq) {
                    continue;
                }

                if ((Math.abs(x) + Math.abs(z)) % 4 == 0) {
                    level.setBlock(shrinePos.offset(x, 0, z), ring, PLACEMENT_FLAGS);
                } else if ((Math.abs(x) + Math.abs(z)) % 7 == 0) {
                    level.setBlock(shrinePos.offset(x, 0, z), cap, PLACEMENT_FLAGS);
                }
            }
        }
    }

    /**
     * Writes two blocks: the base state, then the glow state directly above it.
     */
    private static void placeRuneNode(ServerLevel level, BlockPos base, BlockState baseState, BlockState glowState) {
        level.setBlock(base, baseState, PLACEMENT_FLAGS);
        level.setBlock(base.above(), glowState, PLACEMENT_FLAGS);
    }

    private static void placeLowRuneNode(ServerLevel level, BlockPos base, BlockState state) {
        level.setBlock(base, state, PLACEMENT_FLAGS);
    }

    private static void placeKindSpecificDetails(
            ServerLevel level,
            BlockPos shrinePos,
            ShrineKind kind,
            int structureRadius,
            BlockState platform,
            BlockState ring,
            BlockState pillar,
            BlockState cap,
            BlockState accent,
            BlockState light
    ) {
        // The switch covers all four kinds.
        switch (kind) {
            case OVERWORLD -> placeOverworldDetails(level, shrinePos, structureRadius, accent, light);
            case NETHER -> placeNetherDetails(level, shrinePos, structureRadius, accent, light);
            case END -> placeEndDetails(level, shrinePos, structureRadius, pillar, cap, light);
            case PRIMORDIAL -> placePrimordialDetails(level, shrinePos, structureRadius, pillar, cap, accent, light);
        }
    }

    private static void placeOverworldDetails(ServerLevel level, BlockPos shrinePos, int structureRadius, BlockState accent, BlockState light) {
        // Example: radius 6 puts the four low accents 3 blocks out, each shifted one block off the
        // axis.
        int mossOffset = Math.max(2, structureRadius - 3);
        placeLowRuneNode(level, shrinePos.offset(mossOffset, 0, 1), accent);
        placeLowRuneNode(level, shrinePos.offset(-mossOffset, 0, -1), accent);
        placeLowRuneNode(level, shrinePos.offset(1, 0, mossOffset), accent);
        placeLowRuneNode(level, shrinePos.offset(-1, 0, -mossOffset), accent);
        placeRuneNode(level, shrinePos.offset(2, 0, 2), accent, light);
        placeRuneNode(level, shrinePos.offset(-2, 0, -2), accent, light);
    }

    private static void placeNetherDetails(ServerLevel level, BlockPos shrinePos, int structureRadius, BlockState accent, BlockState light) {
        // Example: radius 6 runs i from -3 to 3, and only i = ±2 passes, setting light blocks into
        // the floor layer; radius 8 runs -5..5 and uses ±2 and ±4.
        for (int i = -Math.max(2, structureRadius - 3); i <= Math.max(2, structureRadius - 3); i++) {
            if (Math.abs(i) > 1 && i % 2 == 0) {
                level.setBlock(shrinePos.offset(i, -1, 2), light, PLACEMENT_FLAGS);
                level.setBlock(shrinePos.offset(i, -1, -2), light, PLACEMENT_FLAGS);
                level.setBlock(shrinePos.offset(2, -1, i), light, PLACEMENT_FLAGS);
                level.setBlock(shrinePos.offset(-2, -1, i), light, PLACEMENT_FLAGS);
            }
        }
        placeRuneNode(level, shrinePos.offset(3, 0, 3), accent, light);
        placeRuneNode(level, shrinePos.offset(-3, 0, -3), accent, light);
    }

    private static void placeEndDetails(ServerLevel level, BlockPos shrinePos, int structureRadius, BlockState pillar, BlockState cap, BlockState light) {
        // Example: radius 6 puts the short light-capped pillars at (±3, ±3).
        int offset = Math.max(3, structureRadius - 3);
        placePillar(level, shrinePos.offset(offset, 0, offset), pillar, light, 2);
        placePillar(level, shrinePos.offset(-offset, 0, offset), pillar, light, 2);
        placePillar(level, shrinePos.offset(offset, 0, -offset), pillar, light, 2);
        placePillar(level, shrinePos.offset(-offset, 0, -offset), pillar, light, 2);
        // These cap blocks sit one block above the shrine level, two blocks from the centre on
        // each axis.
        placeLowRuneNode(level, shrinePos.offset(2, 1, 0), cap);
        placeLowRuneNode(level, shrinePos.offset(-2, 1, 0), cap);
        placeLowRuneNode(level, shrinePos.offset(0, 1, 2), cap);
        placeLowRuneNode(level, shrinePos.offset(0, 1, -2), cap);
    }

    private static void placePrimordialDetails(ServerLevel level, BlockPos shrinePos, int structureRadius, BlockState pillar, BlockState cap, BlockState accent, BlockState light) {
        // Six tribute blocks sit on a hexagon at 60° steps. Example for radius 8 (tribute radius
        // 5): i = 0 lands at (5, 0), and i = 1 lands at round(2.5) = 3, round(4.33) = 4, that is
        // (3, 4). Even slots are topped with accent and odd slots with light.
        int tributeRadius = Math.max(4, structureRadius - 3);
        BlockState[] tributeBlocks = {
                Blocks.MOSS_BLOCK.defaultBlockState(),
                Blocks.GLOWSTONE.defaultBlockState(),
                Blocks.SANDSTONE.defaultBlockState(),
                Blocks.MAGMA_BLOCK.defaultBlockState(),
                Blocks.CRYING_OBSIDIAN.defaultBlockState(),
                Blocks.PURPUR_BLOCK.defaultBlockState()
        };
        for (int i = 0; i < 6; i++) {
            double angle = (Math.PI * 2.0D) * i / 6.0D;
            int x = (int) Math.round(Math.cos(angle) * tributeRadius);
            int z = (int) Math.round(Math.sin(angle) * tributeRadius);
            BlockPos tributePos = shrinePos.offset(x, 0, z);
            level.setBlock(tributePos, tributeBlocks[i], PLACEMENT_FLAGS);
            level.setBlock(tributePos.above(), i % 2 == 0 ? accent : light, PLACEMENT_FLAGS);
        }
        // Example: radius 8 puts these tall corner pillars at (±6, ±6), each with five shaft
        // blocks and a cap.
        placePillar(level, shrinePos.offset(structureRadius - 2, 0, structureRadius - 2), pillar, cap, 5);
        placePillar(level, shrinePos.offset(-(structureRadius - 2), 0, structureRadius - 2), pillar, cap, 5);
        placePillar(level, shrinePos.offset(structureRadius - 2, 0, -(structureRadius - 2)), pillar, cap, 5);
        placePillar(level, shrinePos.offset(-(structureRadius - 2), 0, -(structureRadius - 2)), pillar, cap, 5);
    }

    /**
     * The shaft fills offsets 0..height-1 and the cap goes at offset height. Example: height 4
     * writes five blocks in total.
     */
    private static void placePillar(ServerLevel level, BlockPos base, BlockState shaft, BlockState cap, int height) {
        for (int y = 0; y < height; y++) {
            level.setBlock(base.above(y), shaft, PLACEMENT_FLAGS);
        }
        level.setBlock(base.above(height), cap, PLACEMENT_FLAGS);
    }

    /**
     * A missing file leaves the maps empty. A read or parse error is logged and does not stop the
     * server.
     */
    private static void loadData() {
        if (dataFile == null || !Files.exists(dataFile)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(dataFile)) {
            ShrineData data = GSON.fromJson(reader, ShrineData.class);
            if (data == null) {
                return;
            }

            if (data.shrines != null) {
                for (StoredShrine stored : data.shrines) {
                    // Entries with an unknown kind name or no dimension are skipped; the key is
                    // rebuilt from the stored fields.
                    ShrineKind kind = kindFromName(stored == null ? null : stored.kind);
                    if (kind == null || stored.dimension == null) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(stored.x, stored.y, stored.z);
                    KNOWN_SHRINES.put(knownKey(stored.dimension, pos, kind), new KnownShrine(stored.dimension, pos, kind, stored.generated));
                }
            }

            if (data.regions != null) {
                for (StoredRegion stored : data.regions) {
                    if (stored == null || stored.key == null) {
                        continue;
                    }
                    RegionState state = new RegionState();
                    // Negative stored attempt counts are clamped to 0.
                    state.attempts = Math.max(0, stored.attempts);
                    state.placed = stored.placed;
                    REGION_STATES.put(stored.key, state);
                }
            }

            WorldBosses.LOGGER.info("Loaded {} known shrines and {} shrine regions from {}.", KNOWN_SHRINES.size(), REGION_STATES.size(), dataFile);
        } catch (Exception exception) {
            WorldBosses.LOGGER.warn("Could not read World Bosses shrine data '{}'. Starting with empty shrine data.", dataFile, exception);
        }
    }

    // Writes to a temporary file first and then moves it over the data file.
    private static void saveIfDirty() {
        if (!dataDirty || dataFile == null) {
            return;
        }

        // The flag is cleared before writing, so a failed write is not retried until a later
        // change sets it again.
        dataDirty = false;
        ShrineData data = new ShrineData();
        for (KnownShrine shrine : KNOWN_SHRINES.values()) {
            StoredShrine stored = new StoredShrine();
            stored.dimension = shrine.dimensionKey();
            stored.kind = shrine.kind().name();
            stored.x = shrine.pos().getX();
            stored.y = shrine.pos().getY();
            stored.z = shrine.pos().getZ();
            stored.generated = shrine.generated();
            data.shrines.add(stored);
        }
        for (Map.Entry<String, RegionState> entry : REGION_STATES.entrySet()) {
            StoredRegion stored = new StoredRegion();
            stored.key = entry.getKey();
            stored.attempts = entry.getValue().attempts;
            stored.placed = entry.getValue().placed;
            data.regions.add(stored);
        }

        try {
            Files.createDirectories(dataFile.getParent());
            // The temporary file sits next to the data file, named with a .tmp suffix.
            Path temp = dataFile.resolveSibling(DATA_FILE_NAME + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp)) {
                GSON.toJson(data, writer);
            }
            Files.move(temp, dataFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception exception) {
            WorldBosses.LOGGER.warn("Could not save World Bosses shrine data '{}'.", dataFile, exception);
        }
    }

    private static int maxAttempts(WorldBossesConfig.WorldGenerationConfig config) {
        // Without a config the limit is 4; otherwise the configured value is clamped to 1..16.
        return config == null
                ? 4
                : clamp(config.maxPlacementAttemptsPerRegion, 1, 16);
    }

    /**
     * Example: clamp(40, 0, 32) gives 32. When min exceeds max, min is returned.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Matches only the exact lowercase ids; anything else, including a different capitalisation,
     * gives null and means no filter.
     */
    private static ShrineKind kindFromTypeId(String shrineTypeId) {
        if (shrineTypeId == null || shrineTypeId.isBlank()) {
            return null;
        }

        return switch (shrineTypeId) {
            case "overworld" -> ShrineKind.OVERWORLD;
            case "nether" -> ShrineKind.NETHER;
            case "end" -> ShrineKind.END;
            case "primordial" -> ShrineKind.PRIMORDIAL;
            default -> null;
        };
    }

    /**
     * Matches the enum constant names that saveIfDirty writes. An unknown or null name gives null
     * instead of throwing as valueOf would.
     */
    private static ShrineKind kindFromName(String name) {
        if (name == null) {
            return null;
        }
        for (ShrineKind kind : ShrineKind.values()) {
            if (kind.name().equals(name)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Compares block instances by identity against the four mod shrine blocks; every other block
     * gives null.
     */
    private static ShrineKind kindFromBlock(Block block) {
        if (block == ModBlocks.OVERWORLD_SHRINE) {
            return ShrineKind.OVERWORLD;
        }
        if (block == ModBlocks.NETHER_SHRINE) {
            return ShrineKind.NETHER;
        }
        if (block == ModBlocks.END_SHRINE) {
            return ShrineKind.END;
        }
        if (block == ModBlocks.PRIMORDIAL_NEXUS_SHRINE) {
            return ShrineKind.PRIMORDIAL;
        }
        return null;
    }

    private static String dimensionKey(ServerLevel level) {
        // The resource key's string form is the dimension part of every chunk, region and shrine
        // key, and it is stored in the data file.
        return level.dimension().toString();
    }

    private static String knownKey(ServerLevel level, BlockPos pos, ShrineKind kind) {
        return knownKey(dimensionKey(level), pos, kind);
    }

    /**
     * Example: the NETHER kind at 10, 64, -5 gives the dimension string followed by
     * :NETHER:10:64:-5.
     */
    private static String knownKey(String dimensionKey, BlockPos pos, ShrineKind kind) {
        return dimensionKey + ":" + kind.name() + ":" + pos.getX() + ":" + pos.getY() + ":" + pos.getZ();
    }

    private static String chunkKey(ServerLevel level, int chunkX, int chunkZ) {
        return dimensionKey(level) + ":" + chunkX + ":" + chunkZ;
    }

    private static String regionKey(ServerLevel level, Candidate candidate) {
        return regionKey(level, candidate.kind(), candidate.spacing(), candidate.salt(), candidate.gridX(), candidate.gridZ());
    }

    private static String regionKey(ServerLevel level, ShrineKind kind, WorldBossesConfig.ShrineGenerationEntry entry, int gridX, int gridZ) {
        return regionKey(level, kind, entry.spacingChunks, entry.salt, gridX, gridZ);
    }

    /**
     * Spacing and salt are part of the key, so changing either in the config starts fresh region
     * states instead of reusing the old ones.
     */
    private static String regionKey(ServerLevel level, ShrineKind kind, int spacing, int salt, int gridX, int gridZ) {
        return dimensionKey(level) + "|" + kind.name() + "|" + spacing + "|" + salt + "|" + gridX + "|" + gridZ;
    }

    private static int blockToChunk(int block) {
        // Example: block -1 gives chunk -1, block 15 gives chunk 0, and block 16 gives chunk 1.
        return Math.floorDiv(block, 16);
    }

    /**
     * Horizontal distance only, in double, so Y never affects which shrine counts as nearer.
     */
    private static double distanceSq2D(int x1, int z1, int x2, int z2) {
        double dx = x1 - x2;
        double dz = z1 - z2;
        return dx * dx + dz * dz;
    }

    /**
     * Returned by the locator methods. shrineTypeId is the lowercase kind name, and the last flag
     * is false for predicted positions, whose Y is the query origin's.
     */
    public record ShrineLocationResult(
            String shrineName,
            ChatFormatting color,
            String shrineTypeId,
            BlockPos pos,
            boolean generated
    ) {
    }

    /**
     * The dimension and chunk a player was in at their last complete scan.
     */
    private record PlayerScanState(String dimensionKey, int chunkX, int chunkZ) {
    }

    /**
     * The generated flag separates shrines this class built or adopted from ones registered
     * through the public rememberShrine.
     */
    private record KnownShrine(String dimensionKey, BlockPos pos, ShrineKind kind, boolean generated) {
    }

    /**
     * Lowest and highest surface Y within a placement footprint.
     */
    private record TerrainAnalysis(int minY, int maxY) {
    }

    /**
     * Lower scores are better; see the ranking in collectTerrainCandidates.
     */
    private record TerrainCandidate(BlockPos pos, int score) {
    }

    /**
     * One placement position for a grid cell: the attempt index that chose it, its chunk, and the
     * block at that chunk's centre.
     */
    private record Candidate(
            ShrineKind kind,
            int gridX,
            int gridZ,
            int spacing,
            int salt,
            int attempt,
            int chunkX,
            int chunkZ,
            int blockX,
            int blockZ
    ) {
    }

    /**
     * pos is set for PLACED and EXISTING and is null for FAILED and RETRY_LATER.
     */
    private record PlacementResult(PlacementOutcome outcome, BlockPos pos) {
    }

    /**
     * PLACED means a new shrine was built; EXISTING means one was found and adopted; FAILED means
     * the attempt was counted against the region or the config was disabled; RETRY_LATER means the
     * area was not loaded and nothing was recorded.
     */
    private enum PlacementOutcome {
        PLACED,
        EXISTING,
        FAILED,
        RETRY_LATER
    }

    /**
     * Per-region progress, mutated in place by failRegion and markRegionPlaced.
     */
    private static final class RegionState {
        private int attempts;
        private boolean placed;

        /**
         * A region is finished once it has a shrine or has used up its attempts. Lowering the
         * attempt limit in the config can resolve regions that already have more failures.
         */
        private boolean isResolved(int maxAttempts) {
            return placed || attempts >= maxAttempts;
        }
    }

    /**
     * Top-level layout of the saved JSON. The lists start empty so saveIfDirty can add to them;
     * after loading they may be null, which loadData checks.
     */
    private static final class ShrineData {
        private List<StoredShrine> shrines = new ArrayList<>();
        private List<StoredRegion> regions = new ArrayList<>();
    }

    /**
     * One saved shrine; kind holds the enum constant name.
     */
    private static final class StoredShrine {
        private String dimension;
        private String kind;
        private int x;
        private int y;
        private int z;
        private boolean generated;
    }

    /**
     * One saved region state, stored under its full region key.
     */
    private static final class StoredRegion {
        private String key;
        private int attempts;
        private boolean placed;
    }

    /**
     * Per-kind block palette, chat name and colour. Constructor order is platform, ring, pillar,
     * cap, accent, light and shrine block, followed by the minimum structure radius and clear
     * height.
     */
    private enum ShrineKind {
        OVERWORLD("Overworld Boss Shrine", ChatFormatting.GREEN, Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE, Blocks.MOSS_BLOCK, Blocks.GLOWSTONE, ModBlocks.OVERWORLD_SHRINE, 6, 8),
        NETHER("Nether Boss Shrine", ChatFormatting.RED, Blocks.NETHER_BRICKS, Blocks.BLACKSTONE, Blocks.OBSIDIAN, Blocks.MAGMA_BLOCK, Blocks.SOUL_SAND, Blocks.MAGMA_BLOCK, ModBlocks.NETHER_SHRINE, 6, 8),
        END("End Boss Shrine", ChatFormatting.LIGHT_PURPLE, Blocks.END_STONE_BRICKS, Blocks.PURPUR_BLOCK, Blocks.OBSIDIAN, Blocks.PURPUR_PILLAR, Blocks.END_STONE, Blocks.END_ROD, ModBlocks.END_SHRINE, 6, 8),
        PRIMORDIAL("Primordial Nexus Shrine", ChatFormatting.GOLD, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.BLACKSTONE, Blocks.GOLD_BLOCK, Blocks.AMETHYST_BLOCK, Blocks.GLOWSTONE, ModBlocks.PRIMORDIAL_NEXUS_SHRINE, 8, 10);

        private final String displayName;
        private final ChatFormatting color;
        private final Block platformBlock;
        private final Block ringBlock;
        private final Block pillarBlock;
        private final Block capBlock;
        private final Block accentBlock;
        private final Block lightBlock;
        private final Block shrineBlock;
        /**
         * Minimum footprint radius; the config can raise the placement radius up to 16.
         */
        private final int structureRadius;
        /**
         * Minimum number of blocks cleared above the shrine level; the config can raise it up to
         * 24.
         */
        private final int clearHeight;

        ShrineKind(
                String displayName,
                ChatFormatting color,
                Block platformBlock,
                Block ringBlock,
                Block pillarBlock,
                Block capBlock,
                Block accentBlock,
                Block lightBlock,
                Block shrineBlock,
                int structureRadius,
                int clearHeight
        ) {
            this.displayName = displayName;
            this.color = color;
            this.platformBlock = platformBlock;
            this.ringBlock = ringBlock;
            this.pillarBlock = pillarBlock;
            this.capBlock = capBlock;
            this.accentBlock = accentBlock;
            this.lightBlock = lightBlock;
            this.shrineBlock = shrineBlock;
            this.structureRadius = structureRadius;
            this.clearHeight = clearHeight;
        }

        public String displayName() {
            return displayName;
        }

        public ChatFormatting color() {
            return color;
        }

        public Block platformBlock() {
            return platformBlock;
        }

        public Block ringBlock() {
            return ringBlock;
        }

        public Block pillarBlock() {
            return pillarBlock;
        }

        public Block capBlock() {
            return capBlock;
        }

        public Block accentBlock() {
            return accentBlock;
        }

        public Block lightBlock() {
            return lightBlock;
        }

        public Block shrineBlock() {
            return shrineBlock;
        }

        public int structureRadius() {
            return structureRadius;
        }

        public int clearHeight() {
            return clearHeight;
        }
    }
}
