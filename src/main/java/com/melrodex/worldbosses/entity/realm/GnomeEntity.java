package com.melrodex.worldbosses.entity.realm;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.level.Level;

/**
 * Small merchant of the Shattered Meadows. Sells realm ores and plants and buys farm goods, with
 * its stock rolled from {@link RealmTrades} ("gnome/selling" and "gnome/buying").
 */
public class GnomeEntity extends RealmMerchantEntity {

    public GnomeEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(16.0);
    }

    @Override
    protected void registerGoals() {
        this.registerMerchantGoals(1.5, 0.8, 6.0F);
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        // Four wares for sale and two goods wanted, each drawn without repeats.
        RealmTrades.add(this.random, this.getOffers(), "gnome/selling");
        RealmTrades.add(this.random, this.getOffers(), "gnome/buying");
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VILLAGER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Gnomes squeak: pitch 1.5 to 1.7.
        return 1.6F + (this.random.nextFloat() - 0.5F) * 0.2F;
    }
}
