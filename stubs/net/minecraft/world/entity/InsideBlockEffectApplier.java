// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.function.Consumer;

/** Collects what the blocks an entity is inside do to it; applied after all blocks were visited. */
public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
        @Override
        public void apply(InsideBlockEffectType type) {
        }

        @Override
        public void runBefore(InsideBlockEffectType type, Consumer<Entity> effect) {
        }

        @Override
        public void runAfter(InsideBlockEffectType type, Consumer<Entity> effect) {
        }
    };

    void apply(InsideBlockEffectType type);

    void runBefore(InsideBlockEffectType type, Consumer<Entity> effect);

    void runAfter(InsideBlockEffectType type, Consumer<Entity> effect);

    /** Records the effects and runs them on the entity, grouped by type in enum order. */
    class StepBasedCollector implements InsideBlockEffectApplier {
        private final java.util.EnumMap<InsideBlockEffectType, java.util.List<Consumer<Entity>>> before = new java.util.EnumMap<>(InsideBlockEffectType.class);
        private final java.util.EnumMap<InsideBlockEffectType, java.util.List<Consumer<Entity>>> after = new java.util.EnumMap<>(InsideBlockEffectType.class);
        private final java.util.EnumSet<InsideBlockEffectType> applied = java.util.EnumSet.noneOf(InsideBlockEffectType.class);

        @Override
        public void apply(InsideBlockEffectType type) {
            applied.add(type);
        }

        @Override
        public void runBefore(InsideBlockEffectType type, Consumer<Entity> effect) {
            before.computeIfAbsent(type, t -> new java.util.ArrayList<>()).add(effect);
        }

        @Override
        public void runAfter(InsideBlockEffectType type, Consumer<Entity> effect) {
            after.computeIfAbsent(type, t -> new java.util.ArrayList<>()).add(effect);
        }

        public void applyAndClear(Entity entity) {
            for (InsideBlockEffectType type : InsideBlockEffectType.values()) {
                before.getOrDefault(type, java.util.List.of()).forEach(e -> e.accept(entity));
                if (applied.contains(type)) {
                    switch (type) {
                        case FIRE_IGNITE -> entity.igniteForSeconds(8.0F);
                        case LAVA_IGNITE -> entity.igniteForSeconds(15.0F);
                        case EXTINGUISH -> entity.clearFire();
                        // FREEZE and CLEAR_FREEZE land in this branch and change nothing, even
                        // when applied. In Minecraft, these effects set and clear the entity's
                        // freezing in powder snow.
                        default -> {
                        }
                    }
                }
                after.getOrDefault(type, java.util.List.of()).forEach(e -> e.accept(entity));
            }
            before.clear();
            after.clear();
            applied.clear();
        }
    }
}
