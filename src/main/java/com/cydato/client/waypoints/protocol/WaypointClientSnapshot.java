/*
 * Immutable snapshot of waypoint display settings, regions and waypoints. Its compact constructor
 * normalizes the teleport button and takes defensive copies of both lists.
 */
package com.cydato.client.waypoints.protocol;

import java.util.List;
import java.util.Locale;

public record WaypointClientSnapshot(
		long revision,
		int focusPadding,
		boolean showInfoOnlyOnFocus,
		String teleportButton,
		int hologramNameColor,
		int hologramDistanceColor,
		int hologramClickColor,
		List<WaypointRegionView> regions,
		List<WaypointView> waypoints
) {
	public WaypointClientSnapshot {
		if (teleportButton == null || teleportButton.isBlank()) {
			teleportButton = "right";
		}

		// Locale.ROOT keeps the lowercasing independent of the default locale, so "RIGHT" becomes
		// "right". Any word other than left or right then throws.
		teleportButton = teleportButton.toLowerCase(Locale.ROOT);
		if (!teleportButton.equals("left") && !teleportButton.equals("right")) {
			throw new IllegalArgumentException("teleportButton deve ser left ou right.");
		}

		regions = regions == null ? List.of() : List.copyOf(regions);
		// Unlike regions, waypoints has no empty fallback: a null list stays null for
		// WaypointSnapshotCodec to reject, and List.copyOf rejects null elements.
		waypoints = waypoints == null ? null : List.copyOf(waypoints);
	}
}
