// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** Rebuilds a saved piece from its tag. */
@FunctionalInterface
public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);

    /** A piece type that needs only the tag. */
    @FunctionalInterface
    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);

        @Override
        default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) { return load(tag); }
    }
}
