// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util.random;

import net.minecraft.util.RandomSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/** Values picked at random in proportion to their weights. */
public final class WeightedList<E> {
    private final List<Weighted<E>> items;
    private final int totalWeight;

    private WeightedList(List<Weighted<E>> items) {
        this.items = List.copyOf(items);
        long total = 0;
        for (Weighted<E> w : items) total += w.weight();
        if (total > Integer.MAX_VALUE) throw new IllegalArgumentException("Total weight too large: " + total);
        this.totalWeight = (int) total;
    }

    public static <E> WeightedList<E> of() {
        return new WeightedList<>(List.of());
    }

    public static <E> WeightedList<E> of(E value) {
        return new WeightedList<>(List.of(new Weighted<>(value, 1)));
    }

    @SafeVarargs
    public static <E> WeightedList<E> of(Weighted<E>... items) {
        return new WeightedList<>(List.of(items));
    }

    public static <E> WeightedList<E> of(List<Weighted<E>> items) {
        return new WeightedList<>(items);
    }

    public static <E> Builder<E> builder() {
        return new Builder<>();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int totalWeight() {
        return totalWeight;
    }

    /** A value with probability weight / total; empty when there is nothing with weight. */
    public Optional<E> getRandom(RandomSource random) {
        if (totalWeight == 0) return Optional.empty();
        int roll = random.nextInt(totalWeight);
        for (Weighted<E> w : items) {
            roll -= w.weight();
            if (roll < 0) return Optional.of(w.value());
        }
        return Optional.empty();
    }

    public E getRandomOrThrow(RandomSource random) {
        return getRandom(random).orElseThrow(() -> new IllegalStateException("Weighted list has no positive weight"));
    }

    public List<Weighted<E>> unwrap() {
        return items;
    }

    public boolean contains(E value) {
        for (Weighted<E> w : items) {
            if (w.value().equals(value)) return true;
        }
        return false;
    }

    public <T> WeightedList<T> map(Function<E, T> f) {
        List<Weighted<T>> out = new ArrayList<>();
        for (Weighted<E> w : items) out.add(new Weighted<>(f.apply(w.value()), w.weight()));
        return new WeightedList<>(out);
    }

    @Override
    public String toString() {
        return "WeightedList" + items;
    }

    public static final class Builder<E> {
        private final List<Weighted<E>> items = new ArrayList<>();

        public Builder<E> add(E value) {
            return add(value, 1);
        }

        public Builder<E> add(E value, int weight) {
            items.add(new Weighted<>(value, weight));
            return this;
        }

        public WeightedList<E> build() {
            return new WeightedList<>(items);
        }
    }
}
