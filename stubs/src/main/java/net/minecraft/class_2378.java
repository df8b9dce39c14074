// Stand-in for Minecraft's Registry (class_2378): entries stored by id in registration order, looked up both ways.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, class_6880<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880<T>> byValue = new IdentityHashMap<>();

    /** defaultId is what method_10221 answers for an unregistered value (air for items), or null. */
    public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration for " + id);
        }
        class_6880<V> entry = new class_6880<>(class_5321.method_29179(registry.key, id), value);
        registry.byId.put(id, entry);
        registry.byValue.put(value, entry);
        return value;
    }

    /**
     * Gives null for an unknown id even when a defaultId is set, unlike Minecraft's defaulted
     * registries, whose get answers the default entry there.
     */
    public T method_10223(class_2960 id) {
        class_6880<T> entry = byId.get(id);
        return entry == null ? null : entry.value();
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    public Optional<class_6880<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public class_2960 method_10221(T value) {
        class_6880<T> entry = byValue.get(value);
        return entry == null ? defaultId : entry.key().method_29177();
    }
}
