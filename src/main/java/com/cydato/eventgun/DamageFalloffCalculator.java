/*
 * Turns shot distance into a damage multiplier: 1.0 up to fullDamageDistance, then falling
 * linearly to minimumDamageMultiplier at effectiveRange and staying there; with no room between
 * the two, it steps straight from full to minimum.
 */
package com.cydato.eventgun;

final class DamageFalloffCalculator {
    private DamageFalloffCalculator() {
    }

    static float calculate(
            double distance,
            double effectiveRange,
            boolean falloffEnabled,
            float fullDamageDistance,
            float minimumDamageMultiplier
    ) {
        if (!falloffEnabled || distance <= fullDamageDistance) {
            return 1.0f;
        }
        double falloffRange = effectiveRange - fullDamageDistance;
        if (falloffRange <= 0.0) {
            return distance >= effectiveRange
                    ? minimumDamageMultiplier
                    : 1.0f;
        }
        double progress = Math.clamp(
                (distance - fullDamageDistance) / falloffRange,
                0.0,
                1.0
        );
        // With full distance 10, range 30, minimum 0.4 and distance 20, progress is 0.5, so the
        // result is 1 - 0.5 * 0.6 = 0.7.
        return (float) (1.0 - progress * (1.0 - minimumDamageMultiplier));
    }
}
