// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;

/** The game's own tabs (here the spawn egg tab) and the building of every tab's contents. */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("spawn_eggs"));

    static {
        // The game's spawn eggs: every minecraft spawn egg item, in registry order.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, SPAWN_EGGS, CreativeModeTab.builder()
                .title(Component.translatableWithFallback("itemGroup.spawnEggs", "Spawn Eggs"))
                .displayItems((parameters, output) -> {
                    for (Item item : BuiltInRegistries.ITEM) {
                        if (item instanceof SpawnEggItem && BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("minecraft")) output.accept(item);
                    }
                })
                .build());
    }

    /** Builds every registered tab's contents, as the creative inventory does when it opens. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider registries) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        return true;
    }
}
