/*
 * Maps a camera-space point to a screen X with a pinhole model. Dividing by depth makes far points
 * converge on the centre. For example, centre 160, left component 2, depth 4 and focal length 120
 * give 160 - 0.5 * 120 = 100.
 */
package com.cydato.client.waypoints;

/**
 * Shared 2D projection helper for the waypoint HUD.
 */
public final class WaypointProjection {
    private WaypointProjection() {
    }

    /**
     * Projects a camera-space left component onto the 2D screen.
     *
     * @param screenCenterX horizontal centre in scaled GUI coordinates
     * @param cameraLeftComponent dot product of the target direction with the camera's left axis
     * @param depth dot product of the target direction with the camera's forward axis; callers cull small depths
     * @param focalLength vertical focal length in scaled pixels
     * @return screen X, where lower values are left of centre
     */
    public static double screenX(
            double screenCenterX,
            double cameraLeftComponent,
            double depth,
            double focalLength
    ) {
        // A positive left component places the point left of the centre.
        return screenCenterX - cameraLeftComponent / depth * focalLength;
    }
}
