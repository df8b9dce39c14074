// Stand-in for Minecraft's BuiltinRegistries (class_7887): a lookup over the built-in enchantment registry.
package net.minecraft;

import java.util.List;

public final class class_7887 {
    private static final class_2378<class_1887> ENCHANTMENTS = new class_2378<>(class_7924.field_41265, null);

    static {
        for (class_5321<class_1887> key : List.of(class_1893.field_9118, class_1893.field_9131, class_1893.field_9125)) {
            class_2378.method_10230(ENCHANTMENTS, key.method_29177(), new class_1887());
        }
    }

    private class_7887() {
    }

    public static class_7225.class_7874 method_46817() {
        return new class_7225.class_7874() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> class_7225<T> method_46762(class_5321<? extends class_2378<T>> registryKey) {
                // Only the enchantment registry is served, with three keys bound to blank values;
                // the game's lookup builds many registries from their bootstrap data.
                if (!registryKey.equals(class_7924.field_41265)) {
                    throw new IllegalStateException("Missing registry: " + registryKey.method_29177());
                }
                class_2378<T> registry = (class_2378<T>) (Object) ENCHANTMENTS;
                return key -> registry.method_55841(key.method_29177())
                        .orElseThrow(() -> new IllegalStateException("Missing key: " + key.method_29177()));
            }
        };
    }
}
