// Stand-in for Minecraft's Item (class_1792): default data components from its settings, translation key, tooltip and use hooks.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1792 {
    final Map<class_9331<?>, Object> components;

    public class_1792(class_1793 settings) {
        components = Collections.unmodifiableMap(new LinkedHashMap<>(settings.components));
    }

    // "item.<namespace>.<path>" of the registered id; an unregistered item answers as air, like the real default.
    public String method_7876() {
        return "item." + class_7923.field_41178.method_10221(this).toString().replace(':', '.').replace('/', '.');
    }

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** Using the item on a block; nothing happens unless an item says so. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** Each tick for every stack of the item in an entity's inventory. */
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    /** Each tick while an entity uses the stack (see class_1309.method_6019). */
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    /** How many ticks the stack can be used for at most. */
    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }

    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    /** The durability bar shows on a damaged stack. */
    public boolean method_31567(class_1799 stack) {
        return stack.method_7919() > 0;
    }

    /** The bar's length, 0 to 13, for the durability left. */
    public int method_31569(class_1799 stack) {
        return Math.clamp(Math.round(13.0F - stack.method_7919() * 13.0F / stack.method_7936()), 0, 13);
    }

    /** The bar's colour, from green at full durability to red. */
    public int method_31571(class_1799 stack) {
        float left = Math.max(0.0F, (stack.method_7936() - stack.method_7919()) / (float) stack.method_7936());
        return java.awt.Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // Stand-in for Item.Settings: the default components every stack of the item starts with.
    public static class class_1793 {
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public class_1793() {
            components.put(class_9334.field_50071, 64);
        }

        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            return method_57349(class_9334.field_50071, maxCount);
        }

        public class_1793 method_7895(int maxDamage) {
            return method_57349(class_9334.field_50072, maxDamage).method_7889(1);
        }

        public class_1793 method_24359() {
            return method_57349(class_9334.field_50076, true);
        }

        public class_1793 method_57348(class_9285 modifiers) {
            return method_57349(class_9334.field_49636, modifiers);
        }
    }

    // Stand-in for Item.TooltipContext.
    public interface class_9635 {
    }
}
