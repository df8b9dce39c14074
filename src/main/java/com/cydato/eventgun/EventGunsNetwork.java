/*
 * Registers the gun payload types and a server receiver for fire requests, then pushes
 * configuration and per-player reload state to clients as JSON strings. A fire request runs
 * EventGunsRuntime.tryFire on the stack from player.method_6047() and answers with a
 * shot-confirmed payload that echoes the client's requestId. On join, and whenever
 * broadcastScopeSettings runs, each player gets the weapon/scope JSON plus a forced reload sync.
 * RELOAD_SNAPSHOTS remembers the last reload JSON sent to each player UUID, so unforced calls to
 * sendReloadState skip unchanged states until an entry is cleared.
 */
package com.cydato.eventgun;

import com.cydato.config.EventGunsConfig;
import com.cydato.network.EventGunFirePayload;
import com.cydato.network.EventGunReloadSyncPayload;
import com.cydato.network.EventGunScopeSyncPayload;
import com.cydato.network.EventGunShotConfirmedPayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public final class EventGunsNetwork {
    /**
     * Makes register idempotent: after the first call, later calls return before touching the
     * payload registries or adding a second receiver and join listener.
     */
    private static boolean registered;
    /**
     * Maps a player UUID to the last reload JSON sent, always without the serverTick property;
     * entries stay until clearReloadState or clearReloadStates removes them.
     */
    private static final Map<java.util.UUID, String> RELOAD_SNAPSHOTS = new HashMap<>();

    private EventGunsNetwork() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PayloadTypeRegistry.playC2S().register(EventGunFirePayload.ID, EventGunFirePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EventGunScopeSyncPayload.ID, EventGunScopeSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EventGunShotConfirmedPayload.ID, EventGunShotConfirmedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EventGunReloadSyncPayload.ID, EventGunReloadSyncPayload.CODEC);
        // The stack is read once and the same reference goes to both tryFire and notifyShotResult,
        // so the scope-close check looks at the stack that was fired.
        ServerPlayNetworking.registerGlobalReceiver(EventGunFirePayload.ID, (payload, context) -> {
            net.minecraft.class_3222 player = context.player();
            net.minecraft.class_1799 stack = player.method_6047();
            EventGunsRuntime.FireResult result = EventGunsRuntime.tryFire(
                    player,
                    stack,
                    payload.recoilPitch(),
                    payload.recoilYaw()
            );
            notifyShotResult(player, payload.requestId(), stack, result);
        });
        // The reload sync is forced here, so a player whose snapshot still matches an earlier
        // session still receives their current state.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sendScopeSettings(handler.method_32311());
            sendReloadState(handler.method_32311(), true);
        });
    }

    /**
     * Besides the scope and weapon JSON, this also forces a reload sync for every player returned
     * by method_3760().method_14571(), overwriting each snapshot.
     */
    public static void broadcastScopeSettings(MinecraftServer server) {
        for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
            sendScopeSettings(player);
            sendReloadState(player, true);
        }
    }

    /**
     * Nothing is sent when the client cannot receive the payload. Every result except SUCCESS is
     * reported as rejected, and closeScope can only be true for an accepted shot whose stack asks
     * for it.
     */
    private static void notifyShotResult(net.minecraft.class_3222 player, int requestId, net.minecraft.class_1799 stack, EventGunsRuntime.FireResult result) {
        if (!ServerPlayNetworking.canSend(player, EventGunShotConfirmedPayload.ID)) {
            return;
        }
        boolean accepted = result == EventGunsRuntime.FireResult.SUCCESS;
        boolean closeScope = accepted && EventGunsRuntime.closesScopeAfterShot(stack);
        ServerPlayNetworking.send(player, new EventGunShotConfirmedPayload(requestId, accepted, closeScope));
    }

    private static void sendScopeSettings(net.minecraft.class_3222 player) {
        if (ServerPlayNetworking.canSend(player, EventGunScopeSyncPayload.ID)) {
            ServerPlayNetworking.send(player, new EventGunScopeSyncPayload(createScopeJson()));
        }
    }

    /**
     * Builds one JSON object with four maps keyed by identifier string (scopes, weapons, goggles,
     * tanks) from the current EventGunsConfig.get() contents; it is rebuilt on every call.
     */
    private static String createScopeJson() {
        JsonObject root = new JsonObject();
        JsonObject scopes = new JsonObject();
        JsonObject weapons = new JsonObject();
        for (Map.Entry<net.minecraft.class_2960, EventGunsConfig.WeaponProfile> entry : EventGunsConfig.get().weapons().entrySet()) {
            EventGunsConfig.WeaponProfile profile = entry.getValue();
            EventGunsConfig.ScopeSettings scope = profile.scope();
            // A scopes entry is written only when both the profile and its scope are enabled, but
            // the weapons entry below is written for every profile, disabled ones included.
            if (profile.enabled() && scope.enabled()) {
                JsonObject value = new JsonObject();
                value.addProperty("zoomMultiplier", scope.zoomMultiplier());
                value.addProperty("showOverlay", scope.showOverlay());
                value.addProperty("hideHeldItem", scope.hideHeldItem());
                value.addProperty("playSounds", scope.playSounds());
                value.addProperty("closeAfterShot", scope.closeAfterShot());
                scopes.add(entry.getKey().toString(), value);
            }

            JsonObject value = new JsonObject();
            value.addProperty("weaponClass", profile.display().weaponClass());
            value.addProperty("teamLabel", profile.display().teamLabel());
            value.addProperty("damage", profile.impact().amount());
            value.addProperty("impactType", profile.impact().type().name());
            value.addProperty("damageFalloffEnabled", profile.damageFalloff().enabled());
            value.addProperty("fullDamageDistance", profile.damageFalloff().fullDamageDistance());
            value.addProperty("minimumDamageMultiplier", profile.damageFalloff().minimumDamageMultiplier());
            value.addProperty("effects", summarizeEffects(profile));
            value.addProperty("projectiles", profile.multiShot().projectileCount());
            value.addProperty("cooldownTicks", profile.cooldownTicks());
            value.addProperty("reloadTicks", profile.reloadTicks());
            value.addProperty("ammoCreativeBypass", profile.ammo().creativeBypass());
            value.addProperty("range", profile.projectile().maxDistance());
            value.addProperty("fireMode", profile.fireMode().name());
            value.addProperty("fireButton", profile.fireButton().name());
            value.addProperty("affectedByCollectiveCooldown", profile.affectedByCollectiveCooldown());
            value.addProperty("scope", profile.scope().enabled());
            value.addProperty("spreadHorizontal", profile.multiShot().horizontalSpreadDegrees());
            value.addProperty("recoilBackward", profile.recoil().backwardStrength());
            // recoilUpward is derived as vertical divided by 12, so a vertical recoil of 6.0 is
            // sent as 0.5; the raw value also goes out as recoilVertical.
            value.addProperty("recoilUpward", profile.recoil().vertical() / 12.0F);
            value.addProperty("recoilEnabled", profile.recoil().enabled());
            value.addProperty("recoilVertical", profile.recoil().vertical());
            value.addProperty("recoilHorizontal", profile.recoil().horizontal());
            value.addProperty("recoilRecovery", profile.recoil().recovery());
            JsonArray recoilPattern = new JsonArray();
            // The pattern becomes an array of [horizontal, vertical] pairs in the order the config
            // lists them; an empty pattern gives an empty array.
            for (EventGunsConfig.RecoilStep step : profile.recoil().pattern()) {
                JsonArray point = new JsonArray();
                point.add(step.horizontal());
                point.add(step.vertical());
                recoilPattern.add(point);
            }
            value.add("recoilPattern", recoilPattern);
            value.addProperty("damageBars", profile.display().damageBars());
            value.addProperty("fireRateBars", profile.display().fireRateBars());
            value.addProperty("rangeBars", profile.display().rangeBars());
            value.addProperty("accuracyBars", profile.display().accuracyBars());
            // With tank ids configured only the first id is shown, e.g. two ids give just the
            // first; with none, the ammo mode name is sent instead.
            value.addProperty("ammo", profile.ammo().tankIds().isEmpty() ? profile.ammo().mode().name() : profile.ammo().tankIds().getFirst().toString());
            weapons.add(entry.getKey().toString(), value);
        }

        JsonObject goggles = new JsonObject();
        // When goggles are disabled the goggles object stays empty. A tier with no reduction entry
        // reports 0.0.
        if (EventGunsConfig.get().goggles().enabled()) {
            for (Map.Entry<net.minecraft.class_2960, Integer> entry : EventGunsConfig.get().goggles().items().entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("tier", entry.getValue());
                value.addProperty("reduction", EventGunsConfig.get().goggles().tiers().getOrDefault(entry.getValue(), 0.0F));
                goggles.add(entry.getKey().toString(), value);
            }
        }

        JsonObject tanks = new JsonObject();
        for (Map.Entry<net.minecraft.class_2960, EventGunsConfig.TankProfile> entry : EventGunsConfig.get().tanks().entrySet()) {
            JsonObject value = new JsonObject();
            value.addProperty("capacity", entry.getValue().capacity());
            value.addProperty("infinite", entry.getValue().reload().infinite());
            value.addProperty("maxReloads", entry.getValue().reload().maxReloads());
            value.addProperty("unequippedReloadTicks", entry.getValue().reload().unequippedReloadTicks());
            // LinkedHashSet keeps first-seen order and drops duplicates, so two weapons of the
            // same class that use this tank list that class once; when no weapon lists the tank,
            // classes is an empty string. Every weapon is scanned once per tank.
            java.util.Set<String> compatibleClasses = new java.util.LinkedHashSet<>();
            for (EventGunsConfig.WeaponProfile profile : EventGunsConfig.get().weapons().values()) {
                if (profile.ammo().tankIds().contains(entry.getKey())) {
                    compatibleClasses.add(profile.display().weaponClass());
                }
            }
            value.addProperty("classes", String.join(", ", compatibleClasses));
            tanks.add(entry.getKey().toString(), value);
        }

        root.add("scopes", scopes);
        root.add("weapons", weapons);
        root.add("goggles", goggles);
        root.add("tanks", tanks);
        return root.toString();
    }

    /**
     * Dropping the snapshot makes the next sendReloadState for this UUID send even when not
     * forced.
     */
    public static void clearReloadState(java.util.UUID player) {
        RELOAD_SNAPSHOTS.remove(player);
    }

    public static void clearReloadStates() {
        RELOAD_SNAPSHOTS.clear();
    }

    /**
     * Describes the item from method_6047: its id, world, entity number and weaponUntil, plus
     * reload sound settings when a profile exists, plus tank fields when displayTank returns an
     * EventGunTankItem stack. With force false, the payload goes out only when this JSON differs
     * from the stored snapshot.
     */
    public static void sendReloadState(net.minecraft.class_3222 player, boolean force) {
        if (!ServerPlayNetworking.canSend(player, EventGunReloadSyncPayload.ID)) {
            return;
        }
        String weapon = net.minecraft.class_7923.field_41178.method_10221(player.method_6047().method_7909()).toString();
        JsonObject value = new JsonObject();
        value.addProperty("weapon", weapon);
        value.addProperty("world", player.method_37908().method_27983().method_29177().toString());
        value.addProperty("entity", player.method_5628());
        value.addProperty("weaponUntil", EventGunReloadService.weaponUntil(player, weapon));
        // Without a profile the sound keys are left out and reloadSoundActive is always false.
        EventGunsConfig.WeaponProfile profile = EventGunsConfig.get().weapon(net.minecraft.class_7923.field_41178.method_10221(player.method_6047().method_7909())).orElse(null);
        if (profile != null) {
            EventGunsConfig.ReloadSoundSettings sound = profile.feedback().reload();
            // A missing sound is written as an empty string, so the key is present whenever a
            // profile exists.
            value.addProperty("reloadSound", sound.sound() != null ? sound.sound().toString() : "");
            value.addProperty("reloadVolume", sound.volume());
            value.addProperty("reloadPitch", sound.pitch());
            value.addProperty("reloadLoopTicks", sound.loopTicks());
        }
        net.minecraft.class_1799 tank = EventGunReloadService.displayTank(player);
        if (tank.method_7909() instanceof com.cydato.item.EventGunTankItem) {
            TankReloadState state = EventGunReloadService.readState(tank);
            value.addProperty("tank", net.minecraft.class_7923.field_41178.method_10221(tank.method_7909()).toString());
            value.addProperty("tankUuid", String.valueOf(EventGunReloadService.tankId(tank)));
            value.addProperty("mode", state.mode().name());
            // True only while an EQUIPPED reload has not reached completesAt, the profile is
            // enabled, method_5805 is true, method_7325 is false, the world is allowed, and the
            // player is not both method_7337 and covered by creativeBypass.
            value.addProperty("reloadSoundActive", state.mode() == TankReloadState.Mode.EQUIPPED
                    && state.completesAt() > EventGunReloadService.now(player.field_13995)
                    && profile != null && profile.enabled() && player.method_5805()
                    && !player.method_7325()
                    && EventGunsConfig.get().allowsWorld(player.method_37908())
                    && (!player.method_7337() || !profile.ammo().creativeBypass()));
            // Reference comparison: true only when displayTank returned the very stack object from
            // method_6079 or method_6047.
            value.addProperty("reloadTankHeld", tank == player.method_6079() || tank == player.method_6047());
            value.addProperty("startedAt", state.startedAt());
            value.addProperty("completesAt", state.completesAt());
            value.addProperty("charges", com.cydato.item.EventGunTankItem.getRemainingCharges(tank));
            value.addProperty("capacity", com.cydato.item.EventGunTankItem.getCapacity(tank));
            TankReloadState.Policy policy = EventGunReloadService.policy(tank);
            value.addProperty("infinite", policy.infinite());
            value.addProperty("maxReloads", policy.maxReloads());
            value.addProperty("reloadsUsed", state.reloadsUsed());
        }
        // Only resend when the state changed, unless forced; the server tick is excluded from the comparison
        String signature = value.toString();
        if (force || !signature.equals(RELOAD_SNAPSHOTS.get(player.method_5667()))) {
            RELOAD_SNAPSHOTS.put(player.method_5667(), signature);
            // serverTick is added after the snapshot is stored; adding it before the signature was
            // built would make every call differ and resend each time.
            value.addProperty("serverTick", EventGunReloadService.now(player.field_13995));
            ServerPlayNetworking.send(player, new EventGunReloadSyncPayload(value.toString()));
        }
    }

    /**
     * Joins enabled effects with ", " as path, amplifier plus one, and seconds; a path "slow_fall"
     * with amplifier 0 and 60 ticks gives "slow fall 1 (3.0s)". The result is empty when no effect
     * is enabled.
     */
    private static String summarizeEffects(EventGunsConfig.WeaponProfile profile) {
        StringBuilder result = new StringBuilder();
        for (EventGunsConfig.EffectSettings effect : profile.impact().effects()) {
            if (!effect.enabled()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(", ");
            }
            String path = effect.id().method_12832().replace('_', ' ');
            result.append(path).append(' ').append(effect.amplifier() + 1)
                    .append(" (").append(effect.durationTicks() / 20.0F).append("s)");
        }
        return result.toString();
    }
}
