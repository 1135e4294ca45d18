/*
 * Tests the Worldbreaker portal from lighting to travel, using PortalArea to build frames and tick
 * the server at x near its area. ignite stands the player three blocks south of the target facing
 * north and uses the igniter on the top face of the block under it; ground gives the first free
 * cell above the terrain. The first test lights a frame, walks a survival player through and sends
 * an item back; the second checks three refusals and their overlay texts; the third breaks a lit
 * frame and checks that the record forgets it when something returns. Player state is saved and
 * restored around each test.
 */
package com.melrodex.worldbosses.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.block.WorldbreakerPortalBlock;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The igniter lights a Worldbreaker frame; the portal carries entities between the overworld and the realm. */
class WorldbreakerPortalTest {
    private static final Identifier ADVANCEMENT = Identifier.fromNamespaceAndPath("worldbosses", "worldbreaker_portal");

    /** Uses the igniter in hand on the top face of the block below target, facing north. */
    private static InteractionResult ignite(ServerPlayer player, ServerLevel level, BlockPos target, ItemStack igniter) {
        player.setItemInHand(InteractionHand.MAIN_HAND, igniter);
        // Yaw 180 faces north, toward the frame from the south side at z + 3.5.
        player.snapTo(target.getX() + 0.5, target.getY(), target.getZ() + 3.5, 180.0F, 0.0F);
        BlockPos below = target.below();
        // The hit lands at the center of the top face of the block below the target, with face UP,
        // as a click on the frame's bottom row would.
        return player.gameMode.useItemOn(player, level, igniter, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false));
    }

    private static BlockPos ground(ServerLevel level, int x, int z) {
        // MOTION_BLOCKING height is the y just above the highest motion-blocking block, the first
        // free cell; callers add above() so the frame's bottom row sits in that cell and its
        // inside starts one higher.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    @Test
    void igniterLightsTheFrameAndThePortalLeadsToTheRealmAndBack() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        ServerLevel realm = server.getLevel(ModDimensions.WORLDBREAKER);
        assertNotNull(realm, "the launcher creates the worldbosses:worldbreaker level from its dimension file");
        AdvancementHolder advancement = server.getAdvancements().get(ADVANCEMENT);
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        ItemEntity traveller = null;
        try {
            player.setGameMode(GameType.SURVIVAL);
            BlockPos inside = ground(overworld, PortalArea.X, 0).above();
            PortalArea.frame(overworld, inside);
            // Two igniters, so use can be seen as the count going from 2 to 1.
            ItemStack igniter = new ItemStack(ModItems.WORLDBREAKER_IGNITER, 2);
            assertEquals(InteractionResult.SUCCESS, ignite(player, overworld, inside, igniter));
            for (int dx = 0; dx < 2; dx++) {
                for (int dy = 0; dy < 3; dy++) {
                    assertTrue(overworld.getBlockState(inside.offset(dx, dy, 0)).is(ModBlocks.WORLDBREAKER_PORTAL));
                }
            }
            // The frame runs along X, so the portal blocks take the X axis.
            assertEquals(Direction.Axis.X, overworld.getBlockState(inside).getValue(WorldbreakerPortalBlock.AXIS));
            assertEquals(1, igniter.getCount());
            assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
            // The overworld record must hold a portal at the inside cell with a range of 0.
            assertTrue(WorldbreakerPortalData.get(overworld).hasPortalNear(inside, 0));

            // A survival player waits 80 ticks in the portal, then arrives at a portal built in the realm.
            player.snapTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5);
            // Done is never true, so this always runs 60 ticks; the player must still be in the
            // overworld after them.
            PortalArea.tickUntil(server, 60, () -> false);
            assertSame(overworld, player.level());
            // Up to 40 more ticks must bring the player into the realm, so arrival falls between
            // tick 61 and tick 100.
            assertTrue(PortalArea.tickUntil(server, 40, () -> player.level() == realm));
            BlockPos arrival = player.blockPosition();
            assertTrue(realm.getBlockState(arrival).is(ModBlocks.WORLDBREAKER_PORTAL));
            // The realm portal is built at the same X as the overworld one.
            assertEquals(PortalArea.X, arrival.getX());
            assertTrue(WorldbreakerPortalData.get(realm).hasPortalNear(arrival, 0));

            // Anything else in the realm's portal goes back at once, to the recorded overworld portal.
            traveller = new ItemEntity(realm, arrival.getX() + 0.5, arrival.getY() + 1.0, arrival.getZ() + 0.5, new ItemStack(Items.DIAMOND));
            realm.addFreshEntity(traveller);
            ItemEntity item = traveller;
            // The item must cross within 5 ticks, unlike the player's wait.
            assertTrue(PortalArea.tickUntil(server, 5, () -> item.level() == overworld));
            // It lands on the recorded portal's bottom-left inside cell.
            assertEquals(inside, item.blockPosition());
        } finally {
            // Discarded in case the item still exists after a failed assertion.
            if (traveller != null) traveller.discard();
            // Revokes the "granted" criterion the lighting gave, so the next run starts without
            // the advancement.
            player.getAdvancements().revoke(advancement, "granted");
            saved.restore(player);
        }
    }

    @Test
    void igniterRefusesWithoutAFrameAndOutsideTheTwoDimensions() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        ServerLevel nether = server.getLevel(Level.NETHER);
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        try {
            player.setGameMode(GameType.SURVIVAL);
            ItemStack igniter = new ItemStack(ModItems.WORLDBREAKER_IGNITER);
            int before = player.receivedMessages().size();
            // Open ground, then a frame with a block left inside it.
            BlockPos open = ground(overworld, PortalArea.X + 20, 0);
            // Open ground with no frame must be refused.
            assertEquals(InteractionResult.FAIL, ignite(player, overworld, open, igniter));
            BlockPos inside = ground(overworld, PortalArea.X + 30, 0).above();
            PortalArea.frame(overworld, inside);
            // Filling the top-right inside cell leaves the frame with a block inside it.
            overworld.setBlock(inside.offset(1, 2, 0), ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState(), 3);
            assertEquals(InteractionResult.FAIL, ignite(player, overworld, inside, igniter));
            assertFalse(overworld.getBlockState(inside).is(ModBlocks.WORLDBREAKER_PORTAL));
            // A whole frame in the nether.
            PortalArea.moveTo(player, nether);
            // moveTo keeps the coordinates, so the nether frame is built at the same X over nether
            // ground.
            BlockPos netherInside = ground(nether, PortalArea.X, 0).above();
            PortalArea.frame(nether, netherInside);
            assertEquals(InteractionResult.FAIL, ignite(player, nether, netherInside, igniter));
            assertFalse(nether.getBlockState(netherInside).is(ModBlocks.WORLDBREAKER_PORTAL));

            // None of the three refusals may use up the single igniter.
            assertEquals(1, igniter.getCount());
            // Only overlay messages are kept; two frame refusals and one dimension refusal must
            // appear in this order.
            List<String> overlays = player.receivedMessages().subList(before, player.receivedMessages().size()).stream()
                    .filter(m -> m.overlay()).map(m -> m.text()).toList();
            assertEquals(List.of("There is no complete Worldbreaker frame here.", "There is no complete Worldbreaker frame here.",
                    "The portal can only be lit in the Overworld or the Worldbreaker realm."), overlays);
        } finally {
            saved.restore(player);
        }
    }

    @Test
    void breakingTheFrameEmptiesThePortalAndItIsForgottenAsADestination() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        ServerLevel realm = server.getLevel(ModDimensions.WORLDBREAKER);
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        ItemEntity traveller = null;
        try {
            player.setGameMode(GameType.CREATIVE);
            BlockPos inside = ground(overworld, PortalArea.X + 400, 0).above();
            PortalArea.frame(overworld, inside);
            assertEquals(InteractionResult.SUCCESS, ignite(player, overworld, inside, new ItemStack(ModItems.WORLDBREAKER_IGNITER)));
            // Removing one side block at height 1 must turn all six portal cells to air.
            overworld.setBlock(inside.offset(-1, 1, 0), Blocks.AIR.defaultBlockState(), 3);
            for (int dx = 0; dx < 2; dx++) {
                for (int dy = 0; dy < 3; dy++) assertTrue(overworld.getBlockState(inside.offset(dx, dy, 0)).isAir());
            }

            // From the realm, the broken portal is dropped from the record and a new one is built.
            BlockPos realmInside = ground(realm, PortalArea.X + 390, 0).above(3);
            PortalArea.frame(realm, realmInside);
            PortalArea.moveTo(player, realm);
            assertEquals(InteractionResult.SUCCESS, ignite(player, realm, realmInside, new ItemStack(ModItems.WORLDBREAKER_IGNITER)));
            // The item starts in the realm portal's bottom-left inside cell.
            traveller = new ItemEntity(realm, realmInside.getX() + 0.5, realmInside.getY(), realmInside.getZ() + 0.5, new ItemStack(Items.DIAMOND));
            realm.addFreshEntity(traveller);
            ItemEntity item = traveller;
            assertTrue(PortalArea.tickUntil(server, 5, () -> item.level() == overworld));
            // Once the item has crossed, the broken overworld portal is no longer recorded at its
            // inside cell.
            assertFalse(WorldbreakerPortalData.get(overworld).hasPortalNear(inside, 0));
            BlockPos arrival = item.blockPosition();
            // The item stands in a newly built portal, and that one is recorded.
            assertTrue(overworld.getBlockState(arrival).is(ModBlocks.WORLDBREAKER_PORTAL));
            assertTrue(WorldbreakerPortalData.get(overworld).hasPortalNear(arrival, 0));
        } finally {
            if (traveller != null) traveller.discard();
            saved.restore(player);
        }
    }
}
