// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar), 4 armor slots and the
// offhand slot; slot indexes count main, then armor (36-39), then the offhand (40).
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = slots(36);
    public final List<class_1799> field_7548 = slots(4);
    public final List<class_1799> field_7544 = slots(1);
    /** The selected hotbar slot, 0-8. */
    public int field_7545;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    private static List<class_1799> slots(int size) {
        class_1799[] stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        return Arrays.asList(stacks);
    }

    public class_1799 method_7391() {
        return field_7547.get(field_7545);
    }

    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    public class_1799 method_5438(int slot) {
        if (slot < field_7547.size()) {
            return field_7547.get(slot);
        }
        slot -= field_7547.size();
        return slot < field_7548.size() ? field_7548.get(slot) : field_7544.get(slot - field_7548.size());
    }

    /** Marks the inventory changed; the loopback client copies the inventory every tick, so nothing waits for it. */
    public void method_5431() {
    }

    /** Every stack's inventory tick: main slots, then armor, then the offhand, each with its index in its list. */
    public void method_7381() {
        for (List<class_1799> list : List.of(field_7547, field_7548, field_7544)) {
            for (int slot = 0; slot < list.size(); slot++) {
                class_1799 stack = list.get(slot);
                if (!stack.method_7960()) {
                    stack.method_7909().method_7888(stack, player.method_37908(), player, slot, slot == field_7545);
                }
            }
        }
    }
}
