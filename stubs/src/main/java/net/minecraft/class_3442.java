// Stand-in for Minecraft's ServerStatHandler (class_3442): a player's statistic counts.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_3442 {
    private final Map<class_3445<?>, Integer> counts = new HashMap<>();
    /** The stats changed since the host last printed them, in order; the host clears them. */
    public final Set<class_3445<?>> changed = new LinkedHashSet<>();

    public void method_15022(class_1657 player, class_3445<?> stat, int amount) {
        counts.merge(stat, amount, Integer::sum);
        changed.add(stat);
    }

    public int method_15025(class_3445<?> stat) {
        return counts.getOrDefault(stat, 0);
    }
}
