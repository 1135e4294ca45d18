/*
 * Checks, in a running server, that the realm generates its altars, sentinel arenas, villages,
 * trees and clouds as expected, and that none of its structures turn up in the overworld. The
 * compass test stands a player on a platform and reads the compass's chat replies. The other realm
 * tests find a structure with the chunk generator's nearest-structure search, load its chunks
 * through nearest, and then inspect blocks, biomes, persistent mobs and chests. Each realm test
 * discards what lies in AREA when it ends, and the compass test also restores the player, clears
 * the platform and rotates the compass back through its cycle.
 */
package com.melrodex.worldbosses.realm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.realm.GnomeEntity;
import com.melrodex.worldbosses.entity.realm.NymphEntity;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.world.structure.WeaverIslandPiece;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The realm's structures and features, placed by the Worldbreaker's world generation. */
class RealmStructuresTest {
    /**
     * Parses one compass reply such as "Found a Shadow Altar at 50012, 70, -33 (812 blocks away)."
     * into the target's name and its x, y and z, any of which may be negative.
     */
    private static final Pattern FOUND = Pattern.compile("Found (.+) at (-?\\d+), (-?\\d+), (-?\\d+) \\(\\d+ blocks away\\)\\.");
    /**
     * The box, x 48000 to 52000 and z -2000 to 2000, whose entities every realm test discards in
     * its finally block.
     */
    private static final AABB AREA = new AABB(48000, 0, -2000, 52000, 256, 2000);

    /**
     * Resolves the mod's structure by its path; orElseThrow fails the test at once if the id is
     * not registered.
     */
    private static Holder<Structure> structure(ServerLevel level, String id) {
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(ResourceKey.create(Registries.STRUCTURE, WorldBosses.id(id))).orElseThrow();
    }

    /** The start of the structure nearest to (X, z), its chunks generated. */
    private static StructureStart nearest(ServerLevel level, String id, int z) {
        Holder<Structure> holder = structure(level, id);
        // Searches outward from (RealmArea.X, 100, z) with a radius of 100, and the final false
        // also accepts structures found before; a null result means none lies in range.
        var found = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(List.of(holder)),
                new BlockPos(RealmArea.X, 100, z), 100, false);
        assertNotNull(found, id);
        // The search's first element is the structure's position, and its chunk holds the
        // StructureStart with the bounding box.
        StructureStart start = level.getChunkAt(found.getFirst()).getStartForStructure(holder.value());
        BoundingBox box = start.getBoundingBox();
        // Shifting by 4 turns block coordinates into chunk coordinates (x 50000 gives chunk 3125);
        // loading every chunk the box touches places every piece, so later block checks see the
        // finished structure.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) level.getChunkAt(cx, cz);
        return start;
    }

    /**
     * Uses the compass as the server would, with shift held when sneak is set, and returns every
     * chat line it produced, joined by "|".
     */
    private static String use(ServerPlayer player, ItemStack compass, boolean sneak) {
        // Only messages after this count are returned, so older chat never reaches the caller.
        int before = player.receivedMessages().size();
        player.setShiftKeyDown(sneak);
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        player.gameMode.useItem(player, (ServerLevel) player.level(), compass, InteractionHand.MAIN_HAND);
        // Shift is released at once so the next plain use is not read as a sneak-use.
        player.setShiftKeyDown(false);
        return String.join("|", TestHost.messagesSince(player, before));
    }

    @Test
    void theCompassLeadsToEachAltarBuiltInItsStyleAndBiome() {
        ServerPlayer player = RealmArea.player();
        ServerLevel realm = RealmArea.realm();
        RealmArea.PlayerState saved = RealmArea.PlayerState.of(player);
        // A platform high above the realm gives the player a fixed standing spot; it is cleared in
        // finally.
        BlockPos stand = RealmArea.platform(realm, new BlockPos(RealmArea.X, 200, 0));
        ItemStack compass = new ItemStack(ModItems.REALM_COMPASS);
        int cycles = 0;
        try {
            RealmArea.moveTo(player, realm, stand);
            while (!use(player, compass, true).endsWith("Shadow Altar") && cycles < 7) cycles++;
            // Counts the sneak-use that ended the loop, which the short-circuited increment
            // skipped.
            cycles++;
            Map<String, Block> altars = Map.of("a Shadow Altar", ModBlocks.SHADOW_ALTAR, "a Dragon Altar", ModBlocks.DRAGON_ALTAR,
                    "a Sky Altar", ModBlocks.SKY_ALTAR, "the Weaver Altar", ModBlocks.WEAVER_ALTAR);
            Map<String, String> biomes = Map.of("a Shadow Altar", "umbral_depths", "a Dragon Altar", "shattered_meadows",
                    "a Sky Altar", "celestial_heights", "the Weaver Altar", "umbral_depths");
            // The order must match the compass's own: each plain use reports the current target,
            // then one sneak-use moves to the next.
            for (String kind : List.of("a Shadow Altar", "a Dragon Altar", "a Sky Altar", "the Weaver Altar")) {
                String said = use(player, compass, false);
                Matcher found = FOUND.matcher(said);
                // A reply of two joined messages would fail the match, so each plain use must
                // produce exactly one line naming the expected kind.
                assertTrue(found.matches() && found.group(1).equals(kind), said);
                BlockPos at = new BlockPos(Integer.parseInt(found.group(2)), Integer.parseInt(found.group(3)), Integer.parseInt(found.group(4)));
                // The altar block sits 4 blocks above the reported position, except on the Weaver
                // island, where the piece's own height applies.
                int altarHeight = kind.startsWith("the") ? WeaverIslandPiece.ALTAR_HEIGHT : 4;
                assertTrue(realm.getBlockState(at.above(altarHeight)).is(altars.get(kind)), kind + " at " + at);
                assertTrue(realm.getBiome(at).is(ResourceKey.create(Registries.BIOME, WorldBosses.id(biomes.get(kind)))), kind);
                // 41 ticks pass before the sneak-use that moves to the next target.
                RealmArea.tick(41);
                use(player, compass, true);
                cycles++;
            }
        } finally {
            RealmArea.tick(41);
            while (cycles++ % 7 != 0) use(player, compass, true);
            saved.restore(player);
            RealmArea.clearPlatform(realm, stand);
            RealmArea.discardAll(realm, AREA);
        }
    }

    @Test
    void sentinelArenasInTheirPalettesAndVillagesWithTheirFolkAndChests() {
        ServerLevel realm = RealmArea.realm();
        try {
            Map<String, Block> accents = Map.of("sentinel_arena_dark", Blocks.CRYING_OBSIDIAN,
                    "sentinel_arena_normal", Blocks.CHISELED_STONE_BRICKS, "sentinel_arena_heaven", Blocks.CHISELED_QUARTZ_BLOCK);
            for (var arena : accents.entrySet()) {
                // The first piece of each arena is a SentinelArenaPiece, whose center anchors both
                // checks below.
                BlockPos center = ((com.melrodex.worldbosses.world.structure.SentinelArenaPiece) nearest(realm, arena.getKey(), 0).getPieces().getFirst()).center();
                // The sentinel core sits one block above the center, and six blocks east lies the
                // block of the arena's palette.
                assertTrue(realm.getBlockState(center.above()).is(ModBlocks.SENTINEL_CORE), arena.getKey());
                assertTrue(realm.getBlockState(center.east(6)).is(arena.getValue()), arena.getKey());
            }
            for (String village : List.of("gnome_village", "nymph_village")) {
                // Far from where the other cases generate (and clear) the realm.
                BoundingBox box = nearest(realm, village, -1500).getBoundingBox();
                // Gnome villages must hold gnomes and nymph villages nymphs.
                Class<? extends net.minecraft.world.entity.Mob> folk = village.startsWith("gnome") ? GnomeEntity.class : NymphEntity.class;
                // BoundingBox maxima are inclusive block positions, so adding 1 makes the AABB
                // cover the last block too.
                AABB around = new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
                // Only mobs that require persistence count, and at least two must stand inside the
                // village.
                assertTrue(realm.getEntitiesOfClass(folk, around, e -> e.isPersistenceRequired()).size() >= 2, village);
                String loot = WorldBosses.id(village.startsWith("gnome") ? "chests/gnome_house" : "chests/nymph_pavilion").toString();
                // A mutable counter, since the lambda below may only capture effectively final
                // locals.
                AtomicInteger chests = new AtomicInteger();
                for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                    realm.getChunkAt(cx, cz).getBlockEntities().values().forEach(be -> {
                        // Chests in the village's chunks but outside its box are skipped, so only
                        // the village's own chests are checked.
                        if (be instanceof ChestBlockEntity chest && box.isInside(chest.getBlockPos())) {
                            // Every chest inside must carry the village's loot table; a chest with
                            // another table fails here.
                            assertEquals(loot, chest.getLootTable().identifier().toString());
                            chests.incrementAndGet();
                        }
                    });
                }
                assertTrue(chests.get() >= 1, village);
                // substring(12) drops the "worldbosses:" prefix, so
                // "worldbosses:chests/gnome_house" is looked up as
                // data/worldbosses/loot_table/chests/gnome_house.json on the test classpath.
                assertNotNull(Thread.currentThread().getContextClassLoader().getResource("data/worldbosses/loot_table/" + loot.substring(12) + ".json"), loot);
            }
        } finally {
            RealmArea.discardAll(realm, AREA);
        }
    }

    /** The blocks of one island square of the realm (128 x 128 from x, z 0), counted by block. */
    private static Map<Block, Integer> blocksOfSquare(ServerLevel realm, int x, Map<Block, Integer> below) {
        Map<Block, Integer> counts = new java.util.HashMap<>();
        // Chunks x >> 4 up to (x + 128) >> 4 exclusive and z chunks 0 to 7 give 8 by 8 chunks, 128
        // by 128 blocks; from x = 1024 that means chunks 64 to 71.
        for (int cx = x >> 4; cx < (x + 128) >> 4; cx++) for (int cz = 0; cz < 8; cz++) {
            realm.getChunkAt(cx, cz).forEachBlock((pos, state) -> {
                counts.merge(state.getBlock(), 1, Integer::sum);
                // For every log of either kind, the block just beneath is tallied into below, so a
                // caller can see what each trunk stands on.
                if (state.is(ModBlocks.GOLDLEAF_LOG) || state.is(ModBlocks.GLOOMWOOD_LOG)) below.merge(realm.getBlockState(pos.below()).getBlock(), 1, Integer::sum);
            });
        }
        return counts;
    }

    @Test
    void treesGrowOnTheGroundOfTheirBiomeAndCloudsHangUnderTheIslands() {
        ServerLevel realm = RealmArea.realm();
        try {
            // One tally per biome square of the blocks under its logs.
            Map<Block, Integer> belowHeights = new java.util.HashMap<>(), belowUmbral = new java.util.HashMap<>();
            Map<Block, Integer> heights = blocksOfSquare(realm, RealmArea.HEIGHTS_X, belowHeights);
            Map<Block, Integer> umbral = blocksOfSquare(realm, RealmArea.UMBRAL_X, belowUmbral);
            assertTrue(heights.getOrDefault(ModBlocks.GOLDLEAF_LOG, 0) > 0 && heights.getOrDefault(ModBlocks.GOLDLEAF_LEAVES, 0) > 0, heights.toString());
            assertTrue(heights.getOrDefault(ModBlocks.CLOUD_BLOCK, 0) > 0, heights.toString());
            // Beneath goldleaf logs lies only grass or another goldleaf log, since trunks stack.
            assertEquals(Set.of(Blocks.GRASS_BLOCK, ModBlocks.GOLDLEAF_LOG), belowHeights.keySet());
            assertTrue(umbral.getOrDefault(ModBlocks.GLOOMWOOD_LOG, 0) > 0, umbral.toString());
            assertEquals(Set.of(Blocks.GRASS_BLOCK, ModBlocks.GLOOMWOOD_LOG), belowUmbral.keySet());
            // A single sum of zero proves three absences at once: no clouds and no goldleaf logs
            // in the umbral square, and no gloomwood logs in the heights square.
            assertEquals(0, umbral.getOrDefault(ModBlocks.CLOUD_BLOCK, 0) + umbral.getOrDefault(ModBlocks.GOLDLEAF_LOG, 0)
                    + heights.getOrDefault(ModBlocks.GLOOMWOOD_LOG, 0));
        } finally {
            RealmArea.discardAll(realm, AREA);
        }
    }

    @Test
    void noRealmStructureOutsideItsBiomesSoNoneInTheOverworld() {
        ServerLevel overworld = RealmArea.server().overworld();
        for (String id : List.of("shadow_altar", "dragon_altar", "sky_altar", "weaver_altar", "sentinel_arena_dark",
                "sentinel_arena_normal", "sentinel_arena_heaven", "gnome_village", "nymph_village")) {
            // The holders come from the realm's registry access but are searched for with the
            // overworld's generator, within 24 around (RealmArea.X, 64, 0); any result means a
            // realm structure was placed outside its biomes.
            assertNull(overworld.getChunkSource().getGenerator().findNearestMapStructure(overworld,
                    HolderSet.direct(List.of(structure(RealmArea.realm(), id))), new BlockPos(RealmArea.X, 64, 0), 24, false), id);
        }
    }
}
