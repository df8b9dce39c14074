// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and data components that start as the item's defaults.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        components = item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.components);
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    // Sets a component (null removes it) and returns the previous value.
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public int method_7919() {
        Integer damage = method_57824(class_9334.field_50073);
        return damage == null ? 0 : damage;
    }

    /** Kept within 0 and the maximum damage. */
    public void method_7974(int damage) {
        method_57379(class_9334.field_50073, Math.clamp(damage, 0, method_7936()));
    }

    public int method_7936() {
        Integer maxDamage = method_57824(class_9334.field_50072);
        return maxDamage == null ? 0 : maxDamage;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    /** A copy holding the given count. */
    public class_1799 method_46651(int count) {
        class_1799 copy = method_7972();
        if (!copy.method_7960()) {
            copy.count = count;
        }
        return copy;
    }

    /** The item's translated name. */
    public class_2561 method_7964() {
        return class_2561.method_43471(item.method_7876());
    }

    /** The count, the item's id and the components, as the host prints a stack. */
    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + class_7923.field_41178.method_10221(item) + " " + components;
    }
}
