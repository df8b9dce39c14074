/*
 * Edge-detects a held button: consumeFirstPress reports true once per hold, and a call with the
 * button up, or reset, re-arms it. The single flag is the only state.
 */
package com.cydato.client.waypoints;

/** Turns a held waypoint key into one activation until it is released. */
final class WaypointPressLatch {
    private boolean consumed;

    /** Returns true only for the first call observed while {@code buttonDown} is held. */
    boolean consumeFirstPress(boolean buttonDown) {
        if (!buttonDown) {
            consumed = false;
            return false;
        }
        if (consumed) {
            return false;
        }
        consumed = true;
        return true;
    }

    /** Discards the latched press. */
    void reset() {
        consumed = false;
    }
}
