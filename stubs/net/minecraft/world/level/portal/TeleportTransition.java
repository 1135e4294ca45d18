// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where (level, position, motion, facing) an entity goes, and what happens once it is there. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
                                 PostTeleportTransition postTeleportTransition) {
    /** Sounds are inert here. */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> { };

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
