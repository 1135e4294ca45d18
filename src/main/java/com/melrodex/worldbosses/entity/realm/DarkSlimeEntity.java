/*
 * A vanilla Slime subclass that changes only its particle type and adds a static spawn predicate
 * which layers a difficulty check over the generic mob spawn rules. Size, splitting and combat all
 * come from Slime unchanged.
 */
package com.melrodex.worldbosses.entity.realm;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.level.Level;

/** Dark slime: a slime with ink particles that never spawns in peaceful. */
public class DarkSlimeEntity extends Slime {

    public DarkSlimeEntity(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    @Override
    protected ParticleOptions getParticleType() {
        // Squid ink replaces the default slime particles wherever the Slime superclass emits them.
        return ParticleTypes.SQUID_INK;
    }

    /** Spawn check: the generic mob spawn rules, but never in peaceful. */
    public static boolean checkDarkSlimeSpawnRules(net.minecraft.world.entity.EntityType<DarkSlimeEntity> type,
                                                   net.minecraft.world.level.ServerLevelAccessor level,
                                                   net.minecraft.world.entity.EntitySpawnReason spawnReason,
                                                   net.minecraft.core.BlockPos pos,
                                                   net.minecraft.util.RandomSource random) {
        // The difficulty test runs first, so on peaceful the generic Mob.checkMobSpawnRules check
        // is short-circuited and never evaluated.
        return level.getDifficulty() != net.minecraft.world.Difficulty.PEACEFUL
                && net.minecraft.world.entity.Mob.checkMobSpawnRules(type, level, spawnReason, pos, random);
    }
}
