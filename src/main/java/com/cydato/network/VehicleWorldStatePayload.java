/*
 * Carries a single boolean under cydato:vehicle_world_state. VehicleWorldSyncNetwork fills it
 * from VehicleServerConfig.allowsWorld for the player's current world.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record VehicleWorldStatePayload(boolean enabled) implements class_8710 {
	public static final class_8710.class_9154<VehicleWorldStatePayload> ID = new class_8710.class_9154(
		class_2960.method_60655("cydato", "vehicle_world_state")
	);
	/**
	 * The codec has one boolean field, so each packet carries only that flag after the payload id.
	 */
	public static final class_9139<class_9129, VehicleWorldStatePayload> CODEC = class_9139.method_56434(
		class_9135.field_48547, VehicleWorldStatePayload::enabled, VehicleWorldStatePayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
