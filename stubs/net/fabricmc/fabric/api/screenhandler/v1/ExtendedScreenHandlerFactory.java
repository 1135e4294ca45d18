// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** A menu provider whose opening carries data to the client, read there by its ExtendedScreenHandlerType. */
public interface ExtendedScreenHandlerFactory<D> extends MenuProvider {
    D getScreenOpeningData(ServerPlayer player);
}
