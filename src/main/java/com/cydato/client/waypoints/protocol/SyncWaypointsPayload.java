/*
 * Network payload, id waypoints:sync_waypoints, that pairs a long revision with waypoint snapshot
 * JSON text. The record never parses that text itself.
 */
package com.cydato.client.waypoints.protocol;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncWaypointsPayload(long revision, String snapshotJson) implements class_8710 {
	public static final class_8710.class_9154<SyncWaypointsPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("waypoints", "sync_waypoints")
	);

	/**
	 * On the wire the revision goes first and snapshotJson second, and the constructor reference
	 * takes them in that same order. Reordering one side without the other breaks decoding.
	 */
	public static final class_9139<class_9129, SyncWaypointsPayload> CODEC = class_9139.method_56435(
			class_9135.field_48551,
			SyncWaypointsPayload::revision,
			class_9135.method_56364(1048576),
			SyncWaypointsPayload::snapshotJson,
			SyncWaypointsPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
