/*
 * Checks that starting the mod registered its content, by counting the ids under the mod's
 * namespace in the built-in registries. Blocks, entity types, menus, recipe serializers and
 * feature types must match exact counts, so adding or removing one of them means updating the
 * number here. Items, structure types and block entity types only have lower bounds.
 */
package com.melrodex.worldbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

import org.junit.jupiter.api.Test;

/** The launcher runs WorldBosses.onInitialize to its end and everything is registered. */
class ModStartTest {

    /**
     * Only ids in the mod's namespace are kept, so vanilla entries do not change the counts.
     */
    private static List<Identifier> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(WorldBosses.MOD_ID)).toList();
    }

    @Test
    void startRegistersAllContentWithTheVersionFromTheMetadata() {
        var level = TestHost.get().server().overworld();

        // The version comes from the mod's metadata, so this must match the version declared
        // there.
        assertEquals("1.0.0", WorldBosses.VERSION);
        assertEquals(45, ours(BuiltInRegistries.BLOCK).size());
        assertTrue(ours(BuiltInRegistries.ITEM).size() > 45);
        List<Identifier> entities = ours(BuiltInRegistries.ENTITY_TYPE);
        assertEquals(36, entities.size());
        for (Identifier id : entities) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
            // Each type is created in the overworld; only living entities are checked for default
            // attributes and a positive max health, and other types are skipped.
            if (type.create(level, EntitySpawnReason.COMMAND) instanceof LivingEntity living) {
                assertTrue(DefaultAttributes.hasSupplier(type), id + " has no attributes");
                assertTrue(living.getMaxHealth() > 0, id + " has no health");
            }
        }
        assertEquals(2, ours(BuiltInRegistries.MENU).size());
        assertEquals(2, ours(BuiltInRegistries.RECIPE_SERIALIZER).size());
        assertEquals(2, ours(BuiltInRegistries.FEATURE_TYPE).size());
        assertTrue(ours(BuiltInRegistries.STRUCTURE_TYPE).size() >= 4);
        assertTrue(ours(BuiltInRegistries.BLOCK_ENTITY_TYPE).size() >= 2);
    }
}
