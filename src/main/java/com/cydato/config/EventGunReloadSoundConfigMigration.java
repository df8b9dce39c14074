/*
 * Upgrades a parsed config JSON tree in place to configVersion 13 by giving every weapon's
 * feedback object the reload sound defaults. A sound, volume, pitch or loop interval that is
 * already set is left alone.
 */
package com.cydato.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class EventGunReloadSoundConfigMigration {
    public static final String DEFAULT_SOUND = "minecraft:block.sand.step";
    public static final int DEFAULT_LOOP_TICKS = 5;
    public static final float DEFAULT_VOLUME = 0.5f;
    public static final float DEFAULT_PITCH = 1.0f;

    private EventGunReloadSoundConfigMigration() {
    }

    public static void migrate(JsonObject document) {
        // The version is raised even when there is no weapons object and the method returns early.
        document.addProperty("configVersion", 13);
        if (!document.has("weapons") || !document.get("weapons").isJsonObject()) {
            return;
        }

        for (var entry : document.getAsJsonObject("weapons").asMap().values()) {
            if (!entry.isJsonObject()) {
                continue;
            }

            JsonObject weapon = entry.getAsJsonObject();
            // A feedback value that is missing or not an object is replaced by a new object
            // holding only the four defaults.
            JsonObject feedback = weapon.has("feedback") && weapon.get("feedback").isJsonObject()
                ? weapon.getAsJsonObject("feedback")
                : new JsonObject();
            putDefault(feedback, "reloadSound", new JsonPrimitive(DEFAULT_SOUND));
            putDefault(feedback, "reloadVolume", new JsonPrimitive(DEFAULT_VOLUME));
            putDefault(feedback, "reloadPitch", new JsonPrimitive(DEFAULT_PITCH));
            putDefault(feedback, "reloadLoopTicks", new JsonPrimitive(DEFAULT_LOOP_TICKS));
            // Re-adding the object attaches a newly created one; for an existing one it is a
            // no-op.
            weapon.add("feedback", feedback);
        }
    }

    /**
     * A JSON null counts as missing, so an explicit null is replaced by the default.
     */
    private static void putDefault(JsonObject feedback, String field, JsonElement value) {
        if (!feedback.has(field) || feedback.get(field).isJsonNull()) {
            feedback.add(field, value);
        }
    }
}
