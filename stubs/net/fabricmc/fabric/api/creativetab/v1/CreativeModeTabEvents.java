// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> MODIFY_OUTPUT = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    /** The event fired after the tab with this key has built its own entries, to add more at the end. */
    public static synchronized Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> key) {
        return MODIFY_OUTPUT.computeIfAbsent(key, k -> EventFactory.createArrayBacked(ModifyOutput.class, listeners -> output -> {
            for (ModifyOutput listener : listeners) listener.modifyOutput(output);
        }));
    }

    @FunctionalInterface
    public interface ModifyOutput {
        void modifyOutput(CreativeModeTab.Output output);
    }
}
