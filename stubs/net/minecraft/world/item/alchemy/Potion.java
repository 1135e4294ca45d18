// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String name() {
        return this.name;
    }

    @Override
    public String toString() {
        return "Potion[" + this.name + "]";
    }
}
