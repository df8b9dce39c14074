/*
 * Carries one JSON string under the payload id cydato:event_gun_reload_sync, encoded with a
 * single bounded string codec and rebuilt from the decoded text.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * JSON de sincronização da configuração de recarga.
 */
public record EventGunReloadSyncPayload(String json) implements class_8710 {
	public static final class_8710.class_9154<EventGunReloadSyncPayload> ID =
			new class_8710.class_9154(class_2960.method_60655("cydato", "event_gun_reload_sync"));
	/**
	 * The 4096 passed to the string codec is the length bound for this JSON, roughly an eighth of
	 * the 32767 that the scope and catalog payloads allow.
	 */
	public static final class_9139<class_9129, EventGunReloadSyncPayload> CODEC =
			class_9139.method_56434(
					class_9135.method_56364(4096),
					EventGunReloadSyncPayload::json,
					EventGunReloadSyncPayload::new
			);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
