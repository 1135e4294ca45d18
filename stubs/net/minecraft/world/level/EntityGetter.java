// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/** Entity queries; everything is answered from getEntities(except, box, predicate). */
public interface EntityGetter {
    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    List<? extends Player> players();

    default List<Entity> getEntities(@Nullable Entity except, AABB box) {
        // Every entity in box other than except counts here; Minecraft's two-argument form leaves
        // out spectators.
        return getEntities(except, box, e -> true);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, type::isInstance)) {
            T t = type.cast(e);
            if (predicate.test(t)) out.add(t);
        }
        return out;
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Spectators are included here; Minecraft's two-argument getEntitiesOfClass leaves them
        // out.
        return getEntitiesOfClass(type, box, e -> true);
    }

    default @Nullable Player getNearestPlayer(double x, double y, double z, double maxDistance, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** Spectators never count; with excludeCreative, creative players do not count either. */
    default @Nullable Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean excludeCreative) {
        // Dead players are skipped as well; Minecraft's selectors for this overload test only
        // spectator and creative mode.
        return getNearestPlayer(x, y, z, maxDistance, excludeCreative
                ? (Predicate<Entity>) e -> e.isAlive() && !e.isSpectator() && !(e instanceof Player p && p.isCreative())
                : (Predicate<Entity>) e -> e.isAlive() && !e.isSpectator());
    }

    default @Nullable Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    default @Nullable Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (uuid.equals(p.getUUID())) return p;
        return null;
    }

}
