/*
 * Holds client-side battle effect switches and a set of exact message keys to cancel, persisted as
 * pretty-printed JSON in the Fabric config directory. load reads the file into the volatile
 * current snapshot. If the file is absent, load writes it from defaults; on read or parse errors
 * it falls back to defaults. Every setter builds a new Values from current, saves it and only then
 * publishes it. Raw JSON passes through RawValues with boxed fields, so missing entries take their
 * defaults in sanitize, and readers receive an immutable Values from get.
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
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class BattleExtrasClientEffectsConfig {
	/**
	 * Message key constants. cancelsExactKey matches by plain equality, so a configured entry must
	 * equal one of these strings exactly, after the trimming done in sanitize.
	 */
	public static final String KEY_SWITCH_SELF = "cobblemon.battle.switch.self";
	public static final String KEY_ABILITY_GENERIC = "cobblemon.battle.ability.generic";
	public static final String KEY_WEATHER_SANDSTORM_START = "cobblemon.battle.weather.sandstorm.start";
	public static final String KEY_WEATHER_SANDSTORM_UPKEEP = "cobblemon.battle.weather.sandstorm.upkeep";

	public static final String KEY_TURN = "cobblemon.battle.turn";
	public static final String KEY_USED_MOVE = "cobblemon.battle.used_move";
	public static final String KEY_USED_MOVE_ON = "cobblemon.battle.used_move_on";
	public static final String KEY_FAIL = "cobblemon.battle.fail";
	public static final String KEY_RESISTED = "cobblemon.battle.resisted";
	public static final String KEY_CRIT = "cobblemon.battle.crit";
	public static final String KEY_BOOST_SLIGHT = "cobblemon.battle.boost.slight";
	public static final String KEY_FORFEIT = "cobblemon.battle.forfeit";
	public static final String KEY_LOSE = "cobblemon.battle.lose";
	public static final String KEY_DAMAGE_SANDSTORM = "cobblemon.battle.damage.sandstorm";

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Move, terrain and weather effects on, debug off, and no canceled keys.
	 */
	private static final Values DEFAULTS = new Values(true, true, true, false, Set.of());
	private static final Path CONFIG_PATH = FabricLoader.getInstance()
			.getConfigDir()
			.resolve("cydato-client-effects.json");
	/**
	 * Starts as DEFAULTS until load runs. The whole record is swapped and never mutated, and
	 * volatile makes a swap visible to threads calling get without locking.
	 */
	private static volatile Values current = DEFAULTS;

	private BattleExtrasClientEffectsConfig() {
	}

	/**
	 * With no file, defaults are written and returned. Otherwise the file is parsed and sanitized,
	 * and current is always replaced.
	 */
	public static Values load() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());

			if (Files.notExists(CONFIG_PATH)) {
				save(DEFAULTS);
				current = DEFAULTS;
				return current;
			}

			try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
				current = sanitize(GSON.fromJson(reader, RawValues.class));
				return current;
			}
		} catch (IOException | JsonParseException exception) {
			CydaToMod.LOGGER.error("Falha ao carregar config client de efeitos do battle extras em {}.", CONFIG_PATH, exception);
			current = DEFAULTS;
			return current;
		}
	}

	public static Values get() {
		return current;
	}

	/**
	 * Copies every other field from the current snapshot and changes only the move flag. The
	 * terrain and weather setters follow the same pattern.
	 */
	public static Values setMoveEffectsEnabled(boolean enabled) {
		Values existing = current;
		return update(
				enabled,
				existing.enableTerrainEffects(),
				existing.enableWeatherEffects(),
				existing.debugEnabled(),
				existing.canceledExactKeys()
		);
	}

	public static Values setTerrainEffectsEnabled(boolean enabled) {
		Values existing = current;
		return update(
				existing.enableMoveEffects(),
				enabled,
				existing.enableWeatherEffects(),
				existing.debugEnabled(),
				existing.canceledExactKeys()
		);
	}

	public static Values setWeatherEffectsEnabled(boolean enabled) {
		Values existing = current;
		return update(
				existing.enableMoveEffects(),
				existing.enableTerrainEffects(),
				enabled,
				existing.debugEnabled(),
				existing.canceledExactKeys()
		);
	}

	/**
	 * Each flag flips on its own, so a mixed state stays mixed: move on, terrain off, weather on
	 * becomes off, on, off.
	 */
	public static Values toggleEffects() {
		Values existing = current;
		return update(
				!existing.enableMoveEffects(),
				!existing.enableTerrainEffects(),
				!existing.enableWeatherEffects(),
				existing.debugEnabled(),
				existing.canceledExactKeys()
		);
	}

	/**
	 * Saves before publishing. Because save logs IOException instead of throwing, current still
	 * changes when the write fails, and the change then lasts only for the session.
	 */
	public static Values update(
			boolean enableMoveEffects,
			boolean enableTerrainEffects,
			boolean enableWeatherEffects,
			boolean debugEnabled,
			Set<String> canceledExactKeys
	) {
		Values updated = new Values(enableMoveEffects, enableTerrainEffects, enableWeatherEffects, debugEnabled, canceledExactKeys);
		save(updated);
		current = updated;
		return updated;
	}

	public static void save(Values values) {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());

			// newBufferedWriter replaces any existing contents, and the whole file is rewritten
			// from the given Values.
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(new RawValues(
						values.enableMoveEffects(),
						values.enableTerrainEffects(),
						values.enableWeatherEffects(),
						values.debugEnabled(),
						values.canceledExactKeys()
				), writer);
			}
		} catch (IOException exception) {
			CydaToMod.LOGGER.error("Falha ao salvar config client de efeitos do battle extras em {}.", CONFIG_PATH, exception);
		}
	}

	/**
	 * A null parse result yields DEFAULTS outright. Otherwise each absent boolean falls back to
	 * its default separately.
	 */
	private static Values sanitize(RawValues rawValues) {
		if (rawValues == null) {
			return DEFAULTS;
		}

		boolean enableMoveEffects = rawValues.enableMoveEffects != null ? rawValues.enableMoveEffects : DEFAULTS.enableMoveEffects();
		boolean enableTerrainEffects = rawValues.enableTerrainEffects != null
				? rawValues.enableTerrainEffects
				: DEFAULTS.enableTerrainEffects();
		boolean enableWeatherEffects = rawValues.enableWeatherEffects != null
				? rawValues.enableWeatherEffects
				: DEFAULTS.enableWeatherEffects();
		boolean debugEnabled = rawValues.debugEnabled != null ? rawValues.debugEnabled : DEFAULTS.debugEnabled();
		// Collects keys after trimming, so duplicates collapse: " a " and "a" yield one entry.
		// Null and blank keys are skipped.
		Set<String> canceledExactKeys = new LinkedHashSet<>();

		if (rawValues.canceledExactKeys != null) {
			for (String key : rawValues.canceledExactKeys) {
				if (key == null || key.isBlank()) {
					continue;
				}

				canceledExactKeys.add(key.trim());
			}
		}

		return new Values(enableMoveEffects, enableTerrainEffects, enableWeatherEffects, debugEnabled, canceledExactKeys);
	}

	public record Values(
			boolean enableMoveEffects,
			boolean enableTerrainEffects,
			boolean enableWeatherEffects,
			boolean debugEnabled,
			Set<String> canceledExactKeys
	) {
		/**
		 * Set.copyOf makes the set immutable and throws on a null set or null elements. Callers of
		 * update must therefore pass a non-null set.
		 */
		public Values {
			canceledExactKeys = Set.copyOf(canceledExactKeys);
		}

		/**
		 * Checks for null first, because sets from Set.copyOf throw on contains(null). A null key
		 * therefore yields false instead of an exception.
		 */
		public boolean cancelsExactKey(String key) {
			return key != null && canceledExactKeys.contains(key);
		}
	}

	/**
	 * Boxed Boolean fields let an absent JSON entry stay null, so it can be told apart from an
	 * explicit false.
	 */
	private static final class RawValues {
		private Boolean enableMoveEffects;
		private Boolean enableTerrainEffects;
		private Boolean enableWeatherEffects;
		private Boolean debugEnabled;
		private Set<String> canceledExactKeys;

		private RawValues(
				Boolean enableMoveEffects,
				Boolean enableTerrainEffects,
				Boolean enableWeatherEffects,
				Boolean debugEnabled,
				Set<String> canceledExactKeys
		) {
			this.enableMoveEffects = enableMoveEffects;
			this.enableTerrainEffects = enableTerrainEffects;
			this.enableWeatherEffects = enableWeatherEffects;
			this.debugEnabled = debugEnabled;
			this.canceledExactKeys = canceledExactKeys;
		}
	}
}
