/*
 * Defines a network payload holding an int request id and two float recoil values, registered
 * under cydato:event_gun_fire. Its codec writes and reads the three fields in declaration
 * order and rebuilds the record through the canonical constructor.
 */
package com.cydato.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EventGunFirePayload(int requestId, float recoilPitch, float recoilYaw) implements class_8710 {
	public static final class_8710.class_9154<EventGunFirePayload> ID =
			new class_8710.class_9154(class_2960.method_60655("cydato", "event_gun_fire"));
	public static final class_9139<class_9129, EventGunFirePayload> CODEC = class_9139.method_56436(
			class_9135.field_48550,
			EventGunFirePayload::requestId,
			class_9135.field_48552,
			EventGunFirePayload::recoilPitch,
			class_9135.field_48552,
			EventGunFirePayload::recoilYaw,
			EventGunFirePayload::new
	);

	/**
	 * Returns the shared static ID, so every instance reports the same payload type.
	 */
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
