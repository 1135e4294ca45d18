// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Potions {
    public static final Holder<Potion> REGENERATION = register("regeneration");
    public static final Holder<Potion> LONG_SLOW_FALLING = register("long_slow_falling");

    private static Holder<Potion> register(String name) {
        // Potions in this stub hold only a name, while Minecraft's also carry effects.
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));
    }
}
