/*
 * Runs the seven world bosses against fighters in BossArenas along z, covering skill damage, the
 * thorn slam's warning, phase bars and messages, raid scaling, self-heal, combat pressure, the
 * arena leash, boss bar visibility, void rescue with lifetime, and the mace cap. Each test reads
 * the live config through BossArena.config(), changes what it needs and sets those fields back in
 * finally, since the same config instance serves every later test. lastAction gives the name of
 * the last animation triggered on the boss's Action controller, which is how casts are detected,
 * and bar gives the fighter's first boss bar or null.
 */
package com.melrodex.worldbosses.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import java.util.stream.Stream;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The seven world bosses fight players near x=20000. */
class WorldBossFightTest {
    /**
     * Feeds the parameterized test one boss type per run, seven runs in all.
     */
    static Stream<EntityType<? extends WorldBossEntity>> worldBosses() {
        return Stream.of(ModEntities.SYLVARON, ModEntities.AUREON, ModEntities.NEKHRAZ, ModEntities.VARKHUL,
                ModEntities.MORVATH, ModEntities.ELYNDRA, ModEntities.ASTRAEL);
    }

    private static String lastAction(WorldBossEntity boss) {
        return boss.getAnimatableInstanceCache().getManagerForId(boss.getId()).getController("Action").getTriggeredAnimationName();
    }

    private static ServerBossEvent bar(ServerPlayer player) {
        return player.bossBars().stream().findFirst().orElse(null);
    }

    @ParameterizedTest
    @MethodSource("worldBosses")
    void eachWorldBossHurtsAndDebuffsANearbyPlayerWithItsSkills(EntityType<? extends WorldBossEntity> type) {
        // config() boots the host first, so INSTANCE is the config that boot loaded.
        WorldBossesConfig CONFIG = BossArena.config();
        // Combat pressure is off so the hit and the debuff have to come from the boss's skills.
        CONFIG.bossCombatPressure.enabled = false;
        try (BossArena arena = new BossArena(0)) {
            ServerPlayer fighter = arena.fighter("Fighter", 0, 4);
            WorldBossEntity boss = arena.spawn(type, 0, 0);
            // Melee does nothing here, so every hit that counts comes from a skill.
            boss.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0.0D);
            // Done at the first check with a damaging hit caused by the boss and any active effect
            // on the fighter.
            int ticks = arena.tickUntil(900, () -> !arena.hitsBy(fighter, boss).isEmpty() && !fighter.getActiveEffects().isEmpty());
            assertTrue(ticks > 0, type + " never hurt and debuffed the player");
            assertTrue(boss.participants().stream().anyMatch(p -> p.playerId().equals(fighter.getUUID())));
        } finally {
            // Set back on because the live config is shared by every later test.
            CONFIG.bossCombatPressure.enabled = true;
        }
    }

    @Test
    void thornSlamLandsAfterItsWarningAndMissesAPlayerWhoStepsAway() {
        WorldBossesConfig CONFIG = BossArena.config();
        // With spore burst, root prison, pressure and melee all off, the thorn slam is the only
        // source of the hits counted here.
        CONFIG.sylvaron.sporeBurst.enabled = false;
        CONFIG.sylvaron.rootPrison.enabled = false;
        CONFIG.bossCombatPressure.enabled = false;
        try (BossArena arena = new BossArena(400)) {
            ServerPlayer fighter = arena.fighter("Slammed", 0, 3);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            boss.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0.0D);
            // Polls the Action controller until thorn_slam is the last animation triggered.
            assertTrue(arena.tickUntil(200, () -> "thorn_slam".equals(lastAction(boss))) > 0, "no thorn slam cast");
            long cast = arena.level.getGameTime();
            int warning = CONFIG.sylvaron.thornSlam.warningDelayTicks();
            // With a warning of w ticks cast at game time T, nothing may land through T + w − 1
            // and the one hit lands at exactly T + w.
            arena.tick(warning - 1);
            assertTrue(arena.hitsBy(fighter, boss).isEmpty(), "the slam hit before its warning ran out");
            arena.tick(1);
            assertEquals(1, arena.hitsBy(fighter, boss).size());
            assertEquals(cast + warning, arena.hitsBy(fighter, boss).getFirst().time());
            // Darkness is expected to come with the slam.
            assertTrue(fighter.hasEffect(MobEffects.DARKNESS));

            // The next slam: the player steps out of its radius during the warning.
            arena.tickUntil(400, () -> !"thorn_slam".equals(lastAction(boss)));
            // After the name has changed away from thorn_slam, this waits for it to be triggered
            // again.
            assertTrue(arena.tickUntil(400, () -> "thorn_slam".equals(lastAction(boss))) > 0, "no second slam");
            // Moves the fighter along z to radius + 6 blocks from the boss, keeping its x and y.
            fighter.teleportTo(fighter.getX(), fighter.getY(), boss.getZ() + CONFIG.sylvaron.thornSlam.radius + 6);
            // Stopping navigation keeps the boss from walking back into range during the warning.
            boss.getNavigation().stop();
            arena.tick(warning);
            // The count stays at the first slam's single hit.
            assertEquals(1, arena.hitsBy(fighter, boss).size(), "a player outside the radius was hit");
        } finally {
            CONFIG.sylvaron.sporeBurst.enabled = true;
            CONFIG.sylvaron.rootPrison.enabled = true;
            CONFIG.bossCombatPressure.enabled = true;
        }
    }

    @Test
    void phasesRecolourTheBarAndAreAnnounced() {
        WorldBossesConfig CONFIG = BossArena.config();
        try (BossArena arena = new BossArena(800)) {
            ServerPlayer fighter = arena.fighter("Striker", 0, 3);
            // 200 attack damage takes the boss to 70% or less of its health in one blow.
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(200.0D);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            arena.tick(2);
            // Two ticks after the spawn the fighter sees the bar in green.
            assertEquals(BossEvent.BossBarColor.GREEN, bar(fighter).getColor());
            int before = fighter.receivedMessages().size();
            fighter.attack(boss);
            assertTrue(boss.getHealth() / boss.getMaxHealth() <= 0.70F);
            assertTrue(arena.tickUntil(20, () -> bar(fighter).getColor() == BossEvent.BossBarColor.YELLOW) > 0);
            assertTrue(TestHost.messagesSince(fighter, before).contains("[World Bosses] Sylvaron enters Phase 2: The Grove Awakens!"));
            // The phase change triggers the phase_roar animation.
            assertEquals("phase_roar", lastAction(boss));
            // 11 ticks let the boss's hurt-immunity window lapse so the second blow counts in
            // full.
            arena.tick(11);
            fighter.attack(boss);
            // The second 200-point blow brings the red Phase 3 bar and its announcement.
            assertTrue(arena.tickUntil(20, () -> bar(fighter).getColor() == BossEvent.BossBarColor.RED) > 0);
            assertTrue(TestHost.messagesSince(fighter, before).contains("[World Bosses] Sylvaron enters Phase 3: Rootbound Enrage!"));
        }
    }

    @Test
    void raidScalingGrowsWithActiveParticipantsAndOnlyScalesUp() {
        WorldBossesConfig CONFIG = BossArena.config();
        try (BossArena arena = new BossArena(1200)) {
            ServerPlayer first = arena.fighter("RaiderOne", 0, 3);
            ServerPlayer second = arena.fighter("RaiderTwo", 3, 0);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            // Max health before any scaling, the base every later check compares with.
            double base = boss.getMaxHealth();
            int before = first.receivedMessages().size();
            arena.tick(1);
            first.attack(boss);
            // Two players strike, making two active participants.
            second.attack(boss);
            assertTrue(arena.tickUntil(20, () -> boss.getMaxHealth() > base) > 0);
            // Two players scale max health by 1.45, so a base of 450 would become 652.5.
            assertEquals(base * 1.45D, boss.getMaxHealth(), 0.01D);
            assertTrue(TestHost.messagesSince(first, before)
                    .contains("[World Bosses] Sylvaron adapts to 2 active players! HP x1.45, Damage x1.08"));

            // A participant who leaves does not weaken the boss while onlyScaleUp holds...
            arena.server.getPlayerList().remove(second);
            // The second raider leaves the server and its entity is discarded.
            second.discard();
            arena.tick(40);
            // After 40 ticks the scaled max health still holds.
            assertEquals(base * 1.45D, boss.getMaxHealth(), 0.01D);
            // ...and does once it is off.
            CONFIG.sylvaron.raidScaling.onlyScaleUp = false;
            assertTrue(arena.tickUntil(20, () -> boss.getMaxHealth() == base) > 0);
        } finally {
            CONFIG.sylvaron.raidScaling.onlyScaleUp = true;
        }
    }

    @Test
    void selfHealRunsOnlyWhileTheBossHoldsATarget() {
        WorldBossesConfig CONFIG = BossArena.config();
        WorldBossesConfig.BossSelfHealConfig heal = CONFIG.bossSelfHeal;
        // Healing starts without delay and comes every second, so the 20 ticks below span one
        // heal.
        heal.startDelaySeconds = 0;
        heal.tickIntervalSeconds = 1;
        // Pressure is off so its effects don't mix into the health readings.
        CONFIG.bossCombatPressure.enabled = false;
        try (BossArena arena = new BossArena(1600)) {
            ServerPlayer fighter = arena.fighter("Healwatcher", 0, 3);
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(50.0D);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            // A blow in the boss's first tick is not one it strikes back at (as in the game), so it ticks once first.
            arena.tick(1);
            fighter.attack(boss);
            arena.tick(1);
            // Health after the blow, the baseline for one heal.
            float hurt = boss.getHealth();
            arena.tick(20);
            // 1 + 0.5 per player = 1.5 per second, under the cap of 1% of 450.
            assertEquals(hurt + 1.5F, boss.getHealth(), 0.01F);

            // A creative player is no target: the heal pauses.
            fighter.setGameMode(GameType.CREATIVE);
            // One tick lets the boss drop its creative target before the baseline is read.
            arena.tick(1);
            float paused = boss.getHealth();
            arena.tick(40);
            // Two seconds on, no heal has come.
            assertEquals(paused, boss.getHealth(), 0.01F);
        } finally {
            // Set to 10 and 2, with pressure back on, for the tests that follow.
            heal.startDelaySeconds = 10;
            heal.tickIntervalSeconds = 2;
            CONFIG.bossCombatPressure.enabled = true;
        }
    }

    @Test
    void combatPressureUsesTheBossesOwnDebuffsAndMorvathStealsLife() {
        WorldBossesConfig CONFIG = BossArena.config();
        WorldBossesConfig.BossCombatPressureConfig pressure = CONFIG.bossCombatPressure;
        // Pressure every second, so a pulse falls inside the 40-tick wait.
        pressure.tickIntervalSeconds = 1;
        // Self-heal is off so Morvath's health changes only through its life steal.
        CONFIG.bossSelfHeal.enabled = false;
        try (BossArena arena = new BossArena(2000)) {
            ServerPlayer fighter = arena.fighter("Pressed", 0, 3);
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(100.0D);
            WorldBossEntity morvath = arena.spawn(ModEntities.MORVATH, 0, 0);
            // No melee, so the first hit by Morvath on the fighter comes from pressure.
            morvath.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0.0D);
            arena.tick(1);
            fighter.attack(morvath);
            // Health right after the blow, before any life steal.
            float hurt = morvath.getHealth();
            assertTrue(arena.tickUntil(40, () -> fighter.hasEffect(MobEffects.WITHER)) > 0, "no wither from Morvath's pressure");
            assertTrue(fighter.hasEffect(MobEffects.WEAKNESS));
            // 1.5 + 0.35 for one player, healed back once per player hit.
            assertEquals(hurt + 1.85F, morvath.getHealth(), 0.01F);
            // The hit on the fighter took the same 1.85 the boss gained back.
            assertEquals(1.85F, arena.hitsBy(fighter, morvath).getFirst().amount(), 0.01F);
        } finally {
            // Back to every six seconds, with self-heal on, for later tests.
            pressure.tickIntervalSeconds = 6;
            CONFIG.bossSelfHeal.enabled = true;
        }
    }

    @Test
    void aBossLuredFromItsArenaIsWarnedAboutAndPulledBack() {
        WorldBossesConfig CONFIG = BossArena.config();
        WorldBossesConfig.BossScalingConfig scaling = CONFIG.bossScaling;
        // A grace time of 2 seconds, 40 ticks, before the boss is pulled back.
        scaling.teleportBackAfterSeconds = 2;
        try (BossArena arena = new BossArena(2400)) {
            ServerPlayer fighter = arena.fighter("Lurer", 0, 0);
            fighter.setGameMode(GameType.CREATIVE);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            arena.tick(1);
            int before = fighter.receivedMessages().size();
            // Moves the boss 120 blocks along x.
            boss.teleportTo(boss.getX() + 120, boss.getY(), boss.getZ());
            // Done once the boss is within one block of the arena centre's x, X + 0.5.
            int ticks = arena.tickUntil(80, () -> Math.abs(boss.getX() - (BossArena.X + 0.5D)) < 1.0D);
            // More than 20 ticks must pass, so the boss is not pulled back at once.
            assertTrue(ticks > 20, "the boss was not pulled back after its grace time");
            // It lands two blocks above the surface height y.
            assertEquals(arena.y + 2, boss.getY(), 0.01D);
            assertTrue(TestHost.messagesSince(fighter, before).contains("Sylvaron was lured too far from its arena and is pulled back!"));
        } finally {
            scaling.teleportBackAfterSeconds = 20;
        }
    }

    @Test
    void theBarFollowsHealthAndDistanceAndGoesWithTheBossAfterItsDeathAnimation() {
        WorldBossesConfig CONFIG = BossArena.config();
        try (BossArena arena = new BossArena(2800)) {
            ServerPlayer fighter = arena.fighter("Watcher", 0, 3);
            // 45 damage is enough to move the bar off full.
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(45.0D);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            arena.tick(1);
            ServerBossEvent bar = bar(fighter);
            assertEquals("Sylvaron", bar.getName().getString());
            assertEquals(1.0F, bar.getProgress());
            fighter.attack(boss);
            arena.tick(1);
            // One tick after the blow, the bar's progress equals health over max health.
            assertEquals(boss.getHealth() / boss.getMaxHealth(), bar.getProgress(), 1.0E-4F);
            assertNotEquals(1.0F, bar.getProgress());

            // 140 blocks away along z the fighter drops off this bar; 3 blocks away it gets the
            // same bar object back.
            fighter.teleportTo(fighter.getX(), fighter.getY(), boss.getZ() + 140);
            arena.tick(1);
            assertFalse(fighter.bossBars().contains(bar));
            fighter.teleportTo(fighter.getX(), fighter.getY(), boss.getZ() + 3);
            arena.tick(1);
            assertTrue(fighter.bossBars().contains(bar));

            // A kill with Float.MAX_VALUE generic damage must clear every bar from the fighter at
            // once, before any tick.
            boss.hurtServer(arena.level, arena.level.damageSources().genericKill(), Float.MAX_VALUE);
            assertTrue(fighter.bossBars().isEmpty());
            // The boss stays through 59 more ticks and is removed on the 60th, the length of its
            // death animation.
            arena.tick(59);
            assertFalse(boss.isRemoved(), "removed before its 60-tick death animation");
            arena.tick(1);
            assertTrue(boss.isRemoved());
        }
    }

    @Test
    void theVoidSendsTheBossHomeAndItsLifetimeEndsIt() {
        WorldBossesConfig CONFIG = BossArena.config();
        try (BossArena arena = new BossArena(3200)) {
            // A creative watcher joins 20 blocks away along z.
            arena.fighter("Voidwatcher", 0, 20).setGameMode(GameType.CREATIVE);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            // Its own goals and skills stay still, so only the rescue moves it.
            boss.setNoAi(true);
            arena.tick(1);
            // Sends the boss 70 blocks below the world's minimum y.
            boss.teleportTo(boss.getX() + 5, arena.level.getMinY() - 70, boss.getZ());
            arena.tick(1);
            // One tick later it must be at full health, at the arena centre's x and one block
            // above the surface height.
            assertEquals(boss.getMaxHealth(), boss.getHealth());
            assertEquals(BossArena.X + 0.5D, boss.getX(), 0.01D);
            assertEquals(arena.y + 1, boss.getY(), 0.2D);
            boss.setNoAi(false);

            // A one-second lifetime, set while the boss is already alive.
            CONFIG.bossScaling.maxBossLifetimeSeconds = 1;
            // Ticks already lived plus the ticks until removal must add up to 20, one second.
            int lived = boss.tickCount;
            lived += arena.tickUntil(40, boss::isRemoved);
            assertEquals(20, lived);
        } finally {
            CONFIG.bossScaling.maxBossLifetimeSeconds = 86400;
        }
    }

    @Test
    void maceBlowsAreCappedExceptWhileDebugging() {
        WorldBossesConfig CONFIG = BossArena.config();
        try (BossArena arena = new BossArena(3600)) {
            ServerPlayer fighter = arena.fighter("Macer", 0, 3);
            // A mace in the main hand, with 100 attack damage.
            fighter.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.MACE));
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(100.0D);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            fighter.attack(boss);
            // The blow's base is capped at 18 rather than 100.
            assertEquals(18.0F, arena.hitsBy(boss, fighter).getLast().base(), 1.0E-4F);
            // With debug on, the same kind of blow reaches the boss at the full 100.
            CONFIG.debug.enabled = true;
            // 11 ticks let the boss's hurt-immunity window lapse before the second blow.
            arena.tick(11);
            fighter.attack(boss);
            assertEquals(100.0F, arena.hitsBy(boss, fighter).getLast().base(), 1.0E-4F);
        } finally {
            // Debug back off for later tests.
            CONFIG.debug.enabled = false;
        }
    }
}
