/*
 * Carries one JSON string under the payload id cydato:event_gun_scope_sync, with the same
 * single-string layout as the reload payload.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * JSON de sincronização da configuração de mira.
 */
public record EventGunScopeSyncPayload(String json) implements class_8710 {
	public static final class_8710.class_9154<EventGunScopeSyncPayload> ID =
			new class_8710.class_9154(class_2960.method_60655("cydato", "event_gun_scope_sync"));
	/**
	 * Bounded at 32767, the same limit as VehicleCatalogSyncPayload and far larger than the reload
	 * payload's 4096.
	 */
	public static final class_9139<class_9129, EventGunScopeSyncPayload> CODEC =
			class_9139.method_56434(
					class_9135.method_56364(32767),
					EventGunScopeSyncPayload::json,
					EventGunScopeSyncPayload::new
			);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
