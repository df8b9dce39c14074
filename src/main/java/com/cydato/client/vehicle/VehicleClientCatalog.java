/*
 * Turns a JSON catalog into an unmodifiable map from trigger item id to Profile, and answers
 * lookups by item stack. apply builds the new map fully before one volatile write replaces the old
 * one, so find sees either the previous catalog or the complete new one.
 */
package com.cydato.client.vehicle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class VehicleClientCatalog {
    private static final Gson GSON = new Gson();
    private static volatile Map<class_2960, Profile> profiles = Map.of();

    private VehicleClientCatalog() {}

    public static void apply(String json) {
        try {
            RawCatalog raw = GSON.fromJson(json, RawCatalog.class);
            Map<class_2960, Profile> next = new LinkedHashMap<>();
            if (raw != null && raw.vehicles != null) {
                for (RawProfile value : raw.vehicles.values()) {
                    // Only an explicit false disables an entry; a missing enabled field counts as
                    // enabled.
                    if (value == null || Boolean.FALSE.equals(value.enabled)) {
                        continue;
                    }
                    class_2960 trigger = parse(value.triggerItem);
                    class_2960 model = parse(value.modelItem);
                    // Entries with an unparsable id are dropped; if two entries share a trigger,
                    // the one iterated later wins.
                    if (trigger == null || model == null) {
                        continue;
                    }
                    // Missing, non-finite, zero or negative scales become 1.0: -2 gives 1.0, while
                    // 0.5 is kept.
                    double scale = value.scale == null || !Double.isFinite(value.scale) || value.scale <= 0.0 ? 1.0 : value.scale;
                    next.put(trigger, new Profile(
                            model,
                            scale,
                            vector(value.offset, new double[]{0.0, 0.0, 0.0}),
                            vector(value.rotation, new double[]{0.0, 0.0, 0.0}),
                            value.pose == null || value.pose.isBlank() ? "seated" : value.pose));
                }
            }
            profiles = Collections.unmodifiableMap(next);
        } catch (JsonParseException | IllegalStateException exception) {
            // Malformed JSON or a type mismatch empties the whole catalog rather than keeping the
            // old one.
            profiles = Map.of();
        }
    }

    public static void clear() {
        profiles = Map.of();
    }

    public static Profile find(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        return profiles.get(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    private static class_2960 parse(String value) {
        return value == null ? null : class_2960.method_12829(value.trim());
    }

    /**
     * Needs exactly three finite components and returns a copy; [1, NaN, 0] or a two-element array
     * yields a copy of fallback instead.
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

    public record Profile(
            class_2960 modelItem,
            double scale,
            double[] offset,
            double[] rotation,
            String pose) {}

    private static final class RawCatalog {
        private Map<String, RawProfile> vehicles;
    }

    /**
     * Boxed fields let Gson leave absent values null, so apply can tell them from zero or false.
     */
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
