/*
 * Kills world bosses with one huge hit credited to a player and checks what each fighter receives.
 * raider adds a fresh, invulnerable player to the level and the player list, and leave takes it
 * out again. kill deals 1.0E7 damage as that player's attack, done reads an advancement's progress
 * by id, and dropped sums the counts of item entities near a position. The tests cover the full
 * payout, armor and a boss that pays sparks, a fighter who moved away together with the drop
 * switch, and a realm boss from an altar. Each test discards the boss, the drops and the raider in
 * finally.
 */
package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.DragonMotherEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A boss's death pays its fighters: items, caches, XP, dust or sparks, advancements; drops; realm shard and altar. */
class RewardTest {

    /** A fresh player, so no other test's kills have granted its advancements. */
    private static ServerPlayer raider(String name, ServerLevel level, BlockPos pos) {
        // Spawns the player at the bottom centre of pos and registers it with the level and the
        // player list, so it receives messages, items and advancements. Its inventory is cleared
        // and it is made invulnerable so it cannot die during the test.
        ServerPlayer raider = new ServerPlayer(server(), level, name);
        raider.snapTo(Vec3.atBottomCenterOf(pos));
        level.addNewPlayer(raider);
        server().getPlayerList().placeNewPlayer(raider);
        raider.getInventory().clearContent();
        raider.getAbilities().invulnerable = true;
        return raider;
    }

    private static void leave(ServerPlayer raider) {
        // Every raider must be passed here in finally, or it stays on the player list for later
        // tests.
        server().getPlayerList().remove(raider);
        raider.discard();
    }

    private static void kill(WorldBossEntity boss, ServerPlayer by) {
        // 1.0E7 damage, credited to by through playerAttack, ends the boss in a single call.
        boss.hurtServer((ServerLevel) boss.level(), boss.level().damageSources().playerAttack(by), 1.0E7F);
    }

    private static boolean done(ServerPlayer player, String id) {
        // Parses an id such as "worldbosses:rootbreaker" and reports whether the player has
        // completed that advancement.
        return player.getAdvancements().getOrStartProgress(server().getAdvancements().get(Identifier.parse(id))).isDone();
    }

    private static int dropped(ServerLevel level, BlockPos pos, Item item) {
        // Sums stack counts within 8 blocks. For example, two entities holding 1 and 2 of the item
        // give 3.
        return near(level, ItemEntity.class, pos, 8).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void aBossKilledQuicklyWithoutArmorPaysItsFighterEverything() {
        ServerLevel level = overworld();
        BlockPos pos = ground(level, 10500, 0);
        ServerPlayer raider = raider("Raider", level, pos.east(3));
        WorldBossEntity boss = spawn(ModEntities.SYLVARON, level, pos);
        try {
            // The raider hits the boss and one tick passes before the kill. The message mark is
            // taken afterwards, so only the reward message is compared.
            raider.attack(boss);
            tick(1);
            int from = raider.receivedMessages().size();
            kill(boss, raider);
            assertTrue(boss.isDeadOrDying());
            assertEquals(1, count(raider, ModItems.VERDANT_ELEMENT));
            assertEquals(1, count(raider, ModItems.VERDANT_RAID_CACHE));
            int dust = count(raider, ModItems.WORLDBREAKER_DUST);
            // The dust amount varies, so only the 2 to 4 range is checked.
            assertTrue(dust >= 2 && dust <= 4, "dust " + dust);
            assertEquals(250, raider.totalExperience);
            // Kill, speed and unarmored advancements are all granted for this one-tick, armorless
            // kill.
            assertTrue(done(raider, "worldbosses:rootbreaker"));
            assertTrue(done(raider, "worldbosses:rootbreaker_speed"));
            assertTrue(done(raider, "worldbosses:rootbreaker_unarmored"));
            assertEquals(List.of(text("message.worldbosses.reward.personal")), TestHost.messagesSince(raider, from));
        } finally {
            boss.discard();
            leave(raider);
            discardNear(level, ItemEntity.class, pos, 16);
        }
    }

    @Test
    void armorCostsTheUnarmoredChallengeAndAstraelPaysSparksInsteadOfDust() {
        ServerLevel level = overworld();
        BlockPos pos = ground(level, 10540, 0);
        ServerPlayer raider = raider("Armored Raider", level, pos.east(3));
        raider.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE));
        WorldBossEntity boss = spawn(ModEntities.ASTRAEL, level, pos);
        try {
            raider.attack(boss);
            // Armor is looked for every 10 ticks; once seen, taking it off does not help.
            tick(10);
            raider.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            kill(boss, raider);
            assertEquals(1, count(raider, ModItems.PRIMORDIAL_CORE));
            assertEquals(1, count(raider, ModItems.WORLDBREAKER_FRAGMENT));
            assertEquals(1, count(raider, ModItems.PRIMORDIAL_RAID_CACHE));
            // Astrael pays one spark and no dust.
            assertEquals(1, count(raider, ModItems.PRIMORDIAL_SPARK));
            assertEquals(0, count(raider, ModItems.WORLDBREAKER_DUST));
            assertTrue(done(raider, "worldbosses:worldbreakers_end"));
            assertTrue(done(raider, "worldbosses:worldbreakers_end_speed"));
            assertFalse(done(raider, "worldbosses:worldbreakers_end_unarmored"));
        } finally {
            boss.discard();
            leave(raider);
            discardNear(level, ItemEntity.class, pos, 16);
        }
    }

    @Test
    void aFighterWhoLeftGetsOnlyTheAdvancementAndTheLootDropsAtTheBossUnlessSwitchedOff() {
        ServerLevel level = overworld();
        BlockPos pos = ground(level, 10580, 0);
        ServerPlayer raider = raider("Wanderer", level, pos.east(3));
        WorldBossEntity boss = spawn(ModEntities.AUREON, level, pos);
        WorldBossEntity second = null;
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        try {
            raider.attack(boss);
            tick(1);
            // Moved 200 blocks away, the raider keeps only the advancement: no items, 0 XP, and
            // the loot lands as item entities within 8 blocks of the boss.
            raider.teleportTo(pos.getX() + 200.5, pos.getY(), 0.5);
            kill(boss, raider);
            assertTrue(done(raider, "worldbosses:stormbound_victor"));
            assertEquals(0, count(raider, ModItems.STORM_ELEMENT));
            assertEquals(0, raider.totalExperience);
            assertEquals(1, dropped(level, pos, ModItems.STORM_ELEMENT));
            assertEquals(1, dropped(level, pos, ModItems.STORM_RAID_CACHE));
            assertTrue(dropped(level, pos, ModItems.WORLDBREAKER_DUST) >= 2);
            discardNear(level, ItemEntity.class, pos, 16);

            // With the switch off, a second Aureon killed the same way drops nothing at its spot.
            scaling.dropRewardsWhenNoEligiblePlayers = false;
            second = spawn(ModEntities.AUREON, level, pos);
            kill(second, raider);
            assertEquals(0, dropped(level, pos, ModItems.STORM_ELEMENT));
            assertEquals(0, dropped(level, pos, ModItems.STORM_RAID_CACHE));
        } finally {
            scaling.dropRewardsWhenNoEligiblePlayers = true;
            boss.discard();
            if (second != null) second.discard();
            leave(raider);
            discardNear(level, ItemEntity.class, pos, 16);
        }
    }

    @Test
    void aRealmBossDropsItsGlowingShardAndFreesItsAltar() {
        ServerLevel level = overworld();
        BlockPos altar = place(level, 10620, 0, ModBlocks.DRAGON_ALTAR);
        ServerPlayer player = player();
        Saved saved = moveTo(altar, 4);
        ServerPlayer raider = raider("Dragon Raider", level, altar.west(3));
        try {
            // Of the two dragon sigils one is used, and after 101 ticks the summoned dragon is
            // taken from within 20 blocks.
            use(altar, new ItemStack(ModItems.DRAGON_SIGIL, 2));
            tick(101);
            DragonMotherEntity dragon = near(level, DragonMotherEntity.class, altar, 20).getFirst();
            int from = player.receivedMessages().size();
            kill(dragon, raider);
            // Exactly one soul shard lies within 4 blocks of the dragon's last position, and it
            // glows.
            List<ItemEntity> shards = near(level, ItemEntity.class, dragon.blockPosition(), 4).stream()
                    .filter(e -> e.getItem().is(ModItems.DRAGON_SOUL_SHARD)).toList();
            assertEquals(1, shards.size());
            assertTrue(shards.getFirst().hasGlowingTag());
            assertEquals(1, count(raider, ModItems.TERRANITE_DRAGON_EGG));
            assertEquals(1, count(raider, ModItems.DRAGON_RAID_CACHE));
            int ingots = count(raider, ModItems.PRIMORDIUM_INGOT);
            // The ingot amount varies, so only 1 or 2 is accepted.
            assertTrue(ingots == 1 || ingots == 2, "ingots " + ingots);
            assertTrue(done(raider, "worldbosses:dragon_mother"));
            String name = text("entity.worldbosses.dragon_mother");
            // The player near the altar, not only the raider, gets the altar's defeated message.
            assertTrue(TestHost.messagesSince(player, from).contains(text("message.worldbosses.altar.defeated", name)));

            // A killed boss frees its altar at once: the second sigil starts a new awakening
            // without the 30-second wait.
            use(altar, player.getMainHandItem());
            assertEquals(text("message.worldbosses.altar.awakening", name), TestHost.messagesSince(player, from).getLast());
        } finally {
            discardNear(level, WorldBossEntity.class, altar, 64);
            discardNear(level, ItemEntity.class, altar, 16);
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
            leave(raider);
            saved.restore(player);
        }
    }
}
