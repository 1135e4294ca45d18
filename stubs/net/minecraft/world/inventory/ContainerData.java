// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

/** A row of ints a menu keeps in step with the client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
