/*
 * Registers the waypoint packets, handlers, per-tick and HUD hooks once per client run. Server
 * snapshots are decoded on the client thread and either replace the state or, on any failure,
 * reset it; disconnect resets state and the press latch too.
 */
package com.cydato.client.waypoints;

import com.cydato.CydaToMod;
import com.cydato.client.waypoints.protocol.CancelWaypointWarmupPayload;
import com.cydato.client.waypoints.protocol.SyncWaypointsPayload;
import com.cydato.client.waypoints.protocol.UseWaypointPayload;
import com.cydato.client.waypoints.protocol.WaypointClientSnapshot;
import com.cydato.client.waypoints.protocol.WaypointSnapshotCodec;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class WaypointClientModule {
    private static boolean registered;

    private WaypointClientModule() {}

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        // Payload types are registered before the receiver and before any send, as Fabric
        // networking requires.
        PayloadTypeRegistry.playS2C().register(SyncWaypointsPayload.ID, SyncWaypointsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseWaypointPayload.ID, UseWaypointPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CancelWaypointWarmupPayload.ID, CancelWaypointWarmupPayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(SyncWaypointsPayload.ID, (payload, context) -> context.client().execute(() -> {
            try {
                WaypointClientSnapshot snapshot = WaypointSnapshotCodec.decode(payload.snapshotJson());
                // A revision mismatch is thrown on purpose so it takes the same path as a decode
                // error: logged, then the state reset.
                if (snapshot.revision() != payload.revision()) {
                    throw new IllegalArgumentException("A revis\u00e3o do payload n\u00e3o corresponde ao snapshot.");
                }
                WaypointClientState.update(snapshot);
                // After an update the latch is reset, so a right button still held can send once
                // more against the new snapshot.
                WaypointClientInteraction.resetPressState();
            } catch (RuntimeException exception) {
                CydaToMod.LOGGER.error("Snapshot de waypoints inv\u00e1lido recebido do servidor.", exception);
                // Any RuntimeException discards the old snapshot too, leaving the empty default
                // rather than stale data.
                WaypointClientState.reset();
            }
        }));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            WaypointClientState.reset();
            WaypointClientInteraction.resetPressState();
        });

        ClientTickEvents.END_CLIENT_TICK.register(WaypointClientInteraction::tick);
        HudRenderCallback.EVENT.register(new WaypointHudRenderer());
    }
}
