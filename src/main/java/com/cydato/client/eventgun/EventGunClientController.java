/*
 * Client side of the event guns. The server's scope sync fills four maps keyed by item id
 * (scopes, weapons, goggles, tanks), and every decision here reads them: firing sends a fire
 * request with the camera's recoil offsets, automatic weapons keep firing while their button is
 * held, a left-fire weapon with a scope zooms while the use key is held, and each shot kicks the
 * camera by the weapon's recoil pattern, which recovers a little every client tick. The item
 * tooltips are built from the same maps.
 */
package com.cydato.client.eventgun;

import com.cydato.CydaToMod;
import com.cydato.client.waypoints.WaypointClientInteraction;
import com.cydato.eventgun.EventGunReloadService;
import com.cydato.network.EventGunFirePayload;
import com.cydato.network.EventGunScopeSyncPayload;
import com.cydato.network.EventGunShotConfirmedPayload;
import com.cydato.registry.EventGunItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * The two network receivers hand their work to the client thread through execute, and the tick
 * handler runs there too, so the maps and offsets below are swapped and read on that thread
 * without locking.
 */
public final class EventGunClientController {
    /**
     * Sound played by shouldCancelItemUse when a scope opens, if the scope's playSounds flag is
     * set.
     */
    private static final class_2960 SPYGLASS_USE = class_2960.method_60655("minecraft", "item.spyglass.use");
    /**
     * Offsets smaller than this, in degrees, count as recovered, and the pattern starts over.
     */
    private static final float RECOVERED = 0.01F;

    /**
     * Guards register, so a second call adds no second set of receivers, tick handler or
     * disconnect handler.
     */
    private static boolean registered;
    /**
     * Each map starts as an empty Map.of(), so before the first sync every lookup returns null and
     * the held item is treated as no event gun; applySync and reset replace the maps whole rather
     * than editing them.
     */
    private static Map<String, JsonObject> scopes = Map.of();
    private static Map<String, JsonObject> weapons = Map.of();
    private static Map<String, JsonObject> goggles = Map.of();
    private static Map<String, JsonObject> tanks = Map.of();

    /**
     * Incremented before each send, so the first request after a reset carries id 1; the
     * confirmation echoes it to find its pendingKicks entry.
     */
    private static int requestId;
    /**
     * Counts only unpaused client ticks; weapon cooldowns in fire are measured against it.
     */
    private static long localTick;
    /**
     * The client tick of each weapon's last shot, by weapon id, as the server keeps a cooldown per item.
     */
    private static final Map<String, Long> lastShotTicks = new HashMap<>();
    /**
     * The recoil kick of each shot still waiting for its confirmation, by request id, recovering as
     * the offsets do; a refused shot's kick is taken back.
     */
    private static final Map<Integer, float[]> pendingKicks = new HashMap<>();
    /**
     * The id of the weapon whose scope is open, or null while it is closed.
     */
    private static String openScope;
    /**
     * Set by a confirmation that closes the scope: it stays closed until the use key is released.
     */
    private static boolean scopeClosedByShot;
    /**
     * The weapon whose recoil pattern is in progress; the empty string makes the first recoiling
     * shot with any weapon restart the pattern. patternIndex is the next step to use, and recovery
     * is the fraction of the offsets removed each tick, taken from the last weapon that kicked.
     */
    private static String recoilWeapon = "";
    private static int patternIndex;
    private static float recovery;
    /**
     * The previous values are the offsets of the tick before, kept so applyCameraRecoil and
     * applyCameraYawRecoil can interpolate between ticks.
     */
    private static float pitchOffset, yawOffset, previousPitchOffset, previousYawOffset;

    private EventGunClientController() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(EventGunScopeSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> applySync(payload.json())));
        // A refused shot takes back what is left of its kick, already decayed by the ticks since
        // firing; if the offsets fully recovered first, pendingKicks was cleared, kick is null and
        // nothing is taken back.
        ClientPlayNetworking.registerGlobalReceiver(EventGunShotConfirmedPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    float[] kick = pendingKicks.remove(payload.requestId());
                    if (kick != null && !payload.accepted()) {
                        pitchOffset -= kick[0];
                        yawOffset -= kick[1];
                    }
                    // Applied to accepted and refused shots alike; the use key must then be
                    // released before shouldCancelItemUse opens the scope again.
                    if (payload.closeScope()) {
                        openScope = null;
                        scopeClosedByShot = true;
                    }
                }));
        EventGunReloadClient.register();
        ClientTickEvents.END_CLIENT_TICK.register(EventGunClientController::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());
    }

    /**
     * Sections are assigned one after another, so a failure on a later section would leave earlier
     * ones replaced; the catch clears all four instead, so a partly applied sync is never kept.
     */
    private static void applySync(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            scopes = section(root, "scopes");
            weapons = section(root, "weapons");
            goggles = section(root, "goggles");
            tanks = section(root, "tanks");
        } catch (RuntimeException exception) {
            scopes = weapons = goggles = tanks = Map.of();
            CydaToMod.LOGGER.warn("Configuracao de armas EventGuns invalida.", exception);
        }
    }

    /**
     * A missing section makes getAsJsonObject return null and the loop throw, and an entry that is
     * not an object throws too; both reach the catch in applySync.
     */
    private static Map<String, JsonObject> section(JsonObject root, String name) {
        Map<String, JsonObject> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(name).entrySet()) {
            result.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        return result;
    }

    /**
     * Runs on disconnect so counters, cooldowns, pending kicks and the camera offsets start fresh
     * for the next connection's sync.
     */
    private static void reset() {
        scopes = weapons = goggles = tanks = Map.of();
        requestId = 0;
        localTick = 0L;
        lastShotTicks.clear();
        pendingKicks.clear();
        openScope = null;
        scopeClosedByShot = false;
        recoilWeapon = "";
        patternIndex = 0;
        pitchOffset = yawOffset = previousPitchOffset = previousYawOffset = 0F;
    }

    /**
     * While client.method_1493() is true, nothing runs: localTick stands still, so cooldowns pause
     * and the offsets do not recover.
     */
    private static void tick(class_310 client) {
        if (client.method_1493()) {
            return;
        }
        localTick++;
        if (client.field_1724 != null) {
            class_1799 stack = client.field_1724.method_6047();
            String id = id(stack);
            // The scope stays open only while the use key is held with a scoped weapon in hand.
            openScope = openScope != null && client.field_1690.field_1904.method_1434() && scopes.containsKey(id) ? id : null;
            // Clears the flag as soon as the use key is up, so the next press may open the scope
            // again.
            scopeClosedByShot &= client.field_1690.field_1904.method_1434();
            JsonObject weapon = weapons.get(id);
            // A press that a focused waypoint takes goes to the waypoint, not to held automatic fire.
            if (weapon != null && "AUTOMATIC".equals(weapon.get("fireMode").getAsString())
                    && fireKey(client, weapon).method_1434()
                    && !WaypointClientInteraction.hasFocusedUsableWaypoint(weapon.get("fireButton").getAsString())) {
                // Called every tick the key is held; the cooldown check inside fire is what limits
                // the rate of automatic fire.
                fire(stack);
            }
        } else {
            openScope = null;
        }
        // Saved before the decay, so interpolation runs from the last tick's offset to the decayed
        // one.
        previousPitchOffset = pitchOffset;
        previousYawOffset = yawOffset;
        // With recovery 0.2 a pitch offset of -3 becomes -2.4, then -1.92, shrinking by a fifth
        // each tick.
        pitchOffset *= 1F - recovery;
        yawOffset *= 1F - recovery;
        // Pending kicks decay by the same factor so a later refusal removes only the share of that
        // kick still on screen.
        for (float[] kick : pendingKicks.values()) {
            kick[0] *= 1F - recovery;
            kick[1] *= 1F - recovery;
        }
        // Below 0.01 degrees both offsets snap to zero, the pattern restarts and pending kicks are
        // forgotten, so a refusal arriving after this moves nothing.
        if (Math.abs(pitchOffset) < RECOVERED && Math.abs(yawOffset) < RECOVERED) {
            pitchOffset = yawOffset = 0F;
            patternIndex = 0;
            pendingKicks.clear();
        }
    }

    /**
     * Only the exact value "RIGHT" selects field_1904, the key the scope logic treats as the use
     * key; any other fireButton value selects field_1886.
     */
    private static class_304 fireKey(class_310 client, JsonObject weapon) {
        return "RIGHT".equals(weapon.get("fireButton").getAsString())
                ? client.field_1690.field_1904 : client.field_1690.field_1886;
    }

    private static void fire(class_1799 stack) {
        String id = id(stack);
        JsonObject weapon = weapons.get(id);
        // The default of Long.MIN_VALUE / 2 keeps the subtraction from overflowing, so a weapon's
        // first shot always passes; with cooldownTicks 10 and a shot at tick 100, the next passes
        // at tick 110.
        if (weapon == null || localTick - lastShotTicks.getOrDefault(id, Long.MIN_VALUE / 2) < weapon.get("cooldownTicks").getAsInt()
                || EventGunReloadClient.shotRemaining(stack) > 0L) {
            return;
        }
        // The request carries the offsets as they stand before this shot's kick is added.
        lastShotTicks.put(id, localTick);
        ClientPlayNetworking.send(new EventGunFirePayload(++requestId, pitchOffset, yawOffset));
        if (weapon.get("recoilEnabled").getAsBoolean()) {
            // Switching to another recoiling weapon starts its pattern from the first step.
            if (!id.equals(recoilWeapon)) {
                patternIndex = 0;
                recoilWeapon = id;
            }
            JsonArray pattern = weapon.getAsJsonArray("recoilPattern");
            float horizontal = weapon.get("recoilHorizontal").getAsFloat();
            float vertical = weapon.get("recoilVertical").getAsFloat();
            // An empty pattern uses recoilHorizontal and recoilVertical for every shot; with three
            // steps, the fifth shot still uses the third step.
            if (!pattern.isEmpty()) {
                // Past its end the pattern keeps repeating its last step.
                JsonArray step = pattern.get(Math.min(patternIndex, pattern.size() - 1)).getAsJsonArray();
                horizontal = step.get(0).getAsFloat();
                vertical = step.get(1).getAsFloat();
            }
            patternIndex++;
            recovery = weapon.get("recoilRecovery").getAsFloat();
            // Negative pitch looks up, so the vertical kick lifts the view.
            pitchOffset -= vertical;
            yawOffset += horizontal;
            // Stored as the deltas just applied, pitch -vertical and yaw +horizontal, so the
            // refusal handler can subtract them as they are.
            pendingKicks.put(requestId, new float[] {-vertical, horizontal});
        }
        WaypointClientInteraction.cancelWarmupForAction();
    }

    /**
     * Returns true for every LEFT-button weapon whether or not fire passes its gates, and false
     * for any other item or with no player.
     */
    public static boolean handleAttack(class_310 client) {
        if (client.field_1724 == null) {
            return false;
        }
        class_1799 stack = client.field_1724.method_6047();
        JsonObject weapon = weapons.get(id(stack));
        if (weapon == null || !"LEFT".equals(weapon.get("fireButton").getAsString())) {
            return false;
        }
        fire(stack);
        return true;
    }

    /**
     * Fires without checking the fire button; usesRightFire is the separate test for that.
     */
    public static void onRightUseRequested(class_1799 stack) {
        fire(stack);
    }

    public static boolean usesRightFire(class_1799 stack) {
        JsonObject weapon = weapons.get(id(stack));
        return weapon != null && "RIGHT".equals(weapon.get("fireButton").getAsString());
    }

    /**
     * Only a LEFT-fire weapon with a scope entry gets here past the first check; it returns true
     * in both later branches, either holding the scope shut after a closing shot or opening it.
     * The sound plays only on the change from closed to open.
     */
    public static boolean shouldCancelItemUse(class_310 client) {
        if (client.field_1724 == null) {
            return false;
        }
        String id = id(client.field_1724.method_6047());
        JsonObject weapon = weapons.get(id);
        JsonObject scope = scopes.get(id);
        if (weapon == null || scope == null || !"LEFT".equals(weapon.get("fireButton").getAsString())) {
            return false;
        }
        if (scopeClosedByShot) {
            return true;
        }
        if (openScope == null && scope.get("playSounds").getAsBoolean()) {
            client.method_1483().method_4873(new class_1109(SPYGLASS_USE, class_3419.field_15248, 1F, 1F,
                    class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0D, 0D, 0D, true));
        }
        openScope = id;
        return true;
    }

    /**
     * 1 when no scope is open or when the open scope's entry disappeared in a later sync.
     */
    public static float zoomMultiplier(class_310 client) {
        JsonObject scope = openScope != null ? scopes.get(openScope) : null;
        return scope != null ? scope.get("zoomMultiplier").getAsFloat() : 1F;
    }

    public static boolean shouldUseVanillaSpyglass(class_310 client) {
        JsonObject scope = openScope != null ? scopes.get(openScope) : null;
        return scope != null && scope.get("showOverlay").getAsBoolean();
    }

    public static boolean shouldSuppressAttackSwing(class_310 client) {
        return holdsEventGun(client);
    }

    public static boolean shouldCancelBlockBreaking(class_310 client) {
        return holdsEventGun(client);
    }

    /**
     * Checks EventGunItems.weapons() by registry id rather than the synced weapons map, so it
     * answers the same before any sync.
     */
    private static boolean holdsEventGun(class_310 client) {
        return client.field_1724 != null
                && EventGunItems.weapons().containsKey(class_7923.field_41178.method_10221(client.field_1724.method_6047().method_7909()));
    }

    /**
     * With a previous offset of -2, a current one of -1.6 and tickDelta 0.5, the camera gets -1.8.
     */
    public static float applyCameraRecoil(float tickDelta) {
        return previousPitchOffset + (pitchOffset - previousPitchOffset) * tickDelta;
    }

    public static float applyCameraYawRecoil(float tickDelta) {
        return previousYawOffset + (yawOffset - previousYawOffset) * tickDelta;
    }

    public static void appendWeaponTooltip(class_1799 stack, List<class_2561> tooltip) {
        JsonObject weapon = weapons.get(id(stack));
        if (weapon == null) {
            return;
        }
        // HEAL shows the damage value as the healing amount, EFFECTS shows no number, and every
        // other type shows it as damage.
        String impact = switch (weapon.get("impactType").getAsString()) {
            case "HEAL" -> "Cura: " + decimal(weapon.get("damage").getAsFloat());
            case "EFFECTS" -> "Sem dano";
            default -> "Dano: " + decimal(weapon.get("damage").getAsFloat());
        };
        String effects = weapon.get("effects").getAsString();
        String ammo = switch (weapon.get("ammo").getAsString()) {
            case "UNLIMITED" -> "infinita";
            case "ITEM" -> "itens";
            case "TANK" -> "tanque";
            // An ammo mode other than the three known ones is shown as its raw value.
            default -> weapon.get("ammo").getAsString();
        };
        line(tooltip, "Classe: " + weapon.get("weaponClass").getAsString() + " | Time: " + weapon.get("teamLabel").getAsString());
        line(tooltip, effects.isEmpty() ? impact : impact + " | Efeitos: " + effects);
        line(tooltip, "Projéteis: " + weapon.get("projectiles").getAsInt());
        line(tooltip, "Modo de disparo: " + ("AUTOMATIC".equals(weapon.get("fireMode").getAsString()) ? "automático" : "semiautomático"));
        line(tooltip, "Cooldown: " + seconds(weapon.get("cooldownTicks").getAsLong()) + " | Recarga: " + seconds(weapon.get("reloadTicks").getAsLong()));
        line(tooltip, "Alcance: " + decimal(weapon.get("range").getAsFloat()) + " blocos");
        line(tooltip, "Munição: " + ammo);
        line(tooltip, "Mira: " + (weapon.get("scope").getAsBoolean() ? "sim" : "não"));
        line(tooltip, "Dano " + bars(weapon.get("damageBars").getAsInt()));
        line(tooltip, "Cadência " + bars(weapon.get("fireRateBars").getAsInt()));
        line(tooltip, "Alcance " + bars(weapon.get("rangeBars").getAsInt()));
        line(tooltip, "Precisão " + bars(weapon.get("accuracyBars").getAsInt()));
    }

    public static void appendGoggleTooltip(class_1799 stack, List<class_2561> tooltip) {
        JsonObject goggle = goggles.get(id(stack));
        if (goggle != null) {
            // reduction is a fraction: 0.25 shows as 25%.
            line(tooltip, "Nível " + goggle.get("tier").getAsInt() + " | Redução de dano: "
                    + Math.round(goggle.get("reduction").getAsFloat() * 100F) + "%");
        }
    }

    public static void appendTankTooltip(class_1799 stack, List<class_2561> tooltip) {
        JsonObject tank = tanks.get(id(stack));
        if (tank == null) {
            return;
        }
        String classes = tank.get("classes").getAsString();
        line(tooltip, "Classes compatíveis: " + (classes.isEmpty() ? "nenhuma" : classes));
        int maxReloads = tank.get("maxReloads").getAsInt();
        // Remaining reloads are clamped at zero: maxReloads 3 with 5 used shows 0/3.
        line(tooltip, tank.get("infinite").getAsBoolean() ? "Recargas: infinitas"
                : "Recargas restantes: " + Math.max(0, maxReloads - EventGunReloadService.readState(stack).reloadsUsed()) + "/" + maxReloads);
        long remaining = EventGunReloadClient.tankRemaining(stack);
        if (remaining > 0L) {
            line(tooltip, "Recarregando: " + seconds(remaining));
        }
    }

    /**
     * The registry id as a string, such as namespace:path, which is how the synced maps are keyed.
     */
    private static String id(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    private static void line(List<class_2561> tooltip, String text) {
        tooltip.add(class_2561.method_43470(text).method_27692(class_124.field_1080));
    }

    private static String bars(int filled) {
        // The config keeps each bar count within 0 to 5; the filled squares come first.
        return "■".repeat(filled) + "□".repeat(5 - filled);
    }

    /**
     * At 20 ticks per second, 30 ticks shows as 1.5s; Locale.ROOT keeps the decimal point a dot.
     */
    private static String seconds(long ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20F);
    }

    /**
     * One decimal place, rounded by String.format, with a dot as separator.
     */
    private static String decimal(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
