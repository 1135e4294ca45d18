package com.melrodex.worldbosses.entity.realm;

import com.melrodex.worldbosses.entity.MobProjectileEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Seed thorn spat by the thorn vine: flies in an arc, pricks and poisons what it hits. */
public class ThornEntity extends MobProjectileEntity {
    private static final float DAMAGE = 3.0F;
    /** Poison I for 3 seconds. */
    private static final int POISON_TICKS = 60;
    /** Gravity of an ordinary thrown item; the vine aims high to make up for it. */
    private static final double GRAVITY = 0.03;

    public ThornEntity(EntityType<? extends ThornEntity> type, Level level) {
        super(type, level, DAMAGE);
    }

    public ThornEntity(Level level, LivingEntity owner) {
        this(ModEntities.THORN, level);
        this.setOwner(owner);
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected boolean isAlly(Entity target) {
        // Thorns pass through other vines.
        return target instanceof ThornVineEntity;
    }

    @Override
    protected void hit(ServerLevel server, Entity target) {
        this.hurtWithEffect(server, target, this.shotDamageSource(), MobEffects.POISON, POISON_TICKS);
    }

    @Override
    protected void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.COMPOSTER, this.getX(), this.getY(), this.getZ(), 6, 0.15, 0.15, 0.15, 0.0);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.THORN);
    }
}
