/*
 * Holds the latest waypoint snapshot and the focused waypoint id in volatile fields, readable from
 * any thread.
 */
package com.cydato.client.waypoints;

import com.cydato.client.waypoints.protocol.WaypointClientSnapshot;

import java.util.List;

public final class WaypointClientState {
    private static volatile WaypointClientSnapshot snapshot = emptySnapshot();
    private static volatile String focusedWaypointId;

    private WaypointClientState() {}

    public static WaypointClientSnapshot snapshot() {
        return snapshot;
    }

    public static void update(WaypointClientSnapshot next) {
        snapshot = next;
        // A new snapshot invalidates the previous focus.
        focusedWaypointId = null;
    }

    public static String focusedWaypointId() {
        return focusedWaypointId;
    }

    public static void setFocusedWaypointId(String id) {
        // No check against the snapshot here; focusedWaypoint in WaypointClientInteraction returns
        // null for an id the snapshot lacks.
        focusedWaypointId = id;
    }

    public static void reset() {
        snapshot = emptySnapshot();
        focusedWaypointId = null;
    }

    /**
     * A new instance per call; reset swaps it in with the focus cleared.
     */
    private static WaypointClientSnapshot emptySnapshot() {
        return new WaypointClientSnapshot(0L, 4, true, "right", 0xFFFFFF, 0xAAAAAA, 0x55FFFF, List.of(), List.of());
    }
}
