// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags under minecraft ids; their members come from data/minecraft/tags/damage_type/ when the host binds tags. */
public interface DamageTypeTags {
    TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield");

    static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
