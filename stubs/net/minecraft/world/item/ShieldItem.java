// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
