package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.ShrineRitualManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J8: the ritual's countdown, its checks with their messages, the summon above the shrine and the cooldown. */
class RitualTest {

    /** Offers the item at the shrine and presses start; returns the messages this sent. */
    private static List<String> start(BlockPos shrine, ItemStack offering) {
        ServerPlayer player = player();
        ShrineRitualMenu menu = ShrineMenuTest.openAndOffer(shrine, offering);
        int from = player.receivedMessages().size();
        menu.clickMenuButton(player, ShrineRitualMenu.START_RITUAL_BUTTON_ID);
        player.closeContainer();
        return TestHost.messagesSince(player, from);
    }

    private static SylvaronEntity spawnSylvaron(ServerLevel level, BlockPos pos) {
        SylvaronEntity boss = ModEntities.SYLVARON.create(level, EntitySpawnReason.COMMAND);
        boss.snapTo(Vec3.atBottomCenterOf(pos));
        level.addFreshEntity(boss);
        return boss;
    }

    @Test
    void ritualCountsDownSummonsTheBossAboveTheShrineAndCoolsDown() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10100, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 4);
        List<String> biomes = WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes;
        // Plains only through the tag (the test's data/worldbosses/tags/worldgen/biome/shrine_test_grounds.json).
        WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = List.of("minecraft:forest", "#worldbosses:shrine_test_grounds");
        try {
            int from = player.receivedMessages().size();
            assertTrue(start(shrine, new ItemStack(ModItems.VERDANT_HEART)).contains(
                    text("message.worldbosses.ritual.awaken_timer", text("entity.worldbosses.sylvaron"), 5)));
            assertEquals(InteractionResult.SUCCESS, use(shrine, ItemStack.EMPTY));
            assertNull(player.containerMenu);
            tick(99);
            assertTrue(near(level, WorldBossEntity.class, shrine, 10).isEmpty());
            tick(1);
            List<SylvaronEntity> bosses = near(level, SylvaronEntity.class, shrine, 10);
            assertEquals(1, bosses.size());
            assertEquals(Vec3.atBottomCenterOf(shrine.above(2)), bosses.getFirst().position());
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));
            assertEquals(List.of(text("message.worldbosses.shrine.active"), text("message.worldbosses.ritual.countdown", 4),
                    text("message.worldbosses.ritual.countdown", 3), text("message.worldbosses.ritual.countdown", 2),
                    text("message.worldbosses.ritual.countdown", 1),
                    text("message.worldbosses.boss.spawn_intro", text("entity.worldbosses.sylvaron")),
                    text("message.worldbosses.boss.awakened", text("entity.worldbosses.sylvaron"))),
                    TestHost.messagesSince(player, from).subList(4, 11));

            from = player.receivedMessages().size();
            use(shrine, ItemStack.EMPTY);
            assertNull(player.containerMenu);
            assertEquals(List.of(text("message.worldbosses.shrine.cooldown", 30)), TestHost.messagesSince(player, from));
        } finally {
            WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = biomes;
            discardNear(level, WorldBossEntity.class, shrine, 64);
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }
}
