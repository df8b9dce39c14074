// Stand-in for Minecraft's PersistentState (class_18): data saved with a world, written when marked dirty.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    public void method_80() {
        dirty = true;
    }

    /** Stand-in for PersistentState.Type: creates a new state or reads a saved one. */
    public record class_8645<T extends class_18>(
        Supplier<T> constructor,
        BiFunction<class_2487, class_7225.class_7874, T> deserializer,
        class_4284 type
    ) {
    }
}
