// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** An advancement as read from data/&lt;ns&gt;/advancement/*.json: parent and named criteria. */
public record Advancement(Optional<Identifier> parent, Map<String, Criterion> criteria) {
}
