// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

import org.jspecify.annotations.Nullable;

/** A block that sends entities standing in it elsewhere after a wait. */
public interface Portal {
    default int getPortalTransitionTime(ServerLevel level, Entity entity) { return 0; }

    @Nullable TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);
}
