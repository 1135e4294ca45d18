// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A cube of size 1, 2 or 4: its box, health (size squared), speed and damage follow the size, and
 * a killed slime larger than 1 splits into two to four of half its size.
 */
public class Slime extends Mob {
    public static final int MAX_SIZE = 127;
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        this.xpReward = 1;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(MAX_SIZE, size));
        refreshDimensions();
        AttributeInstance health = getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(this.size * this.size);
        }
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.setBaseValue(0.2F + 0.1F * this.size);
        }
        AttributeInstance attack = getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.setBaseValue(this.size);
        }
        if (resetHealth) {
            setHealth(getMaxHealth());
        }
        this.xpReward = this.size;
    }

    public boolean isTiny() {
        return size <= 1;
    }

    @Override
    protected EntityDimensions getDefaultDimensions() {
        return super.getDefaultDimensions().scale(size);
    }

    /** Particle shown when the slime lands (inert in the stand-in). */
    protected ParticleOptions getParticleType() {
        return ParticleTypes.ITEM_SLIME;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData groupData) {
        // The size is 1, 2 or 4 from an even roll here; Minecraft may raise the roll by one, with
        // a chance that grows with local difficulty, so big slimes are likelier on hard.
        int roll = level.getRandom().nextInt(3);
        setSize(1 << roll, true);
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (reason == RemovalReason.KILLED && size > 1 && isDeadOrDying() && level() instanceof ServerLevel level) {
            int half = size / 2;
            int count = 2 + random.nextInt(3);
            for (int i = 0; i < count; i++) {
                // Children here inherit only persistence; Minecraft also passes on the parent's
                // custom name, no-AI flag and invulnerability.
                Slime child = (Slime) getType().create(level, EntitySpawnReason.TRIGGERED);
                if (child == null) {
                    continue;
                }
                double dx = ((i % 2) - 0.5) * size / 4.0;
                double dz = ((i / 2) - 0.5) * size / 4.0;
                child.setSize(half, true);
                child.snapTo(getX() + dx, getY() + 0.5, getZ() + dz, random.nextFloat() * 360.0F, 0.0F);
                if (isPersistenceRequired()) {
                    child.setPersistenceRequired();
                }
                level.addFreshEntity(child);
            }
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Size", size - 1);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setSize(input.getIntOr("Size", 0) + 1, false);
        super.readAdditionalSaveData(input);
    }
}
