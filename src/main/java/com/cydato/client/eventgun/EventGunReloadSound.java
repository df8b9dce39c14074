/*
 * Plays a repeating reload sound on the client while an equipped tank reload runs. apply checks
 * the sound fields of each sync and stores them as a Settings record. On every client tick, tick
 * checks that the player, world, held weapon and tank still match, then asks ReloadSoundCadence
 * when to start another sample. reset stops the current sample and forgets the settings and
 * cadence.
 */
package com.cydato.client.eventgun;

import com.cydato.CydaToMod;
import com.cydato.eventgun.EventGunReloadService;
import com.google.gson.JsonObject;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

final class EventGunReloadSound {
    private static final ReloadSoundCadence CADENCE = new ReloadSoundCadence();
    private static Settings settings;
    /**
     * The one sample that is playing; each new pulse stops it before starting the next, so samples
     * never overlap.
     */
    private static class_1113 playing;

    private EventGunReloadSound() {
    }

    static void apply(JsonObject json) {
        if (!json.has("reloadSoundActive") || !json.get("reloadSoundActive").getAsBoolean()) {
            reset();
            return;
        }
        try {
            class_2960 sound = class_2960.method_12829(json.get("reloadSound").getAsString());
            float volume = json.get("reloadVolume").getAsFloat();
            float pitch = json.get("reloadPitch").getAsFloat();
            int interval = json.get("reloadLoopTicks").getAsInt();
            // An unregistered sound id, a non-finite or non-positive volume or pitch, an interval
            // outside 1 to 72000 ticks, or any mode other than EQUIPPED turns the sound off.
            if (sound == null || !class_7923.field_41172.method_10250(sound) ||
                    !Float.isFinite(volume) || volume <= 0F || !Float.isFinite(pitch) || pitch <= 0F ||
                    interval < 1 || interval > 72_000 || !"EQUIPPED".equals(json.get("mode").getAsString())) {
                reset();
                return;
            }
            Settings next = new Settings(json.get("world").getAsString(), json.get("entity").getAsInt(),
                    json.get("weapon").getAsString(), json.get("tankUuid").getAsString(),
                    json.get("reloadTankHeld").getAsBoolean(), json.get("startedAt").getAsLong(),
                    json.get("completesAt").getAsLong(), sound, volume, pitch, interval);
            // Records compare by value, so a resync with identical settings keeps the running
            // cadence, while any changed field restarts it.
            if (!next.equals(settings)) {
                reset();
                settings = next;
            }
        } catch (RuntimeException exception) {
            reset();
            CydaToMod.LOGGER.warn("Som de recarga EventGuns invalido no estado recebido.", exception);
        }
    }

    static void tick(class_310 client, long now) {
        Settings current = settings;
        if (current == null)
            return;
        // Stops the sound and resets the cadence if the player, world, entity id or held weapon no
        // longer matches, if a held reload's tank id differs from the method_6079 stack, or if the
        // deadline has passed.
        if (client.field_1724 == null || client.field_1687 == null || !client.field_1724.method_5805() ||
                client.field_1724.method_7325() || client.field_1724.method_5628() != current.entity() ||
                !client.field_1687.method_27983().method_29177().toString().equals(current.world()) ||
                !class_7923.field_41178.method_10221(client.field_1724.method_6047().method_7909())
                        .toString().equals(current.weapon()) ||
                (current.held() && !current.tank()
                        .equals(String.valueOf(EventGunReloadService.tankId(client.field_1724.method_6079())))) ||
                now >= current.completesAt()) {
            stopSample(client);
            CADENCE.reset();
            return;
        }
        // Unlike the mismatch case, this keeps the cadence state, so the schedule carries on once
        // method_1493 returns false again.
        if (client.method_1493()) {
            stopSample(client);
            return;
        }
        // The Settings string is the cadence key, so any change to the reload starts a fresh pulse
        // schedule.
        if (CADENCE.pulse(current.toString(), current.startsAt(), current.completesAt(), now, current.interval())) {
            stopSample(client);
            playing = new class_1109(current.sound(), class_3419.field_15248,
                    current.volume(), current.pitch(), class_1113.method_43221(), false, 0,
                    class_1113.class_1114.field_5478, 0D, 0D, 0D, true);
            client.method_1483().method_4873(playing);
        }
    }

    /**
     * Uses the global client instance because apply and the disconnect handler call this without a
     * client reference.
     */
    static void reset() {
        stopSample(class_310.method_1551());
        settings = null;
        CADENCE.reset();
    }

    private static void stopSample(class_310 client) {
        if (playing != null) {
            client.method_1483().method_4870(playing);
            playing = null;
        }
    }

    private record Settings(String world, int entity, String weapon, String tank, boolean held,
                            long startsAt, long completesAt, class_2960 sound, float volume, float pitch,
                            int interval) {
    }
}
