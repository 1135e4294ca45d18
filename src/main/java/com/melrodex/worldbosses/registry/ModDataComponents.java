/*
 * Registers an integer item data component for an upgrade level that is saved with the item and
 * synced to clients.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;

public class ModDataComponents {
    /**
     * The saved codec accepts only 1 to 5, so stored data holding 0 or 6 fails to decode, while
     * the network codec is a plain VarInt with no range check.
     */
    public static final DataComponentType<Integer> UPGRADE_LEVEL = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            WorldBosses.id("upgrade_level"),
            DataComponentType.<Integer>builder()
                    .persistent(ExtraCodecs.intRange(1, 5))
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build()
    );

    public static void register() {
        WorldBosses.LOGGER.info("Registered World Bosses data components.");
    }
}
