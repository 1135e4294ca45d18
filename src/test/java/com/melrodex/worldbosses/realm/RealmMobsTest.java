/*
 * Runs the realm mobs against the shared test player in the overworld near x 50000, each test
 * handing its body to around. around saves the player, sets them in survival three blocks south of
 * the ground column, runs the body and in its finally restores the player and discards every
 * non-player entity in AREA, so mobs, thrown thorns and drops never reach the next test.
 * rightClick is the tests' one way to interact, and time moves only through RealmArea.tick, so
 * waits are counted in server ticks (20 a second). checkStock holds the shared checks on the
 * gnome's and the nymph's trade lists.
 */
package com.melrodex.worldbosses.realm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.entity.realm.CloudSheepEntity;
import com.melrodex.worldbosses.entity.realm.GiantSnailEntity;
import com.melrodex.worldbosses.entity.realm.GnomeEntity;
import com.melrodex.worldbosses.entity.realm.NymphEntity;
import com.melrodex.worldbosses.entity.realm.PegasusEntity;
import com.melrodex.worldbosses.entity.realm.SkyJellyfishEntity;
import com.melrodex.worldbosses.entity.realm.StarHummingbirdEntity;
import com.melrodex.worldbosses.entity.realm.ThornEntity;
import com.melrodex.worldbosses.entity.realm.ThornVineEntity;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** What the realm mobs do with and to a player, in the overworld part of the realm area. */
class RealmMobsTest {
    /**
     * Reaches 50 blocks to each side of x 50000, z 0 at full build height, which takes in every
     * spawn the tests make around ground and whatever it leaves behind.
     */
    private static final AABB AREA = new AABB(49950, -64, -50, 50050, 320, 50);

    /** Runs the case with the survival player on the ground near x 50000, then puts all back. */
    private static void around(Consumer<BlockPos> body) {
        ServerPlayer player = RealmArea.player();
        ServerLevel level = RealmArea.server().overworld();
        RealmArea.PlayerState saved = RealmArea.PlayerState.of(player);
        // MOTION_BLOCKING gives the first y above the surface at x 50000, z 0, so anything spawned
        // at ground stands on the terrain.
        BlockPos ground = new BlockPos(RealmArea.X, level.getHeight(Heightmap.Types.MOTION_BLOCKING, RealmArea.X, 0), 0);
        try {
            // Three blocks south keeps the player out of the mobs spawned at ground itself.
            RealmArea.moveTo(player, level, ground.south(3));
            player.setGameMode(GameType.SURVIVAL);
            body.accept(ground);
        } finally {
            // Restore runs before the discard: it calls stopRiding first, so the player is off a
            // pegasus before that pegasus is removed, and the discard skips players in any case.
            saved.restore(player);
            RealmArea.discardAll(level, AREA);
        }
    }

    /**
     * The caller's stack itself goes into the hand, not a copy, so what the interaction uses up or
     * wears shows on that stack, as in terranite.getCount() and shears.getDamageValue().
     */
    private static InteractionResult rightClick(ServerPlayer player, net.minecraft.world.entity.Entity target, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.interactOn(target, InteractionHand.MAIN_HAND);
    }

    @Test
    void babyDragonTamedWithTerraniteSitsOnItsOwnersWordAndFliesAfterHighTargets() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            BabyDragonEntity dragon = ModEntities.BABY_DRAGON.spawn(level, ground, EntitySpawnReason.SPAWN_ITEM_USE);
            ItemStack terranite = new ItemStack(ModItems.TERRANITE, 64);
            dragon.setTarget(player);
            // While it has the player as its target the dragon takes no food, so this click must
            // return PASS.
            assertEquals(InteractionResult.PASS, rightClick(player, dragon, terranite), "an angry dragon takes nothing");
            dragon.setTarget(null);
            int fed = 0;
            // Taming may take several feeds; the cap of 40 ends the loop if it never tames, and
            // the assertion after the loop then fails.
            while (!dragon.isTame() && fed < 40) {
                assertTrue(rightClick(player, dragon, terranite).consumesAction());
                fed++;
            }
            // Each feed takes one terranite: a dragon tamed on its third feed leaves 64 - 3 = 61.
            assertEquals(64 - fed, terranite.getCount());
            assertTrue(dragon.isTame() && dragon.isOwnedBy(player) && dragon.isOrderedToSit());
            assertEquals(30.0F, dragon.getHealth());

            // An empty-handed click from the owner stands the tamed dragon up, which the flight
            // check below needs.
            rightClick(player, dragon, ItemStack.EMPTY);
            assertFalse(dragon.isOrderedToSit());
            StarHummingbirdEntity high = ModEntities.STAR_HUMMINGBIRD.spawn(level, ground.above(5), EntitySpawnReason.SPAWN_ITEM_USE);
            // The hummingbird is five blocks up, and one tick with it as the target must put the
            // dragon into flight with gravity off.
            dragon.setTarget(high);
            RealmArea.tick(1);
            assertTrue(dragon.isFlying() && dragon.isNoGravity());
            // Saved and loaded into a new entity, the copy must come back grounded and with
            // gravity, unlike the dragon it was saved from.
            TagValueOutput saved = TagValueOutput.createWithoutContext();
            dragon.saveWithoutId(saved);
            BabyDragonEntity reloaded = ModEntities.BABY_DRAGON.create(level, EntitySpawnReason.LOAD);
            reloaded.load(TagValueInput.create(saved.buildResult()));
            assertTrue(!reloaded.isFlying() && !reloaded.isNoGravity(), "a dragon saved in flight reloads on the ground, with gravity");
            // A second empty-handed click sits the dragon down again, and one tick later it must
            // be out of flight with gravity back.
            rightClick(player, dragon, ItemStack.EMPTY);
            RealmArea.tick(1);
            assertTrue(dragon.isOrderedToSit() && !dragon.isFlying() && !dragon.isNoGravity());
        });
    }

    @Test
    void giantSnailHidesInItsShellWhenStruckAndPeeksOutAfterFourSeconds() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            GiantSnailEntity snail = ModEntities.GIANT_SNAIL.spawn(RealmArea.server().overworld(), ground.south(2), EntitySpawnReason.SPAWN_ITEM_USE);
            float full = snail.getHealth();
            // The first hit must both hurt the snail and send it into its shell; first holds that
            // damage for comparison.
            player.attack(snail);
            float first = full - snail.getHealth();
            assertTrue(snail.isHiding() && first > 0.0F);
            // Eleven ticks pass before the second hit, so it is not lost to the hurt cooldown the
            // first hit started.
            RealmArea.tick(11);
            float before = snail.getHealth();
            player.attack(snail);
            // In its shell the snail takes a quarter of the damage: a first hit of 2.0 means a
            // second of 0.5, within 0.01.
            assertEquals(first / 4.0F, before - snail.getHealth(), 0.01F);
            // Counted from the second hit, 79 ticks still find it hiding and 81 find it out, so
            // the second hit restarted the 80-tick hide.
            RealmArea.tick(79);
            assertTrue(snail.isHiding());
            RealmArea.tick(2);
            assertFalse(snail.isHiding());
        });
    }

    @Test
    void thornVineSleepsUntilApproachedThenSpitsPoisonThornsAndWhipsUpClose() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            ThornVineEntity vine = ModEntities.THORN_VINE.spawn(level, ground, EntitySpawnReason.SPAWN_ITEM_USE);
            // Ten blocks south must not wake the vine in a second.
            player.teleportTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 10.5);
            RealmArea.tick(20);
            assertFalse(vine.isAwake(), "10 blocks away");
            // Six blocks away is close enough to wake it.
            player.teleportTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 6.5);
            boolean spat = false;
            // Waits up to 80 ticks for poison; spat records whether a thorn existed within 12
            // blocks on any tick, since a thorn may be gone by the end of the loop.
            for (int i = 0; i < 80 && !player.hasEffect(MobEffects.POISON); i++) {
                RealmArea.tick(1);
                spat |= !level.getEntitiesOfClass(ThornEntity.class, new AABB(ground).inflate(12), e -> true).isEmpty();
            }
            assertTrue(vine.isAwake() && spat && player.hasEffect(MobEffects.POISON) && player.getHealth() < player.getMaxHealth());
            player.removeAllEffects();
            // Health is reset only after a second 30 blocks off, so the loop below starts from
            // full health with the player two blocks from the vine.
            player.teleportTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 30.5);
            RealmArea.tick(20);
            player.setHealth(player.getMaxHealth());
            player.teleportTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 2.0);
            // Ticks until the first loss of health, at most 40; that first hit must take at least
            // 5 health, more than the thorn check asked for.
            for (int i = 0; i < 40 && player.getHealth() == player.getMaxHealth(); i++) RealmArea.tick(1);
            assertTrue(player.getHealth() <= player.getMaxHealth() - 5.0F, "whipped: " + player.getHealth());
            player.setHealth(player.getMaxHealth());
            player.teleportTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 30.5);
            // After 105 ticks with nobody near, the vine must be asleep again.
            RealmArea.tick(105);
            assertFalse(vine.isAwake(), "asleep again with nobody near");
        });
    }

    @Test
    void pegasusTakesASaddleCarriesItsRiderUpWhereTheRiderLooksGlidesDownAndDropsTheSaddleOnDeath() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            PegasusEntity foal = ModEntities.PEGASUS.spawn(level, ground.east(4), EntitySpawnReason.SPAWN_ITEM_USE);
            // A foal must refuse the saddle and leave it in the stack, which is used again on the
            // adult.
            foal.setBaby(true);
            ItemStack saddle = new ItemStack(Items.SADDLE);
            rightClick(player, foal, saddle);
            assertFalse(foal.isSaddled());
            PegasusEntity pegasus = ModEntities.PEGASUS.spawn(level, ground, EntitySpawnReason.SPAWN_ITEM_USE);
            assertEquals(InteractionResult.PASS, rightClick(player, pegasus, ItemStack.EMPTY), "no saddle, no ride");
            // The saddle stack is the one handed to rightClick, so fitting it empties that very
            // stack.
            assertTrue(rightClick(player, pegasus, saddle).consumesAction());
            assertTrue(pegasus.isSaddled() && saddle.isEmpty());
            rightClick(player, pegasus, ItemStack.EMPTY);
            assertSame(pegasus, player.getVehicle());
            // Pitch -45 looks up and zza 1 pushes forward, so the mount's climb follows the
            // rider's gaze.
            player.setXRot(-45.0F);
            player.setZza(1.0F);
            double start = pegasus.getY();
            RealmArea.tick(10);
            assertTrue(pegasus.getY() > start + 3.0, "climbed to " + pegasus.getY());
            // With no push it glides down at its glide speed, 0.1 blocks a tick.
            player.setZza(0.0F);
            double top = pegasus.getY();
            // Twenty ticks at 0.1 a tick make the 2.0 blocks expected, give or take 0.2.
            RealmArea.tick(20);
            assertEquals(top - 2.0, pegasus.getY(), 0.2);
            // The rider gets off before the 100 damage kills the pegasus, and exactly one saddle
            // must then lie within two blocks of its body.
            player.stopRiding();
            pegasus.hurtServer(level, level.damageSources().generic(), 100.0F);
            List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, pegasus.getBoundingBox().inflate(2), e -> e.getItem().is(Items.SADDLE));
            assertEquals(1, drops.size());
        });
    }

    @Test
    void cloudSheepShornForCloudBlocksButNotTwiceNorAsALamb() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            CloudSheepEntity sheep = ModEntities.CLOUD_SHEEP.spawn(level, ground, EntitySpawnReason.SPAWN_ITEM_USE);
            ItemStack shears = new ItemStack(Items.SHEARS);
            // One shear uses the action, marks the sheep shorn and costs the shears one point of
            // wear.
            assertTrue(rightClick(player, sheep, shears).consumesAction());
            assertTrue(sheep.isSheared());
            assertEquals(1, shears.getDamageValue());
            // The shearing must drop one to three cloud blocks within three blocks of the sheep.
            int clouds = level.getEntitiesOfClass(ItemEntity.class, sheep.getBoundingBox().inflate(3), e -> e.getItem().is(ModBlocks.CLOUD_BLOCK.asItem())).size();
            assertTrue(clouds >= 1 && clouds <= 3, "clouds " + clouds);
            assertEquals(InteractionResult.PASS, rightClick(player, sheep, shears));
            CloudSheepEntity lamb = ModEntities.CLOUD_SHEEP.spawn(level, ground.east(3), EntitySpawnReason.SPAWN_ITEM_USE);
            lamb.setBaby(true);
            // Both refused shearings, the shorn sheep and the lamb, leave the wear at the 1 from
            // the first.
            assertEquals(InteractionResult.PASS, rightClick(player, lamb, shears));
            assertEquals(1, shears.getDamageValue());
        });
    }

    @Test
    void gnomeAndNymphTradeFromTheirRealmStockAndTheGnomesTradesGiveTheBuyerExperience() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            GnomeEntity gnome = ModEntities.GNOME.spawn(level, ground, EntitySpawnReason.SPAWN_ITEM_USE);
            NymphEntity nymph = ModEntities.NYMPH.spawn(level, ground.east(3), EntitySpawnReason.SPAWN_ITEM_USE);
            // An empty hand opens trading, and the gnome must record the player as its trading
            // partner.
            assertTrue(rightClick(player, gnome, ItemStack.EMPTY).consumesAction());
            assertSame(player, gnome.getTradingPlayer());
            // The gnome sells four items, each from this set, and buys two, each from the second
            // set.
            checkStock(gnome.getOffers(), 4, Set.of(ModItems.TERRANITE, ModItems.UMBRITE, ModItems.CAELESTINE, ModItems.PRIMORDIUM_INGOT,
                    ModItems.GLOOMBERRIES, ModBlocks.CLOUDBLOOM.asItem(), ModBlocks.SUNSTAR.asItem(), ModBlocks.SHADEBELL.asItem(), ModBlocks.NIGHTBLOOM.asItem()),
                    Set.of(Items.WHEAT, ModItems.GLOOMBERRIES, Items.GOLD_NUGGET, Items.BONE));
            rightClick(player, nymph, ItemStack.EMPTY);
            assertSame(player, nymph.getTradingPlayer());
            // The nymph sells five items of any kind (selling is null) and buys two of the listed
            // ones.
            checkStock(nymph.getOffers(), 5, null, Set.of(ModItems.TERRANITE, ModItems.UMBRITE, ModBlocks.SHADEBELL.asItem(), ModBlocks.NIGHTBLOOM.asItem(), Items.FEATHER));
            int xp = player.totalExperience;
            MerchantOffer offer = gnome.getOffers().getFirst();
            // notifyTrade on the gnome's first offer must count one use and give the player
            // exactly that offer's experience.
            gnome.notifyTrade(offer);
            assertEquals(1, offer.getUses());
            assertEquals(xp + offer.getXp(), player.totalExperience);
            // PlayerState keeps no experience, so the gained points are taken back here to leave
            // the shared player as before.
            player.giveExperiencePoints(-offer.getXp());
        });
    }

    /** The first sold offers sell for emeralds (items from sold, when given), the rest buy wanted items for emeralds; none twice. */
    private static void checkStock(List<MerchantOffer> offers, int sold, Set<Item> selling, Set<Item> wanted) {
        // Every list ends in exactly two buying offers after its sold ones, so the gnome's holds 6
        // and the nymph's 7.
        assertEquals(sold + 2, offers.size());
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            if (i < sold) {
                assertTrue(offer.getCostA().is(Items.EMERALD) && (selling == null || selling.contains(offer.getResult().getItem())), offer.getResult().toString());
            } else {
                assertTrue(offer.getResult().is(Items.EMERALD) && wanted.contains(offer.getCostA().getItem()), offer.getCostA().toString());
            }
        }
        // Each offer becomes the text of its cost and result, so two offers for the same trade
        // make fewer distinct keys than offers and fail.
        assertEquals(offers.size(), offers.stream().map(o -> o.getCostA() + ">" + o.getResult()).distinct().count());
    }

    @Test
    void skyJellyfishAndStarHummingbirdHoverAboveTheGroundAndAnswerAHit() {
        around(ground -> {
            ServerPlayer player = RealmArea.player();
            ServerLevel level = RealmArea.server().overworld();
            // Both flyers start one block above the ground, the hummingbird six blocks east of the
            // jellyfish.
            SkyJellyfishEntity jelly = ModEntities.SKY_JELLYFISH.spawn(level, ground.above(), EntitySpawnReason.SPAWN_ITEM_USE);
            StarHummingbirdEntity bird = ModEntities.STAR_HUMMINGBIRD.spawn(level, ground.east(6).above(), EntitySpawnReason.SPAWN_ITEM_USE);
            var jellyStart = jelly.position();
            var birdStart = bird.position();
            double jellyFarthest = 0.0, birdFarthest = 0.0;
            // The jellyfish sets off on a 1 in 60 roll a tick: half a minute makes it all but sure.
            for (int tick = 0; tick < 600; tick++) {
                RealmArea.tick(1);
                jellyFarthest = Math.max(jellyFarthest, jelly.position().distanceTo(jellyStart));
                birdFarthest = Math.max(birdFarthest, bird.position().distanceTo(birdStart));
            }
            assertTrue(jellyFarthest > 1.0 && birdFarthest > 1.0, "they wander");
            for (var flyer : List.of(jelly, bird)) {
                // Each hop ends a few blocks above the ground there; on the way over falling ground it rides higher.
                double above = flyer.getY() - level.getHeight(Heightmap.Types.MOTION_BLOCKING, flyer.getBlockX(), flyer.getBlockZ());
                // Wherever they end up, both must be free of gravity and from 0 to 16 blocks above
                // the surface below them.
                assertTrue(flyer.isNoGravity() && above >= 0.0 && above <= 16.0, flyer + " at " + above);
            }
            // Struck from two blocks away, the jellyfish must leave levitation on the player at
            // once.
            player.teleportTo(jelly.getX(), jelly.getY(), jelly.getZ() + 2.0);
            player.attack(jelly);
            assertNotNull(player.getEffect(MobEffects.LEVITATION), "stung");
            player.removeAllEffects();
            player.teleportTo(bird.getX(), bird.getY(), bird.getZ() + 1.0);
            var hitAt = bird.position();
            player.attack(bird);
            // Within three quarters of a second a dart always gets this far; a wandering hop mostly does not.
            double farthest = 0.0;
            for (int tick = 0; tick < 15; tick++) {
                RealmArea.tick(1);
                farthest = Math.max(farthest, bird.position().distanceTo(hitAt));
            }
            assertTrue(farthest > 5.0, "darted off");
        });
    }
}
