/*
 * Upgrades a parsed config JSON tree in place to configVersion 12. Weapons that lack reloadTicks
 * get a default chosen from display.weaponClass. Each tank loses consumeWhenEmpty and gets a
 * reload object with any missing infinite, maxReloads and unequippedReloadTicks filled in.
 */
package com.cydato.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class EventGunReloadConfigMigration {
    private EventGunReloadConfigMigration() {
    }

    /**
     * The class name is compared ignoring case, so "sniper" gives 60, and an empty or any other
     * class gives 40.
     */
    public static int defaultTicks(String weaponClass) {
        return "Metralhadora".equalsIgnoreCase(weaponClass)
            || "Sniper".equalsIgnoreCase(weaponClass)
            || "Shotgun".equalsIgnoreCase(weaponClass)
            ? 60
            : 40;
    }

    public static void migrate(JsonObject document) {
        // The version is set first and always, even when there are no weapons or tanks to upgrade.
        document.addProperty("configVersion", 12);
        if (document.has("weapons") && document.get("weapons").isJsonObject()) {
            for (var entry : document.getAsJsonObject("weapons").asMap().values()) {
                if (!entry.isJsonObject()) {
                    continue;
                }

                JsonObject weapon = entry.getAsJsonObject();
                // An existing reloadTicks value is kept; only a missing or JSON null value is
                // filled.
                if (!weapon.has("reloadTicks") || weapon.get("reloadTicks").isJsonNull()) {
                    String type = "";
                    if (weapon.has("display") && weapon.get("display").isJsonObject()) {
                        JsonElement weaponClass = weapon.getAsJsonObject("display").get("weaponClass");
                        if (weaponClass != null && weaponClass.isJsonPrimitive()) {
                            // getAsString also accepts numeric and boolean primitives, which then
                            // fall through to the 40-tick default.
                            type = weaponClass.getAsString();
                        }
                    }

                    weapon.addProperty("reloadTicks", defaultTicks(type));
                }
            }
        }

        if (document.has("tanks") && document.get("tanks").isJsonObject()) {
            for (JsonElement entry : document.getAsJsonObject("tanks").asMap().values()) {
                if (!entry.isJsonObject()) {
                    continue;
                }

                JsonObject tank = entry.getAsJsonObject();
                tank.remove("consumeWhenEmpty");
                // A reload value that is not an object is replaced by a new object holding only
                // the defaults.
                JsonObject reload = tank.has("reload") && tank.get("reload").isJsonObject()
                    ? tank.getAsJsonObject("reload")
                    : new JsonObject();
                putDefault(reload, "infinite", new JsonPrimitive(false));
                putDefault(reload, "maxReloads", new JsonPrimitive(9));
                putDefault(reload, "unequippedReloadTicks", new JsonPrimitive(100));
                // Re-adding the object attaches a newly created one; for an existing one it is a
                // no-op.
                tank.add("reload", reload);
            }
        }
    }

    /**
     * Fills a key only when it is absent or JSON null, so values already set by the user survive
     * the migration.
     */
    private static void putDefault(JsonObject object, String key, JsonElement value) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            object.add(key, value);
        }
    }
}
