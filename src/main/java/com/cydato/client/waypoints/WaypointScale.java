/*
 * Maps a distance to an icon size in pixels. At or below the near distance the icon has its
 * maximum size, and beyond that it shrinks linearly towards the minimum. A result of 0 means
 * hidden.
 */
package com.cydato.client.waypoints;

/** Pure distance-to-icon-size scale calculation kept independent from Minecraft rendering classes. */
public final class WaypointScale {
    private WaypointScale() {
    }

    public static double iconSize(
            double distance,
            double hideDistance,
            double nearScaleDistance,
            double maxVisibleDistance,
            int minIconSize,
            int maxIconSize
    ) {
        // The six-argument form always enforces maxVisibleDistance.
        return iconSize(distance, hideDistance, nearScaleDistance, maxVisibleDistance, minIconSize, maxIconSize, true);
    }

    public static double iconSize(
            double distance,
            double hideDistance,
            double nearScaleDistance,
            double maxVisibleDistance,
            int minIconSize,
            int maxIconSize,
            boolean enforceMaxDistance
    ) {
        // Non-finite distances, distances at or within hideDistance, and, when enforced, distances
        // beyond maxVisibleDistance all hide the icon.
        if (!Double.isFinite(distance) || distance <= hideDistance || enforceMaxDistance && distance > maxVisibleDistance) {
            return 0.0;
        }
        if (distance <= nearScaleDistance) {
            return maxIconSize;
        }
        // For example, near 10, max 110, sizes 8 to 32 and distance 60 give progress 0.5, so the
        // size is 32 - 24 * 0.5 = 20.
        double progress = (distance - nearScaleDistance) / (maxVisibleDistance - nearScaleDistance);
        // The clamp matters when the max distance is not enforced: any farther distance then stays
        // at minIconSize.
        progress = Math.max(0.0, Math.min(1.0, progress));
        return maxIconSize + (minIconSize - maxIconSize) * progress;
    }
}
