// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304): enchantment levels and the tooltip flag.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record class_9304(Map<class_6880<class_1887>, Integer> enchantments, boolean showInTooltip) {
    public static final class_9304 field_49385 = new class_9304(Map.of(), true);

    public boolean method_57543() {
        return enchantments.isEmpty();
    }

    public class_9304 method_58449(boolean showInTooltip) {
        return new class_9304(enchantments, showInTooltip);
    }

    // Stand-in for ItemEnchantmentsComponent.Builder: starts from a component, adds levels, builds a new one.
    public static final class class_9305 {
        private final Map<class_6880<class_1887>, Integer> enchantments;
        private final boolean showInTooltip;

        public class_9305(class_9304 base) {
            enchantments = new LinkedHashMap<>(base.enchantments);
            showInTooltip = base.showInTooltip;
        }

        // Levels above 255 are capped; an enchantment already present keeps the higher level.
        public void method_57550(class_6880<class_1887> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, Math.min(level, 255), Math::max);
            }
        }

        public class_9304 method_57549() {
            return new class_9304(Collections.unmodifiableMap(new LinkedHashMap<>(enchantments)), showInTooltip);
        }
    }
}
