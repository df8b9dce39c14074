/*
 * Tells FilamentDecorationPlacementBridge which held items may stand in for a Filament
 * decoration: every item CobblemonBrasilCosmeticItems registered is eligible, and the five
 * cristais pickaxes map to the decoration cobblemonbrasil:<path>_decoracao. Other eligible items
 * have no mapping.
 */
package com.cydato.integration.filament;

import com.cydato.registry.CobblemonBrasilCosmeticItems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;

public final class CobblemonBrasilFilamentPlacements {
    private static final Map<class_2960, class_2960> DECORATIONS = new LinkedHashMap<>();

    static {
        for (String path : CobblemonBrasilCosmeticItems.CRISTAIS_PICARETAS) {
            DECORATIONS.put(
                    class_2960.method_60655(CobblemonBrasilCosmeticItems.NAMESPACE, path),
                    class_2960.method_60655(CobblemonBrasilCosmeticItems.NAMESPACE, path + "_decoracao")
            );
        }
    }

    private CobblemonBrasilFilamentPlacements() {
    }

    public static boolean isEligible(class_2960 itemId) {
        return CobblemonBrasilCosmeticItems.items().containsKey(itemId);
    }

    public static Optional<class_2960> getDecorationId(class_2960 itemId) {
        return Optional.ofNullable(DECORATIONS.get(itemId));
    }
}
