/*
 * A projectile built on MobProjectileEntity. The registry constructor sets default damage and
 * lifetime, and the owner constructor passes the thrower and its damage to shotBy. The class fills
 * in the base-class hooks: the trail and burst particles, the ally filter, the hit damage with
 * glowing, and the item used for display.
 */
package com.melrodex.worldbosses.entity.realm;

import com.melrodex.worldbosses.entity.MobProjectileEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Spear of light thrown by angels. Flies straight, and a creature it strikes glows for a while so
 * it cannot hide.
 */
public class LightSpearEntity extends MobProjectileEntity {
    private static final float DEFAULT_DAMAGE = 6.0F;
    /**
     * 80 ticks is 4 seconds of flight.
     */
    private static final int MAX_LIFE_TICKS = 80;
    /** Glowing for 5 seconds. */
    private static final int GLOW_TICKS = 100;

    public LightSpearEntity(EntityType<? extends LightSpearEntity> type, Level level) {
        super(type, level, DEFAULT_DAMAGE, MAX_LIFE_TICKS);
    }

    /**
     * Used when a mob throws the spear; the damage given here goes to shotBy along with the owner.
     */
    public LightSpearEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.LIGHT_SPEAR, level);
        this.shotBy(owner, damage);
    }

    @Override
    protected void trail(ServerLevel server) {
        server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 1, 0.02, 0.02, 0.02, 0.0);
    }

    @Override
    protected boolean isAlly(Entity target) {
        // Angels never spear one another.
        return target instanceof AngelEntity;
    }

    @Override
    protected void hit(ServerLevel server, Entity target) {
        // Indirect magic damage names the spear as the direct source and its owner as the cause.
        // The target also gets Glowing for GLOW_TICKS.
        this.hurtWithEffect(server, target, this.damageSources().indirectMagic(this, this.getOwner()),
                MobEffects.GLOWING, GLOW_TICKS);
    }

    @Override
    protected void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 10, 0.2, 0.2, 0.2, 0.05);
    }

    @Override
    public ItemStack getItem() {
        // Builds a new end rod stack on each call.
        return new ItemStack(Items.END_ROD);
    }
}
