/*
 * Opens the shrine ritual menu for a shrine block through Fabric's extended screen factory. The
 * ritual type is resolved once from the level and position when the provider is built. The same
 * type then sets the menu title and style, is passed to the server-side menu, and is sent to the
 * client as the screen opening data.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.menu.ShrineRitualType;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class BossShrineMenuProvider implements ExtendedScreenHandlerFactory<ShrineRitualType> {
    private final ServerLevel level;
    private final BlockPos shrinePos;
    private final ShrineRitualType shrineType;

    public BossShrineMenuProvider(ServerLevel level, BlockPos shrinePos) {
        this.level = level;
        // An immutable copy keeps the stored position fixed even if the caller reuses a mutable
        // BlockPos.
        this.shrinePos = shrinePos.immutable();
        this.shrineType = ShrineRitualType.from(level, shrinePos);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(shrineType.translationKey()).withStyle(shrineType.color());
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
        return new ShrineRitualMenu(syncId, playerInventory, level, shrinePos, shrineType);
    }

    @Override
    public ShrineRitualType getScreenOpeningData(ServerPlayer player) {
        // This value is sent to the client so that its side of the menu is built with the same
        // ritual type.
        return shrineType;
    }
}
