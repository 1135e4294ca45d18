/*
 * Joins new players to the test server and checks the Boss Codex they receive and the version
 * message sent to them. codices adds up codex counts over all inventory slots, and version builds
 * the exact chat line expected on each join. One test joins the same player twice, to show that
 * the codex comes only with the first join while the message comes with every join. The other test
 * fills the inventory and switches the version check off; the try/finally turns the check back on
 * afterwards, even if the join throws.
 */
package com.melrodex.worldbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The Boss Codex on first join, and the version message. */
class FirstJoinTest {

    /**
     * Adding stack counts, instead of counting slots, catches a second codex stacked in the same
     * slot.
     */
    private static int codices(Inventory inventory) {
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(ModItems.BOSS_CODEX)) count += inventory.getItem(slot).getCount();
        }
        return count;
    }

    private static String version() {
        return "This server runs World Bosses " + WorldBosses.VERSION + ".";
    }

    @Test
    void codexIsGivenOnceAndTheVersionIsToldOnJoin() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Joiner");
        server.overworld().addNewPlayer(player);
        // placeNewPlayer runs the join, and that is what hands out the codex.
        server.getPlayerList().placeNewPlayer(player);
        assertEquals(1, codices(player.getInventory()));
        // Counting from message 0 means the version line must be the only message this player has
        // received.
        assertEquals(java.util.List.of(version()), TestHost.messagesSince(player, 0));

        // The inventory is emptied first, so a second codex could only come from the join itself,
        // not from any check on what the player already holds.
        player.getInventory().clearContent();
        server.getPlayerList().placeNewPlayer(player);
        assertEquals(0, codices(player.getInventory()));
        assertEquals(java.util.List.of(version(), version()), TestHost.messagesSince(player, 0));
        server.getPlayerList().remove(player);
        player.discard();
    }

    @Test
    void fullInventoryDropsTheCodexAndDisabledCheckSaysNothing() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer newcomer = new ServerPlayer(server, server.overworld(), "Newcomer");
        // 36 stacks of 64 diamonds fill every main slot, so the codex cannot go into the
        // inventory.
        for (int slot = 0; slot < 36; slot++) newcomer.getInventory().add(new ItemStack(Items.DIAMOND, 64));
        server.overworld().addNewPlayer(newcomer);
        WorldBossesConfig.INSTANCE.versionCheck.enabled = false;
        try {
            server.getPlayerList().placeNewPlayer(newcomer);
        } finally {
            WorldBossesConfig.INSTANCE.versionCheck.enabled = true;
        }
        assertEquals(0, codices(newcomer.getInventory()));
        // With no free slot, the codex must lie as a dropped item within 3 blocks of the player.
        assertFalse(server.overworld().getEntitiesOfClass(ItemEntity.class, newcomer.getBoundingBox().inflate(3),
                item -> item.getItem().is(ModItems.BOSS_CODEX)).isEmpty());
        assertFalse(TestHost.messagesSince(newcomer, 0).contains(version()));
        server.getPlayerList().remove(newcomer);
        newcomer.discard();
        // The dropped items are discarded so they do not stay in the shared world for other tests.
        server.overworld().getEntitiesOfClass(ItemEntity.class, newcomer.getBoundingBox().inflate(3)).forEach(ItemEntity::discard);
    }
}
