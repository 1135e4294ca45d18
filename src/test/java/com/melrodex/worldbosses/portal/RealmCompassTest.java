/*
 * Drives the realm compass through the player's server-side item use and reads the chat lines it
 * produces. The use helper remembers the message count, sets the sneak state and the main-hand
 * item, uses it, and returns only the new texts. One test stands in the realm at the portal area,
 * parses the single "Found" reply and checks the named spot against the realm's structure starts;
 * the other cycles modes by sneaking and checks the refusal outside the realm. Both borrow the
 * host's shared player, so its state is saved first and restored in finally.
 */
package com.melrodex.worldbosses.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** The realm compass finds realm structures in the Worldbreaker, cycles modes on sneak-use, refuses elsewhere. */
class RealmCompassTest {
    /**
     * Group 1 is the structure name, groups 2 to 4 the block coordinates (possibly negative),
     * group 5 the distance in whole blocks.
     */
    private static final Pattern FOUND = Pattern.compile("Found (.+) at (-?\\d+), (-?\\d+), (-?\\d+) \\((\\d+) blocks away\\)\\.");

    private static List<String> use(ServerPlayer player, ItemStack compass, boolean sneak) {
        int before = player.receivedMessages().size();
        // Sneak must be set before the use, since it decides between cycling the mode and
        // searching.
        player.setShiftKeyDown(sneak);
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        // Goes through the player's game mode as a real click would, so cooldown and the returned
        // result come from the full use path.
        player.gameMode.useItem(player, (ServerLevel) player.level(), compass, InteractionHand.MAIN_HAND);
        return TestHost.messagesSince(player, before);
    }

    @Test
    void compassPointsAtTheNearestAltarOfTheRealm() {
        ServerPlayer player = TestHost.get().player();
        ServerLevel realm = TestHost.get().server().getLevel(ModDimensions.WORLDBREAKER);
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        try {
            PortalArea.moveTo(player, realm);
            player.snapTo(PortalArea.X + 0.5, 120, 0.5);
            ItemStack compass = new ItemStack(ModItems.REALM_COMPASS);
            List<String> said = use(player, compass, false);
            assertEquals(1, said.size(), said.toString());
            Matcher found = FOUND.matcher(said.getFirst());
            assertTrue(found.matches(), said.getFirst());
            assertTrue(found.group(1).endsWith("Altar"), found.group(1));
            BlockPos at = new BlockPos(Integer.parseInt(found.group(2)), Integer.parseInt(found.group(3)), Integer.parseInt(found.group(4)));
            // The told distance must be the floor of the straight-line distance to the player's
            // block; an altar 30 and 40 blocks off in x and z at the same height gives distSqr
            // 2500 and 50.
            assertEquals((int) Math.sqrt(at.distSqr(player.blockPosition())), Integer.parseInt(found.group(5)));
            // The place told is inside a generated altar of the realm.
            boolean inAltar = realm.getChunkAt(at).getAllStarts().entrySet().stream().anyMatch(e -> {
                StructureStart start = e.getValue();
                // Only a valid start whose bounding box holds the spot and whose structure id path
                // ends in "_altar" counts.
                return start.isValid() && start.getBoundingBox().isInside(at)
                        && realm.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                        .getKey(e.getKey()).getPath().endsWith("_altar");
            });
            assertTrue(inAltar, "no altar start around " + at);
            // Used again at once, the compass is cooling down and says nothing.
            assertEquals(List.of(), use(player, compass, false));
        } finally {
            // Cooldowns are kept per item, not per stack, so without this a later compass use by
            // the shared player would stay silent.
            player.getCooldowns().removeCooldown(ModItems.REALM_COMPASS);
            saved.restore(player);
        }
    }

    @Test
    void sneakUseCyclesTheModesAnywhereAndOutsideTheRealmTheSearchIsRefused() {
        ServerPlayer player = TestHost.get().player();
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        try {
            ItemStack compass = new ItemStack(ModItems.REALM_COMPASS);
            List<String> modes = new java.util.ArrayList<>();
            // Seven sneak uses give one mode line each, in exactly this order.
            for (int i = 0; i < 7; i++) modes.addAll(use(player, compass, true));
            assertEquals(List.of("Realm Compass mode: Shadow Altar", "Realm Compass mode: Dragon Altar", "Realm Compass mode: Sky Altar",
                    "Realm Compass mode: Weaver Altar", "Realm Compass mode: Sentinel Arenas", "Realm Compass mode: Villages",
                    "Realm Compass mode: Boss Altars"), modes);

            int before = player.receivedMessages().size();
            player.setShiftKeyDown(false);
            // Without sneaking, and with the player not moved into the realm, the search returns
            // FAIL.
            assertEquals(InteractionResult.FAIL, player.gameMode.useItem(player, (ServerLevel) player.level(), compass, InteractionHand.MAIN_HAND));
            // Exactly one message follows, and it is shown as an overlay rather than in chat.
            assertEquals(List.of(true), player.receivedMessages().subList(before, player.receivedMessages().size()).stream().map(m -> m.overlay()).toList());
            assertEquals(List.of("The Realm Compass only works in the Worldbreaker realm."), TestHost.messagesSince(player, before));
            // isOnCooldown checks by the stack's item, so this would also catch a cooldown set
            // through any other compass.
            assertTrue(!player.getCooldowns().isOnCooldown(compass), "a refused search costs no cooldown");
        } finally {
            saved.restore(player);
        }
    }
}
