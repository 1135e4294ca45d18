package com.melrodex.worldbosses.boss;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.*;
import com.melrodex.worldbosses.registry.ModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class DebugTest {
    @Test
    void debug() {
        WorldBossesConfig CONFIG = BossArena.config();
        CONFIG.bossSelfHeal.startDelaySeconds = 0;
        CONFIG.bossSelfHeal.tickIntervalSeconds = 1;
        CONFIG.bossCombatPressure.tickIntervalSeconds = 1;
        try (BossArena arena = new BossArena(1600)) {
            ServerPlayer fighter = arena.fighter("Healwatcher", 0, 3);
            fighter.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(50.0D);
            WorldBossEntity boss = arena.spawn(ModEntities.MORVATH, 0, 0);
            System.out.println("y=" + arena.y + " boss=" + boss.position() + " fighter=" + fighter.position());
            fighter.attack(boss);
            System.out.println("participants=" + boss.participants().size() + " target=" + boss.getTarget() + " hp=" + boss.getHealth()+"/"+boss.getMaxHealth());
            for (int i = 0; i < 45; i++) {
                arena.tick(1);
                System.out.println(i + " hp=" + boss.getHealth() + "/" + boss.getMaxHealth() + " target=" + (boss.getTarget() != null) + " eff=" + fighter.getActiveEffects().size() + " hits=" + arena.hitsOn(fighter).size() + " boss=" + boss.position() + " fighter=" + fighter.position() + " tc=" + boss.tickCount);
            }
        }
    }
}
