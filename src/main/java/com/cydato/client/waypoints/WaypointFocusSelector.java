/*
 * Picks the candidate nearest the crosshair on screen, from those whose box (half its size plus
 * padding on each axis) contains the crosshair.
 */
package com.cydato.client.waypoints;

import java.util.Comparator;
import java.util.List;

public final class WaypointFocusSelector {
    private WaypointFocusSelector() {}

    public static Candidate select(List<Candidate> candidates, double crosshairX, double crosshairY, int padding) {
        // With size 10 and padding 2 a candidate needs |dx| and |dy| of at most 7; ties on squared
        // screen distance go to the smaller distance, and no match gives null.
        return candidates.stream()
                .filter(value -> Math.abs(value.screenX() - crosshairX) <= value.size() / 2.0 + padding)
                .filter(value -> Math.abs(value.screenY() - crosshairY) <= value.size() / 2.0 + padding)
                .min(Comparator
                        .comparingDouble((Candidate value) -> squared(value.screenX() - crosshairX)
                                + squared(value.screenY() - crosshairY))
                        .thenComparingDouble(Candidate::distance))
                .orElse(null);
    }

    private static double squared(double value) {
        return value * value;
    }

    public record Candidate(String id, double screenX, double screenY, double size, double distance) {}
}
