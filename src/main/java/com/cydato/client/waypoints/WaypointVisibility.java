/*
 * Makes string-keyed visibility decisions from the synchronized waypoint data with no rendering
 * dependencies. Region checks match waypoint region ids against the snapshot's region list, and
 * text and teleport checks combine per-field visibility values with the focus flag.
 */
package com.cydato.client.waypoints;

import com.cydato.client.waypoints.protocol.WaypointClientSnapshot;
import com.cydato.client.waypoints.protocol.WaypointRegionView;
import com.cydato.client.waypoints.protocol.WaypointView;

/** Pure synchronized-state decisions shared by hologram text and click authorisation. */
public final class WaypointVisibility {
    private WaypointVisibility() {
    }

    /** Checks the given position against the waypoint's regions in the given snapshot. */
    public static boolean isInConfiguredRegions(
            WaypointView waypoint,
            WaypointClientSnapshot snapshot,
            String dimension,
            double x,
            double y,
            double z
    ) {
        // Distance-mode waypoints skip the region test completely.
        if ("distance".equals(waypoint.visibilityMode())) {
            return true;
        }
        // A listed id with no matching snapshot region contributes nothing, and an empty region
        // list means false. The first containing region ends the search.
        for (String regionId : waypoint.regions()) {
            for (WaypointRegionView region : snapshot.regions()) {
                if (region.id().equals(regionId) && region.contains(dimension, x, y, z)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** `never` hides the text; otherwise focus shows it, and `always` shows it unless info is limited to focus. */
    public static boolean shouldShowText(String fieldVisibility, boolean showInfoOnlyOnFocus, boolean focused) {
        if ("never".equals(fieldVisibility)) {
            return false;
        }
        // && binds tighter than ||, so any value other than never and always, when not focused,
        // gives false, and with focus only set even always needs focus.
        return focused || !showInfoOnlyOnFocus && "always".equals(fieldVisibility);
    }

    /**
     * Click-to-teleport requires the waypoint to be focused, of teleport type, and without a hidden click hint.
     */
    public static boolean canTeleport(WaypointView waypoint, boolean focused) {
        return focused && "teleport".equals(waypoint.type()) && !"never".equals(waypoint.clickVisibility());
    }
}
