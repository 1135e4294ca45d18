// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {
    }

    /** A builder for a mod's own tab (placed after the vanilla tabs). */
    public static CreativeModeTab.Builder builder() {
        return CreativeModeTab.builder();
    }
}
