/*
 * Keeps the server-side vehicle settings, a list of blocked world identifiers plus a map of
 * per-vehicle profiles, in a JSON file in the loader's config directory. load reads the file into
 * nullable raw classes with Gson, sanitize merges that onto the built-in defaults to build
 * immutable Values, and the result is written back, so the file always shows the settings actually
 * in effect. The volatile current snapshot is shared by get, allowsWorld and load, and it is
 * replaced whole, never mutated. A missing file is created from the current snapshot, and a read
 * or parse failure keeps the previous snapshot.
 */
package com.cydato.config;

import com.cydato.CydaToMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

public final class VehicleServerConfig {

    /**
     * Pretty printing puts one key per line in the rewritten file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve("cydato-vehicles.json");

    /**
     * Starts as the defaults, so get and allowsWorld already work before load runs. A failing
     * addDefault here would make class initialization fail.
     */
    private static volatile Values current = defaults();

    private VehicleServerConfig() {
    }

    public static Values load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                // On first run this writes the defaults. If the file is deleted later, it writes
                // the last loaded snapshot.
                writeConfig(current);
                return current;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // An empty file makes Gson return null, which sanitize turns into a fresh set of
                // defaults.
                current = sanitize(GSON.fromJson(reader, RawValues.class));
            }
            // Writing back normalizes the file: bad entries are dropped, missing fields are filled
            // in, and duplicate worlds appear once.
            writeConfig(current);
        } catch (IOException | JsonParseException exception) {
            CydaToMod.LOGGER.error("Falha ao ler config server-side de veiculos em {}. Mantendo padroes.", CONFIG_PATH, exception);
        }

        return current;
    }

    public static Values get() {
        return current;
    }

    public static Values reload() {
        return load();
    }

    public static boolean allowsWorld(class_3218 world) {
        // A null world is never allowed. The check compares the world's registry key identifier
        // against the blacklist with a linear search.
        return world != null && !current.blacklistedWorlds().contains(world.method_27983().method_29177());
    }

    /**
     * Mirrors sanitize in reverse. Identifiers become strings, and the profile arrays are handed
     * to Gson as they are.
     */
    private static void writeConfig(Values values) throws IOException {
        RawValues raw = new RawValues();
        raw.blacklistedWorlds = values.blacklistedWorlds().stream().map(class_2960::toString).toList();
        raw.vehicles = new LinkedHashMap<>();
        for (Map.Entry<String, Profile> entry : values.vehicles().entrySet()) {
            Profile profile = entry.getValue();
            RawProfile rawProfile = new RawProfile();
            rawProfile.enabled = profile.enabled();
            rawProfile.triggerItem = profile.triggerItem().toString();
            rawProfile.modelItem = profile.modelItem().toString();
            rawProfile.scale = profile.scale();
            rawProfile.offset = profile.offset();
            rawProfile.rotation = profile.rotation();
            rawProfile.pose = profile.pose();
            raw.vehicles.put(entry.getKey(), rawProfile);
        }

        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(raw, writer);
        }
    }

    /**
     * Returns a complete Values even for partial JSON. Every invalid field falls back to the
     * default profile of the same key, or to generic values for keys that have no default.
     */
    private static Values sanitize(RawValues raw) {
        Values fallback = defaults();
        if (raw == null) {
            return fallback;
        }

        // World strings are trimmed and parsed. Null or unparsable entries are skipped, and
        // duplicates are kept once in first-seen order.
        List<class_2960> worlds = new ArrayList<>();
        if (raw.blacklistedWorlds != null) {
            for (String value : raw.blacklistedWorlds) {
                class_2960 identifier = value == null ? null : class_2960.method_12829(value.trim());
                if (identifier != null && !worlds.contains(identifier)) {
                    worlds.add(identifier);
                }
            }
        }

        // Starts from a copy of the defaults, so built-in vehicles missing from the file survive.
        // File entries with the same key replace them, and new keys are appended.
        Map<String, Profile> vehicles = new LinkedHashMap<>(fallback.vehicles());
        if (raw.vehicles != null) {
            for (Map.Entry<String, RawProfile> entry : raw.vehicles.entrySet()) {
                // This is null for custom vehicle keys, which selects the generic fallbacks below.
                Profile fallbackProfile = fallback.vehicles().get(entry.getKey());
                RawProfile value = entry.getValue();
                // A null entry is ignored, so a built-in key keeps its default profile.
                if (value == null) {
                    continue;
                }

                class_2960 triggerItem = identifier(value.triggerItem, fallbackProfile == null ? null : fallbackProfile.triggerItem());
                class_2960 modelItem = identifier(value.modelItem, fallbackProfile == null ? null : fallbackProfile.modelItem());
                // A custom key whose item strings don't parse has no fallback and is dropped. A
                // built-in key such as "bus" with an unparsable triggerItem keeps its default
                // identifier.
                if (triggerItem == null || modelItem == null) {
                    continue;
                }

                // Null, NaN, infinite, zero or negative scales fall back. For example, -2 on "car"
                // gives 0.95, and on a custom key it gives 1.0.
                double scale = value.scale == null || !Double.isFinite(value.scale) || value.scale <= 0
                    ? (fallbackProfile == null ? 1.0 : fallbackProfile.scale())
                    : value.scale;
                // Generic defaults for custom vehicles: offset (0, -0.05, 0), zero rotation and
                // pose "seated".
                double[] defaultOffset = fallbackProfile == null ? new double[] { 0.0, -0.05, 0.0 } : fallbackProfile.offset();
                double[] defaultRotation = fallbackProfile == null ? new double[] { 0.0, 0.0, 0.0 } : fallbackProfile.rotation();
                String defaultPose = fallbackProfile == null ? "seated" : fallbackProfile.pose();

                // A missing enabled flag counts as true. A blank or missing pose takes the default
                // pose.
                vehicles.put(entry.getKey(), new Profile(
                    value.enabled == null || value.enabled,
                    triggerItem,
                    modelItem,
                    scale,
                    vector(value.offset, defaultOffset),
                    vector(value.rotation, defaultRotation),
                    value.pose == null || value.pose.isBlank() ? defaultPose : value.pose
                ));
            }
        }

        return new Values(worlds, vehicles);
    }

    /**
     * Trims and parses the string, and returns the fallback, which may be null, when the string is
     * null or fails to parse.
     */
    private static class_2960 identifier(String value, class_2960 fallback) {
        class_2960 parsed = value == null ? null : class_2960.method_12829(value.trim());
        return parsed == null ? fallback : parsed;
    }

    /**
     * Accepts only arrays of exactly three finite numbers. For example, [1, NaN, 0] or a
     * two-element array yields a copy of the fallback, so no array is shared with the input or the
     * fallback.
     */
    private static double[] vector(double[] value, double[] fallback) {
        if (value == null || value.length != 3) {
            return fallback.clone();
        }
        double[] result = value.clone();
        for (double component : result) {
            if (!Double.isFinite(component)) {
                return fallback.clone();
            }
        }
        return result;
    }

    /**
     * Four built-in vehicles, each using one item as both trigger and model, scale 0.95, zero
     * rotation and pose "seated". They differ only in item and offset.
     */
    private static Values defaults() {
        Map<String, Profile> vehicles = new LinkedHashMap<>();
        addDefault(vehicles, "bus", "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_bus_backpack", 0.95,
            new double[] { -0.359375, -0.453125, -0.1875 });
        addDefault(vehicles, "car", "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_car_backpack", 0.95,
            new double[] { -0.359375, -0.265625, -0.1875 });
        addDefault(vehicles, "motorcycle", "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_motorcycle_backpack", 0.95,
            new double[] { -0.359375, -0.453125, -0.1875 });
        addDefault(vehicles, "van", "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_van_backpack", 0.95,
            new double[] { -0.359375, -0.453125, -0.1875 });
        return new Values(List.of(), vehicles);
    }

    /**
     * Throws on an unparsable item literal. Because current is initialized from defaults, that
     * would surface at class initialization.
     */
    private static void addDefault(Map<String, Profile> vehicles, String id, String item, double scale, double[] offset) {
        class_2960 identifier = class_2960.method_12829(item);
        if (identifier == null) {
            throw new IllegalArgumentException("Item de veiculo invalido: " + item);
        }
        vehicles.put(id, new Profile(true, identifier, identifier, scale, offset, new double[] { 0.0, 0.0, 0.0 }, "seated"));
    }

    /**
     * The compact constructor copies both collections. List.copyOf rejects null elements, and the
     * map keeps insertion order but cannot be modified. The double arrays inside profiles are not
     * copied here.
     */
    public record Values(List<class_2960> blacklistedWorlds, Map<String, Profile> vehicles) {
        public Values {
            blacklistedWorlds = List.copyOf(blacklistedWorlds);
            vehicles = Collections.unmodifiableMap(new LinkedHashMap<>(vehicles));
        }
    }

    /**
     * After sanitize, offset and rotation always hold three finite values and scale is positive.
     */
    public record Profile(
        boolean enabled,
        class_2960 triggerItem,
        class_2960 modelItem,
        double scale,
        double[] offset,
        double[] rotation,
        String pose
    ) {
    }

    /**
     * Boxed and nullable fields let a missing JSON key read as null, so it can be told apart from
     * false or 0 and replaced by a default.
     */
    private static final class RawValues {
        private List<String> blacklistedWorlds;
        private Map<String, RawProfile> vehicles;
    }

    private static final class RawProfile {
        private Boolean enabled;
        private String triggerItem;
        private String modelItem;
        private Double scale;
        private double[] offset;
        private double[] rotation;
        private String pose;
    }
}
