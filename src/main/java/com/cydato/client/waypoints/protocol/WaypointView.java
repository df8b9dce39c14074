/*
 * Immutable description of one waypoint: identity, dimension, coordinates, distance thresholds,
 * icon sizes, per-part visibility strings, region names and renderer data. customModelData is
 * boxed, so it may be null.
 */
package com.cydato.client.waypoints.protocol;

import java.util.List;

public record WaypointView(
		String id,
		String name,
		String dimension,
		String type,
		double x,
		double y,
		double z,
		double hideDistance,
		double maxVisibleDistance,
		double nearScaleDistance,
		int minIconSize,
		int maxIconSize,
		boolean showInfoOnlyOnFocus,
		String nameVisibility,
		String distanceVisibility,
		String clickVisibility,
		String visibilityMode,
		List<String> regions,
		String rendererType,
		String itemId,
		Integer customModelData,
		String character,
		String font,
		int color
) {
	/**
	 * A null region list becomes empty, and any other list is copied, so later edits to the
	 * caller's list never show through.
	 */
	public WaypointView {
		regions = regions == null ? List.of() : List.copyOf(regions);
	}
}
