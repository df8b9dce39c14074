/*
 * Mirrors the server's event gun reload state on the client and draws it on the HUD. A global
 * receiver parses each sync payload's JSON into static fields and forwards it to
 * EventGunReloadSound. A tick handler advances a local tick counter and drives that sound, and
 * disconnect clears everything. now() adds the local ticks counted since the last sync to that
 * sync's server tick, so countdowns keep running between packets.
 */
package com.cydato.client.eventgun;

import com.cydato.CydaToMod;
import com.cydato.eventgun.EventGunReloadService;
import com.cydato.eventgun.TankReloadState;
import com.cydato.network.EventGunReloadSyncPayload;
import com.cydato.registry.EventGunItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class EventGunReloadClient {
    /**
     * serverTick and synchronizedAt anchor the clock; weaponUntil and tankUntil are server-tick
     * deadlines, and tankStarted is the tank reload start used by the progress bar.
     */
    private static long serverTick, synchronizedAt, localTick, weaponUntil, tankUntil, tankStarted;
    private static String weapon = "";
    private static boolean hasTank, infinite, storedReload;
    private static int charges, capacity, reloadsRemaining, maxReloads;

    private EventGunReloadClient() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Local ticks advance only while method_1493 returns false, so now() holds still on
            // the other ticks.
            if (!client.method_1493())
                localTick++;
            EventGunReloadSound.tick(client, now());
        });
        ClientPlayNetworking.registerGlobalReceiver(EventGunReloadSyncPayload.ID, (payload, context) -> context.client().execute(() -> {
            try {
                JsonObject json = JsonParser.parseString(payload.json()).getAsJsonObject();
                serverTick = json.get("serverTick").getAsLong();
                // Recording the local tick on receipt makes now() equal serverTick right now, and
                // it counts up from there.
                synchronizedAt = localTick;
                weapon = json.get("weapon").getAsString();
                weaponUntil = json.get("weaponUntil").getAsLong();
                // A missing completesAt or startedAt becomes 0, so tankUntil > now() fails for any
                // non-negative clock and no bar is drawn.
                tankUntil = json.has("completesAt") ? json.get("completesAt").getAsLong() : 0L;
                tankStarted = json.has("startedAt") ? json.get("startedAt").getAsLong() : 0L;
                hasTank = json.has("tank");
                charges = hasTank ? json.get("charges").getAsInt() : 0;
                capacity = hasTank ? json.get("capacity").getAsInt() : 0;
                maxReloads = hasTank ? json.get("maxReloads").getAsInt() : 0;
                // Example: maxReloads 5 and reloadsUsed 2 give 3 remaining; if reloadsUsed exceeds
                // maxReloads, the result clamps to 0.
                reloadsRemaining = hasTank
                        ? Math.max(0, maxReloads - json.get("reloadsUsed").getAsInt())
                        : 0;
                infinite = hasTank && json.get("infinite").getAsBoolean();
                storedReload = hasTank &&
                        "STORED".equals(json.get("mode").getAsString());
                EventGunReloadSound.apply(json);
            } catch (RuntimeException exception) {
                EventGunReloadSound.reset();
                CydaToMod.LOGGER.warn("Estado de recarga EventGuns invalido.", exception);
            }
        }));
        // The clock restarts at 0 on disconnect, so deadlines and the weapon id from the previous
        // connection are cleared with it.
        ClientPlayConnectionEvents.DISCONNECT
                .register((ignored, ignoredClient) -> {
                    EventGunReloadSound.reset();
                    storedReload = false;
                    infinite = false;
                    hasTank = false;
                    charges = capacity = reloadsRemaining = maxReloads = 0;
                    weapon = "";
                    tankStarted = tankUntil = weaponUntil = 0L;
                    localTick = synchronizedAt = serverTick = 0L;
                });
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1755 != null || client.field_1690.field_1842)
                return;
            class_2960 id = class_7923.field_41178.method_10221(client.field_1724.method_6047().method_7909());
            if (!EventGunItems.weapons().containsKey(id))
                return;
            // Only the weapon named in the latest sync gets a label, even when another registered
            // event gun is held.
            if (!weapon.equals(id.toString()))
                return;
            long remaining = remaining(client.field_1724.method_6047());
            if (!hasTank && remaining <= 0L)
                return;
            String label = hasTank ? "Munição: " + charges + "/" + capacity : "";
            if (hasTank)
                label += " | " + budgetLabel();
            // Example: 30 ticks left with 2/6 charges and 3 of 5 reloads gives "Recarregando: 1.5s
            // | Munição: 2/6 | Recargas: 3/5".
            if (remaining > 0L)
                label = String.format(Locale.ROOT, "Recarregando: %.1fs", remaining / 20F) +
                        (label.isEmpty() ? "" : " | " + label);
            else if (hasTank && charges == 0)
                label = infinite || reloadsRemaining > 0 ? "Tanque vazio | " + budgetLabel() : "Tanque esgotado";
            int width = context.method_51421();
            int y = context.method_51443() - 68;
            context.method_25303(client.field_1772, label,
                    width / 2 - client.field_1772.method_1727(label) / 2, y,
                    remaining > 0L ? 0xFFD970 : 0xEAF6FF);
            // The bar needs a tank reload still running and a positive span, which also keeps the
            // division below from dividing by zero.
            if (remaining > 0L && tankUntil > now() && tankStarted < tankUntil) {
                float progress = Math
                        .max(0f, Math.min(1f, (float) (now() - tankStarted) / (tankUntil - tankStarted)));
                int left = width / 2 - 50;
                context.method_25294(left, y + 12, width / 2 + 50, y + 15, 0xAA202020);
                context.method_25294(left, y + 12, left + Math.round(100f * progress), y + 15,
                        0xFF48C9FF);
            }
        });
    }

    // Estimated server tick: last synced server tick plus local ticks elapsed since then.
    public static long now() {
        return serverTick + localTick - synchronizedAt;
    }

    private static String budgetLabel() {
        return infinite ? "Recargas: infinitas"
                : "Recargas: " + reloadsRemaining + "/" + maxReloads;
    }

    /**
     * Returns ticks until the later of the two deadlines; it returns 0 for any other weapon and
     * once both deadlines have passed.
     */
    public static long remaining(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return weapon.equals(id.toString()) ? Math.max(0L, Math.max(weaponUntil, tankUntil) - now()) : 0L;
    }

    /**
     * Same as remaining, except that a STORED-mode tank reload is ignored, so only weaponUntil
     * counts then.
     */
    public static long shotRemaining(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return weapon.equals(id.toString())
                ? Math.max(0L, Math.max(weaponUntil, storedReload ? 0L : tankUntil) - now())
                : 0L;
    }

    /**
     * Reads the deadline from the stack's own TankReloadState instead of the synced fields,
     * measured against the estimated server clock; NONE mode gives 0.
     */
    public static long tankRemaining(class_1799 stack) {
        TankReloadState state = EventGunReloadService.readState(stack);
        return state.mode() != TankReloadState.Mode.NONE
                ? Math.max(0L, state.completesAt() - now())
                : 0L;
    }
}
