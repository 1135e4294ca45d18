package com.melrodex.worldbosses.entity.realm;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Merchant spirit of the Celestial Heights. Sells heaven blocks, plants and potions and buys realm
 * ores, with its stock rolled from {@link RealmTrades} ("nymph/selling" and "nymph/buying"). Each
 * completed trade blesses the customer with a short regeneration. Nymphs drift down gently and
 * never take fall damage.
 */
public class NymphEntity extends RealmMerchantEntity {
    /** Regeneration I for 5 seconds after each trade. */
    private static final int BLESSING_TICKS = 100;
    /** Fastest fall speed, in blocks per tick. */
    private static final double MAX_FALL_SPEED = 0.1;

    public NymphEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(20.0);
    }

    @Override
    protected void registerGoals() {
        this.registerMerchantGoals(1.4, 0.7, 8.0F);
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        RealmTrades.add(this.random, this.getOffers(), "nymph/selling");
        RealmTrades.add(this.random, this.getOffers(), "nymph/buying");
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        super.rewardTradeXp(offer);
        Player player = this.getTradingPlayer();
        if (player != null) {
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, BLESSING_TICKS, 0), this);
            if (this.level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.4, 0.6, 0.4, 0.0);
            }
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (this.tickCount % 10 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.0, this.getZ(), 1, 0.3, 0.5, 0.3, 0.0);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Falls no faster than MAX_FALL_SPEED, like a drifting leaf.
        Vec3 motion = this.getDeltaMovement();
        if (!this.onGround() && motion.y < -MAX_FALL_SPEED) {
            this.setDeltaMovement(motion.x, -MAX_FALL_SPEED, motion.z);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }
}
