/*
 * Wires the server's vehicle packets to the client state and clears that state when the connection
 * ends. Both receivers hand work to the client thread via execute before touching state, and the
 * registered flag makes repeated register calls do nothing, so receivers are never added twice.
 */
package com.cydato.client.vehicle;

import com.cydato.network.VehicleCatalogSyncPayload;
import com.cydato.network.VehicleWorldStatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class VehicleClientNetwork {
    private static boolean registered;

    private VehicleClientNetwork() {}

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        ClientPlayNetworking.registerGlobalReceiver(VehicleWorldStatePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        VehicleClientController.setServerWorldEnabled(payload.enabled())));
        ClientPlayNetworking.registerGlobalReceiver(VehicleCatalogSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> VehicleClientCatalog.apply(payload.json())));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clearing both on disconnect keeps one server's catalog and permission from carrying
            // into the next.
            VehicleClientController.setServerWorldEnabled(false);
            VehicleClientCatalog.clear();
        });
    }
}
