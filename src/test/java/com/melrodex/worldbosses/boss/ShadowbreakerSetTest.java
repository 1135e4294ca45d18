/*
 * Checks the Shadowbreaker armour set's two effects. wearFullSet fills all four armour slots. One
 * test hits a wearer and reads the slowness, weakness and thorns hit the attacker gets back, first
 * with the cooldown free and then inside it, and also with a three-piece set. The other compares
 * the base damage that a wearer and a plain player, with equal attack damage, deal to the same
 * boss.
 */
package com.melrodex.worldbosses.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The Shadowbreaker set's thread and its boss damage, near x=20000. */
class ShadowbreakerSetTest {

    /**
     * Overwrites head, chest, legs and feet, so a single piece can be removed afterwards to leave
     * three.
     */
    private static void wearFullSet(ServerPlayer player) {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.SHADOWBREAKER_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.SHADOWBREAKER_CHESTPLATE));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.SHADOWBREAKER_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.SHADOWBREAKER_BOOTS));
    }

    @Test
    void aFullSetThreadsItsAttackerOnceAndNotAgainWithinTheCooldown() {
        try (BossArena arena = new BossArena(6000)) {
            ServerPlayer wearer = arena.fighter("ThreadWearer", 0, 0);
            ServerPlayer attacker = arena.fighter("ThreadAttacker", 0, 2);
            wearFullSet(wearer);
            attacker.attack(wearer);
            // Amplifier 1 is Slowness II.
            assertEquals(1, attacker.getEffect(MobEffects.SLOWNESS).getAmplifier());
            assertTrue(attacker.hasEffect(MobEffects.WEAKNESS));
            var thread = arena.hitsBy(attacker, wearer);
            // Exactly one reply from the wearer, of thorns type, taking 2.0 health from the
            // attacker.
            assertEquals(1, thread.size());
            assertTrue(thread.getFirst().source().is(DamageTypes.THORNS));
            assertEquals(2.0F, thread.getFirst().amount(), 1.0E-4F);

            // Within the wearer's 8 seconds the next blow draws no thread.
            attacker.removeAllEffects();
            // One second later, well inside the 8-second cooldown; the attacker's effects were
            // cleared so any slowness after the next blow would be new.
            arena.tick(20);
            attacker.attack(wearer);
            assertFalse(attacker.hasEffect(MobEffects.SLOWNESS));
            // Still only the first thorns hit.
            assertEquals(1, arena.hitsBy(attacker, wearer).size());

            // Three pieces are no set.
            ServerPlayer partial = arena.fighter("ThreadPartial", 2, 0);
            wearFullSet(partial);
            partial.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            // 11 ticks let the attacker's swing recharge before it strikes the new target.
            arena.tick(11);
            attacker.attack(partial);
            // Three pieces give no slowness back.
            assertFalse(attacker.hasEffect(MobEffects.SLOWNESS));
        }
    }

    @Test
    void aFullSetStrikesBossesATenthHarder() {
        try (BossArena arena = new BossArena(6400)) {
            ServerPlayer plain = arena.fighter("PlainStriker", 0, 3);
            ServerPlayer wearer = arena.fighter("SetStriker", 3, 0);
            wearFullSet(wearer);
            // Both strike with the same 20 attack damage, so only the set differs between them.
            plain.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(20.0D);
            wearer.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(20.0D);
            SylvaronEntity boss = arena.spawn(ModEntities.SYLVARON, 0, 0);
            plain.attack(boss);
            // 11 ticks let the boss's hurt-immunity window from the first blow end before the
            // second lands.
            arena.tick(11);
            wearer.attack(boss);
            assertEquals(20.0F, arena.hitsBy(boss, plain).getFirst().base(), 1.0E-4F);
            // 22 is 20 raised by a tenth, as it reaches the boss's own damage handling.
            assertEquals(22.0F, arena.hitsBy(boss, wearer).getFirst().base(), 1.0E-4F);
        }
    }
}
