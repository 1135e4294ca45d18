package com.melrodex.worldbosses.entity.boss;

import com.melrodex.worldbosses.entity.MobProjectileEntity;
import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Soul bolt of the Shadow King and the Shadow Weaver: flies straight (no gravity), hurts the first
 * creature it meets with magic damage and withers it. Drawn as the shadow bolt item.
 */
public class ShadowBoltEntity extends MobProjectileEntity {
    /** Used when a bolt is created without a caster, e.g. loaded from an old save. */
    private static final float DEFAULT_DAMAGE = 10.0F;
    /** A bolt that hits nothing fizzles after 5 seconds. */
    private static final int MAX_LIFE_TICKS = 100;
    /** Wither I for 3 seconds on a hit. */
    private static final int WITHER_TICKS = 60;

    public ShadowBoltEntity(EntityType<? extends ShadowBoltEntity> type, Level level) {
        super(type, level, DEFAULT_DAMAGE, MAX_LIFE_TICKS);
    }

    /** A bolt cast by {@code owner}; damage is fixed at creation (already raid-scaled by the caller). */
    public ShadowBoltEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntities.SHADOW_BOLT, level);
        this.shotBy(owner, damage);
    }

    @Override
    protected void trail(ServerLevel server) {
        server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 1, 0.05, 0.05, 0.05, 0.0);
    }

    @Override
    protected boolean isAlly(Entity target) {
        // The caster's own summons (skeleton warriors, shadow clones) are passed through.
        return this.getOwner() instanceof RealmBossEntity
                && (target instanceof SkeletonWarriorEntity || target instanceof ShadowCloneEntity);
    }

    @Override
    protected void hit(ServerLevel server, Entity target) {
        Entity owner = this.getOwner();
        this.hurtWithEffect(server, target, this.damageSources().indirectMagic(this, owner), MobEffects.WITHER,
                WITHER_TICKS);
        // A player struck by a boss's bolt takes part in that fight.
        if (owner instanceof WorldBossEntity boss && target instanceof Player player) {
            boss.recordParticipant(player);
        }
    }

    @Override
    protected void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY(), this.getZ(), 12, 0.2, 0.2, 0.2, 0.04);
        server.playSound(null, this.blockPosition(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.5F, 1.6F);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.SHADOW_BOLT);
    }
}
