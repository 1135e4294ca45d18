// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.chunk.status;

/** Generation stages; chunks here are generated whole, so every status reads a complete chunk. */
public class ChunkStatus {
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
