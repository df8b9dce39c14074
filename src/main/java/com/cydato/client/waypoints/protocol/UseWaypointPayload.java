/*
 * Network payload, id waypoints:use_waypoint, that names one waypoint by its string id together
 * with a revision number.
 */
package com.cydato.client.waypoints.protocol;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UseWaypointPayload(String waypointId, long revision) implements class_8710 {
	public static final class_8710.class_9154<UseWaypointPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("waypoints", "use_waypoint")
	);

	/**
	 * Here the id is written before the revision, the reverse of SyncWaypointsPayload. The codec
	 * pairs and the constructor's parameter order must stay aligned. The id's string codec is
	 * built with 64 rather than the value used for snapshot JSON.
	 */
	public static final class_9139<class_9129, UseWaypointPayload> CODEC = class_9139.method_56435(
			class_9135.method_56364(64),
			UseWaypointPayload::waypointId,
			class_9135.field_48551,
			UseWaypointPayload::revision,
			UseWaypointPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
