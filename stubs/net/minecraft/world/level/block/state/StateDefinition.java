// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.Nullable;

/** All states of an owner: every combination of its properties' values, made once. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final Map<List<Comparable<?>>, S> statesByValues = new HashMap<>();
    private final List<S> states = new ArrayList<>();

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.propertiesByName = properties;
        List<Property<?>> props = new ArrayList<>(properties.values());
        List<List<Comparable<?>>> combos = new ArrayList<>();
        combos.add(List.of());
        for (Property<?> p : props) {
            List<List<Comparable<?>>> next = new ArrayList<>();
            for (List<Comparable<?>> combo : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    List<Comparable<?>> extended = new ArrayList<>(combo);
                    extended.add(v);
                    next.add(extended);
                }
            }
            combos = next;
        }
        for (List<Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < props.size(); i++) values.put(props.get(i), combo.get(i));
            S state = factory.create(owner, values);
            state.definition = this;
            statesByValues.put(List.copyOf(combo), state);
            states.add(state);
        }
    }

    S with(Map<Property<?>, Comparable<?>> values, Property<?> property, Comparable<?> value) {
        List<Comparable<?>> key = new ArrayList<>(values.size());
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) key.add(e.getKey() == property ? value : e.getValue());
        return statesByValues.get(key);
    }

    public O getOwner() { return owner; }

    /** The first state: every property at its first possible value. */
    public S any() { return states.getFirst(); }

    public List<S> getPossibleStates() { return states; }

    public Collection<Property<?>> getProperties() { return propertiesByName.values(); }

    public @Nullable Property<?> getProperty(String name) { return propertiesByName.get(name); }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * This stub rejects only duplicate names. The game's builder also checks each property
         * name and each value name against a naming pattern, and it refuses properties with fewer
         * than two possible values.
         */
        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> p : toAdd) {
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
