/*
 * Sends an entity to another dimension at a caller-chosen PortalInfo, passing Forge an anonymous
 * teleporter that skips the default portal lookup and the teleport sound.
 */
package com.melrodex.worldbosses.world.portal;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.common.util.ITeleporter;

/** Moves an entity to a target dimension via Forge's {@code ITeleporter} contract. */
public final class PortalTeleport {
    /**
     * Static-only helper; never instantiated.
     */
    private PortalTeleport() {
    }

    public static void teleport(Entity entity, ServerLevel destination, PortalInfo target) {
        entity.changeDimension(destination, new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity e, ServerLevel dest,
                                            Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Ignores the default calculation, so no portal is searched for or built.
                return target;
            }

            @Override
            public boolean playTeleportSound(ServerPlayer player, ServerLevel source, ServerLevel dest) {
                // Returning false suppresses the portal sound for players.
                return false;
            }
        });
    }
}
