// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.TeleportTransition;

/**
 * Counts how long an entity stands in a portal. Each tick inside adds one; each tick outside takes
 * four off. Travel happens once the count reaches the portal's transition time.
 */
public class PortalProcessor {
    private final Portal portal;
    private BlockPos entryPosition;
    private int portalTime;
    private boolean insidePortalThisTick;

    public PortalProcessor(Portal portal, BlockPos entryPosition) {
        this.portal = portal;
        this.entryPosition = entryPosition;
        this.insidePortalThisTick = true;
    }

    /** True when the entity should travel now. */
    public boolean processPortalTeleportation(ServerLevel level, Entity entity, boolean canChangeDimensions) {
        if (!insidePortalThisTick) {
            portalTime = Math.max(0, portalTime - 4);
            return false;
        }
        insidePortalThisTick = false;
        return canChangeDimensions && portalTime++ >= portal.getPortalTransitionTime(level, entity);
    }

    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity) {
        return portal.getPortalDestination(level, entity, entryPosition);
    }

    public boolean isSamePortal(Portal other) {
        return portal == other;
    }

    public void updateEntryPosition(BlockPos pos) {
        this.entryPosition = pos;
    }

    public BlockPos getEntryPosition() {
        return entryPosition;
    }

    public void setAsInsidePortalThisTick(boolean inside) {
        this.insidePortalThisTick = inside;
    }

    public boolean isInsidePortalThisTick() {
        return insidePortalThisTick;
    }

    public int getPortalTime() {
        return portalTime;
    }

    public boolean hasExpired() {
        return portalTime <= 0;
    }
}
