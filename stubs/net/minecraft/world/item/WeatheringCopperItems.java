// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import java.util.function.Function;

/** A copper item in its four weathering stages, plain and waxed. */
public record WeatheringCopperItems(Stages weathering, Stages waxed) {
    /** Registers "<name>", "exposed_<name>", ... and the "waxed_" forms through the given function. */
    static WeatheringCopperItems create(String name, Function<String, Item> register) {
        return new WeatheringCopperItems(Stages.create("", name, register), Stages.create("waxed_", name, register));
    }

    public record Stages(Item unaffected, Item exposed, Item weathered, Item oxidized) {
        static Stages create(String prefix, String name, Function<String, Item> register) {
            return new Stages(register.apply(prefix + name), register.apply(prefix + "exposed_" + name),
                    register.apply(prefix + "weathered_" + name), register.apply(prefix + "oxidized_" + name));
        }
    }
}
