/*
 * Carries the vehicle catalog as one JSON string. VehicleWorldSyncNetwork.createCatalogJson builds
 * that text and sends it to players who can receive this payload id.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record VehicleCatalogSyncPayload(String json) implements class_8710 {
	public static final class_8710.class_9154<VehicleCatalogSyncPayload> ID =
			new class_8710.class_9154(class_2960.method_60655("cydato", "vehicle_catalog_sync"));
	/**
	 * The text is bounded at 32767 by the string codec, and the size of the catalog JSON grows
	 * with each vehicle profile in VehicleServerConfig.
	 */
	public static final class_9139<class_9129, VehicleCatalogSyncPayload> CODEC = class_9139.method_56434(
			class_9135.method_56364(32767),
			VehicleCatalogSyncPayload::json,
			VehicleCatalogSyncPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
