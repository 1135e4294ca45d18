// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.chunk.status;

/** Generation stages; chunks here are generated whole, so every status reads a complete chunk. */
public class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty", 0);
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts", 1);
    public static final ChunkStatus SURFACE = new ChunkStatus("surface", 2);
    public static final ChunkStatus FEATURES = new ChunkStatus("features", 3);
    public static final ChunkStatus FULL = new ChunkStatus("full", 4);

    private final String name;
    private final int index;

    private ChunkStatus(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() { return index; }

    public boolean isOrAfter(ChunkStatus other) { return index >= other.index; }

    @Override
    public String toString() { return name; }
}
