package com.melrodex.worldbosses.mixin;

import com.melrodex.worldbosses.item.ShadowbreakerSetBonus;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Every hit on a player, boss blows, skills and projectiles alike, meets the Shadowbreaker set bonus here. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityHurtMixin {
	@ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
	private float worldbosses$shadowbreakerDamageTaken(float amount, ServerLevel level, DamageSource source) {
		// Players only: damage dealt to a boss is already scaled in WorldBossEntity.hurtServer.
		return (Object) this instanceof Player
				? ShadowbreakerSetBonus.modifyDamage((LivingEntity) (Object) this, source, amount)
				: amount;
	}
}
