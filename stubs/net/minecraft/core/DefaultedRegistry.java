// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** A registry that answers lookups of unknown ids with its default entry (e.g. air for items). */
public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getDefaultKey();
}
