// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** Collects the pieces of a structure as it is laid out. */
public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public <T extends StructurePiece> void addPiece(T piece) { pieces.add(piece); }

    public List<StructurePiece> build() { return List.copyOf(pieces); }
}
