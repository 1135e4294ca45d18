// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/** Default attributes per living entity type; a new living entity starts from its type's supplier. */
public final class FabricDefaultAttributeRegistry {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private FabricDefaultAttributeRegistry() {
    }

    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
        register(type, builder.build());
    }

    public static synchronized void register(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (SUPPLIERS.containsKey(type)) {
            throw new IllegalStateException("Default attributes for " + type + " are already registered");
        }
        SUPPLIERS.put(type, supplier);
    }

    /** What was registered for the type, or null. */
    public static synchronized AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
