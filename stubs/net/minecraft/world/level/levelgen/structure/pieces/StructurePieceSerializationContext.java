// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure.pieces;

/** What pieces may need while being saved or loaded (nothing extra here). */
public record StructurePieceSerializationContext() {
}
