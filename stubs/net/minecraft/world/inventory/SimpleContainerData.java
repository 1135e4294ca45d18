// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int size) {
        this.values = new int[size];
    }

    @Override
    public int get(int index) {
        return this.values[index];
    }

    @Override
    public void set(int index, int value) {
        this.values[index] = value;
    }

    @Override
    public int getCount() {
        return this.values.length;
    }
}
