// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike: on its first server tick it sets every entity within 3 blocks (and 6 up) on
 * fire for 8 seconds and deals 5 lightning damage, unless it is visual only; then it fades.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private float damage = 5.0F;
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new LinkedHashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public ServerPlayer getCause() {
        return cause;
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    public Stream<Entity> getHitEntities() {
        return hitEntities.stream().filter(Entity::isAlive);
    }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && !visualOnly && level() instanceof ServerLevel level) {
            AABB area = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 6.0 + 3.0, getZ() + 3.0);
            for (Entity entity : level.getEntities(this, area, Entity::isAlive)) {
                entity.igniteForSeconds(8.0F);
                entity.hurtServer(level, damageSources().lightningBolt(), damage);
                hitEntities.add(entity);
            }
        }
        life--;
        if (life < 0) {
            discard();
        }
    }
}
