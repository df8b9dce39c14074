/*
 * Signals a warmup cancel under the id waypoints:cancel_warmup and carries no data at all. Because
 * the record has no fields, its codec is built around one prebuilt instance.
 */
package com.cydato.client.waypoints.protocol;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CancelWaypointWarmupPayload() implements class_8710 {
	public static final class_8710.class_9154<CancelWaypointWarmupPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("waypoints", "cancel_warmup")
	);

	public static final class_9139<class_9129, CancelWaypointWarmupPayload> CODEC = class_9139.method_56431(
			new CancelWaypointWarmupPayload()
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
