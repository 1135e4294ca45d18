// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

/** A kind of structure, known by the codec that reads its definitions. */
@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
