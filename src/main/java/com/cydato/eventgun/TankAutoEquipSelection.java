/*
 * Chooses which main-inventory slot holds the best compatible tank to move into the offhand, ranks
 * tanks by their reload state, and performs the swap. The element type is generic, so the choice
 * depends only on the supplied predicates and list operations.
 */
package com.cydato.eventgun;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

final class TankAutoEquipSelection {
    private TankAutoEquipSelection() {}

    /**
     * Returns -1 when the offhand item is already compatible or no slot qualifies. The selected
     * slot is skipped and the lowest rank wins; because the comparison is strict, ties keep the
     * earlier slot. With slot 0 ranked 1 and slot 3 ranked 0, slot 3 is chosen.
     */
    static <T> int findSlot(List<T> main, T offhand, int selectedSlot, Predicate<T> compatible,
                            ToIntFunction<T> priority) {
        if (compatible.test(offhand)) return -1;
        int bestSlot = -1;
        int bestPriority = Integer.MAX_VALUE;
        for (int slot = 0; slot < main.size(); slot++) {
            T candidate = main.get(slot);
            if (slot == selectedSlot || !compatible.test(candidate)) continue;
            int rank = priority.applyAsInt(candidate);
            if (rank < bestPriority) {
                bestPriority = rank;
                bestSlot = slot;
            }
        }
        return bestSlot;
    }

    /**
     * Rank 0 is a tank that can supply a shot now, 1 one that needs a permitted reload, 2 one with
     * any reload running, and 3 one that is spent with no reloads left. For capacity 10, shotsUsed
     * 8 and consumePerShot 3, two shots remain, so the rank is 1 or 3.
     */
    static int priority(TankReloadState equipped, TankReloadState.Policy policy, int capacity,
                        int consumePerShot) {
        if (equipped.mode() != TankReloadState.Mode.NONE) return 2;
        if (capacity - equipped.shotsUsed() >= consumePerShot) return 0;
        return policy.canReload(equipped.reloadsUsed()) ? 1 : 3;
    }

    /**
     * Swaps the given slot with offhand index 0, so the offhand list must be non-empty and the
     * slot a valid index such as a non-negative findSlot result.
     */
    static <T> void swapIntoOffhand(List<T> main, List<T> offhand, int slot) {
        T tank = main.get(slot);
        main.set(slot, offhand.get(0));
        offhand.set(0, tank);
    }
}
