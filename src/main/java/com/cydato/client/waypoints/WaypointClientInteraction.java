/*
 * Turns a button press on the focused waypoint into a use request to the server, and can ask the
 * server to cancel a warmup. The right button is latched so holding it sends one request per
 * press; tick releases the latch once the key is up.
 */
package com.cydato.client.waypoints;

import com.cydato.client.waypoints.protocol.CancelWaypointWarmupPayload;
import com.cydato.client.waypoints.protocol.UseWaypointPayload;
import com.cydato.client.waypoints.protocol.WaypointView;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

public final class WaypointClientInteraction {
    private static final WaypointPressLatch RIGHT_PRESS = new WaypointPressLatch();

    private WaypointClientInteraction() {}

    public static boolean hasFocusedUsableWaypoint(String button) {
        class_310 client = class_310.method_1551();
        // Every check must pass: a focus id that still resolves in the current snapshot, non-null
        // field_1724 and field_1687, a null field_1755, canTeleport, the button equal to the
        // snapshot's teleportButton ignoring case, and a sendable channel.
        return WaypointClientState.focusedWaypointId() != null
                && client.field_1724 != null
                && client.field_1687 != null
                && client.field_1755 == null
                && focusedWaypoint() != null
                && WaypointVisibility.canTeleport(focusedWaypoint(), true)
                && button.equalsIgnoreCase(WaypointClientState.snapshot().teleportButton())
                && ClientPlayNetworking.canSend(UseWaypointPayload.ID);
    }

    public static boolean useFocused(String button) {
        if (!hasFocusedUsableWaypoint(button)) {
            return false;
        }
        class_310 client = class_310.method_1551();
        // Other buttons send on every call; only right is gated by the held key and the latch.
        if (button.equalsIgnoreCase("right")) {
            if (!client.field_1690.field_1904.method_1434()) {
                return false;
            }
            if (!RIGHT_PRESS.consumeFirstPress(true)) {
                // Keep held input suppressed until release, but do not send extra packets.
                return true;
            }
        }
        // The id is sent with the revision of the snapshot the focus was picked from.
        ClientPlayNetworking.send(new UseWaypointPayload(
                WaypointClientState.focusedWaypointId(),
                WaypointClientState.snapshot().revision()));
        return true;
    }

    public static void tick(class_310 client) {
        // Reset only while field_1904 reports not held, so the next press after release can send
        // again.
        if (!client.field_1690.field_1904.method_1434()) {
            RIGHT_PRESS.reset();
        }
    }

    public static void resetPressState() {
        RIGHT_PRESS.reset();
    }

    public static void cancelWarmupForAction() {
        if (ClientPlayNetworking.canSend(CancelWaypointWarmupPayload.ID)) {
            ClientPlayNetworking.send(new CancelWaypointWarmupPayload());
        }
    }

    private static WaypointView focusedWaypoint() {
        String focusedId = WaypointClientState.focusedWaypointId();
        if (focusedId == null) {
            return null;
        }
        return WaypointClientState.snapshot().waypoints().stream()
                .filter(waypoint -> waypoint.id().equals(focusedId))
                .findFirst()
                .orElse(null);
    }
}
