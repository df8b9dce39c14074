/*
 * Converts WaypointClientSnapshot to and from JSON through one shared Gson instance.
 */
package com.cydato.client.waypoints.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class WaypointSnapshotCodec {
	private static final Gson GSON = new GsonBuilder()
			.disableHtmlEscaping()
			.create();

	private WaypointSnapshotCodec() {
	}

	public static String encode(WaypointClientSnapshot snapshot) {
		return GSON.toJson(snapshot);
	}

	public static WaypointClientSnapshot decode(String json) {
		WaypointClientSnapshot snapshot = GSON.fromJson(json, WaypointClientSnapshot.class);
		// A null result, or a snapshot without its waypoints list, is turned into
		// IllegalArgumentException.
		if (snapshot == null || snapshot.waypoints() == null) {
			throw new IllegalArgumentException("Snapshot de waypoints inválido.");
		}

		return snapshot;
	}
}
