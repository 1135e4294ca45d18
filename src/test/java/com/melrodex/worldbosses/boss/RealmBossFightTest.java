/*
 * Drives the four realm bosses against fighters on the booted server, one BossArena per test at
 * its own z, 400 blocks apart, closed by try-with-resources so fighters and leftover entities are
 * gone before the next test. Each test spawns its boss and ticks with tickUntil until a condition
 * read from the recorded hits, the entities near the boss or the fighter's chat holds. It then
 * checks effects, boss bars and summon counts. The beat helper gives the fighter heavy attack
 * damage and strikes until the boss is at or below a share of its health, which is how the
 * health-triggered stages are reached.
 */
package com.melrodex.worldbosses.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.entity.boss.DragonFlameEntity;
import com.melrodex.worldbosses.entity.boss.DragonMotherEntity;
import com.melrodex.worldbosses.entity.boss.ShadowBoltEntity;
import com.melrodex.worldbosses.entity.boss.ShadowCloneEntity;
import com.melrodex.worldbosses.entity.boss.ShadowKingEntity;
import com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity;
import com.melrodex.worldbosses.entity.boss.StormGriffinEntity;
import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The four realm bosses' summons, projectiles, lightning and clones, near x=20000. */
class RealmBossFightTest {

    @Test
    void shadowKingSummonsWarriorsThatFightAndHisBoltsHitThePlayer() {
        try (BossArena arena = new BossArena(4000)) {
            ServerPlayer fighter = arena.fighter("Kingslayer", 0, 10);
            ShadowKingEntity king = arena.spawn(ModEntities.SHADOW_KING, 0, 0);
            // Both parts must hold at the same check: some hit caused by the king whose direct
            // entity is a ShadowBoltEntity, and some hit caused by a SkeletonWarriorEntity; after
            // 900 ticks tickUntil gives up and returns -1.
            int ticks = arena.tickUntil(900, () -> arena.hitsBy(fighter, king).stream()
                            .anyMatch(h -> h.source().getDirectEntity() instanceof ShadowBoltEntity)
                    && arena.hitsOn(fighter).stream().anyMatch(h -> h.source().getEntity() instanceof SkeletonWarriorEntity));
            assertTrue(ticks > 0, "no bolt from the king and no blow from a warrior reached the player");
            assertTrue(fighter.hasEffect(MobEffects.WITHER));
            // At least two warriors must still be alive within 32 blocks of the king once the
            // condition is met.
            assertTrue(arena.near(SkeletonWarriorEntity.class, king, 32).size() >= 2);
        }
    }

    @Test
    void theKingEnragesAtHalfHealthAndHisWarriorsFallWithHim() {
        try (BossArena arena = new BossArena(4400)) {
            ServerPlayer fighter = arena.fighter("Regicide", 0, 3);
            ShadowKingEntity king = arena.spawn(ModEntities.SHADOW_KING, 0, 0);
            // Counting the messages first lets messagesSince look only at what arrives from here
            // on.
            int before = fighter.receivedMessages().size();
            // Strikes with 100 attack damage until the king is at or below half his max health.
            beat(arena, fighter, king, 0.5F);
            assertTrue(arena.tickUntil(20, () -> TestHost.messagesSince(fighter, before).contains("The Shadow King is enraged!")) > 0);
            // Reads the fighter's first boss bar, so the king's bar is expected to be the only one
            // it sees.
            assertEquals(BossEvent.BossBarColor.RED, fighter.bossBars().iterator().next().getColor());
            // The enrage calls the adds at once: three while enraged, after the 30-tick cast.
            arena.tickUntil(40, () -> !arena.near(SkeletonWarriorEntity.class, king, 32).isEmpty());
            // The wait above stops at the first warrior seen, so asking for exactly three here
            // means all three appear in that same tick.
            assertEquals(3, arena.near(SkeletonWarriorEntity.class, king, 32).size());

            // A king that falls 20 blocks below his home is brought back on top of it.
            king.teleportTo(king.getX() + 3, arena.y - 25, king.getZ());
            arena.tick(1);
            // One tick is enough: the king, sent 25 blocks under the surface height y, must be
            // back within 0.2 of y + 1.
            assertEquals(arena.y + 1, king.getY(), 0.2D);

            king.hurtServer(arena.level, arena.level.damageSources().playerAttack(fighter), 10000.0F);
            // No tick runs after the killing blow, so the warriors must already be gone by the
            // time hurtServer returns.
            assertTrue(arena.near(SkeletonWarriorEntity.class, king, 32).isEmpty());
        }
    }

    @Test
    void dragonMotherBreathesFireCallsHerBroodAndSpitsFlamesFromTheSky() {
        try (BossArena arena = new BossArena(4800)) {
            ServerPlayer fighter = arena.fighter("Dragonfoe", 0, 6);
            DragonMotherEntity mother = arena.spawn(ModEntities.DRAGON_MOTHER, 0, 0);
            // She holds her ground, so the player stays in front of her jaw rather than under it.
            mother.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0D);
            // Succeeds at the first check with both a damaging hit caused by the mother and fire
            // still burning on the fighter.
            assertTrue(arena.tickUntil(300, () -> !arena.hitsBy(fighter, mother).isEmpty() && fighter.getRemainingFireTicks() > 0) > 0,
                    "her breath never burned the player");

            int before = fighter.receivedMessages().size();
            // Beats her down to at most 66% of her max health before the brood message is awaited.
            beat(arena, fighter, mother, 0.66F);
            assertTrue(arena.tickUntil(200, () -> TestHost.messagesSince(fighter, before).contains("The Dragon Mother calls her brood!")) > 0);
            List<BabyDragonEntity> brood = arena.near(BabyDragonEntity.class, mother, 12);
            // Exactly two babies within 12 blocks, and the next check has each of them already
            // aimed at the fighter.
            assertEquals(2, brood.size());
            assertTrue(brood.stream().allMatch(baby -> baby.getTarget() == fighter));

            // A flame counts only when the hit's causing entity is the mother and its direct
            // entity a DragonFlameEntity.
            assertTrue(arena.tickUntil(900, () -> arena.hitsBy(fighter, mother).stream()
                    .anyMatch(h -> h.source().getDirectEntity() instanceof DragonFlameEntity)) > 0, "no flame from the sky hit the player");
        }
    }

    @Test
    void stormGriffinStrikesLightningWhereThePlayerStands() {
        try (BossArena arena = new BossArena(5200)) {
            ServerPlayer fighter = arena.fighter("Stormchaser", 0, 6);
            StormGriffinEntity griffin = arena.spawn(ModEntities.STORM_GRIFFIN, 0, 0);
            // Its claws do nothing here, so no fresh melee hit shields the player from the strike.
            griffin.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0.0D);
            // Matches by damage type, so a strike counts whichever entity its source names.
            assertTrue(arena.tickUntil(400, () -> arena.hitsOn(fighter).stream()
                    .anyMatch(h -> h.source().is(DamageTypes.LIGHTNING_BOLT))) > 0, "no lightning struck the player");
            // A bolt entity within 4 blocks of the fighter must still be alive after the strike
            // has landed.
            assertFalse(arena.near(LightningBolt.class, fighter, 4).isEmpty());
            // The griffin's participant list must hold the fighter's UUID.
            assertTrue(griffin.participants().stream().anyMatch(p -> p.playerId().equals(fighter.getUUID())));
        }
    }

    @Test
    void shadowWeaverSplitsIntoClonesThatShieldItAndHidesBehindItsVeil() {
        try (BossArena arena = new BossArena(5600)) {
            ServerPlayer fighter = arena.fighter("Weaverbane", 0, 6);
            ShadowWeaverEntity weaver = arena.spawn(ModEntities.SHADOW_WEAVER, 0, 0);
            int before = fighter.receivedMessages().size();
            // Waits for exactly two living clones within 40 blocks of the weaver.
            assertTrue(arena.tickUntil(400, () -> arena.near(ShadowCloneEntity.class, weaver, 40).size() == 2) > 0, "no clones");
            assertTrue(TestHost.messagesSince(fighter, before).contains("The Shadow Weaver splits into shadow clones!"));
            // Some damaging hit on the fighter must name a clone as its causing entity.
            assertTrue(arena.tickUntil(200, () -> arena.hitsOn(fighter).stream()
                    .anyMatch(h -> h.source().getEntity() instanceof ShadowCloneEntity)) > 0, "the clones never struck");

            // While clones live, a blow lands at 30% (then scaled for the capped max health, as for any hit).
            weaver.hurtServer(arena.level, arena.level.damageSources().playerAttack(fighter), 10.0F);
            // Ratio of the weaver's current max health to its attribute base: with a base of 1000
            // held at 500 it is 0.5, and the expected base below is 10 × 0.30 × 0.5 = 1.5.
            float healthCap = weaver.getMaxHealth() / (float) weaver.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
            // base is the amount that reached the weaver's own damage handling, and getLast takes
            // the blow just struck.
            assertEquals(10.0F * 0.30F * healthCap, arena.hitsBy(weaver, fighter).getLast().base(), 1.0E-3F);

            assertTrue(arena.tickUntil(400, weaver::isVeiled) > 0, "no veil");
            assertTrue(TestHost.messagesSince(fighter, before).contains("The Shadow Weaver hides behind its veil. Stand in the light!"));
            // Darkness on the fighter is expected to come with the veil.
            assertTrue(fighter.hasEffect(MobEffects.DARKNESS));
        }
    }


    /** The player strikes (with a heavy weapon) until the boss is at or below the given share of its health. */
    private static void beat(BossArena arena, ServerPlayer fighter, LivingEntity boss, float share) {
        fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(100.0D);
        // At most 40 blows; the 11 ticks after each outlast the victim's hurt-immunity window, in
        // which a blow no stronger than the last is ignored, so every blow counts in full.
        for (int blow = 0; blow < 40 && boss.getHealth() > boss.getMaxHealth() * share; blow++) {
            fighter.attack(boss);
            arena.tick(11);
        }
        // Fails the test if 40 blows at 100 damage could not bring the boss that low.
        assertTrue(boss.getHealth() <= boss.getMaxHealth() * share);
    }
}
