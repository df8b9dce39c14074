/*
 * Defines a payload holding an int request id and two boolean flags, accepted and closeScope,
 * under the id cydato:event_gun_shot_confirmed. Its codec handles the fields in declaration
 * order.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EventGunShotConfirmedPayload(int requestId, boolean accepted, boolean closeScope) implements class_8710 {
	public static final class_8710.class_9154<EventGunShotConfirmedPayload> ID =
			new class_8710.class_9154(class_2960.method_60655("cydato", "event_gun_shot_confirmed"));
	/**
	 * The leading int requestId matches the first field of EventGunFirePayload. The two booleans
	 * follow it in the order accepted, then closeScope.
	 */
	public static final class_9139<class_9129, EventGunShotConfirmedPayload> CODEC = class_9139.method_56436(
			class_9135.field_48550,
			EventGunShotConfirmedPayload::requestId,
			class_9135.field_48547,
			EventGunShotConfirmedPayload::accepted,
			class_9135.field_48547,
			EventGunShotConfirmedPayload::closeScope,
			EventGunShotConfirmedPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
