/*
 * Client effects config: load with defaults and partial files, and the setters that save the file
 * and publish the new snapshot.
 */
package com.cydato.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.config.BattleExtrasClientEffectsConfig.Values;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleExtrasClientEffectsConfigTest {
    /**
     * The three effect flags are on by default, the fourth flag is off, and no exact keys are
     * cancelled.
     */
    private static final Values DEFAULTS = new Values(true, true, true, false, Set.of());
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cydato-client-effects.json");
    private final Path file = FILE;

    @BeforeEach
    void removeFile() throws Exception {
        // Each test starts with no file, so the first load writes the defaults.
        Files.deleteIfExists(FILE);
    }

    /** Leaves the defaults behind for the tests that follow. */
    @AfterAll
    static void restoreDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        BattleExtrasClientEffectsConfig.load();
    }

    @Test
    void loadWritesDefaultsAndFillsMissingFields() throws Exception {
        assertEquals(DEFAULTS, BattleExtrasClientEffectsConfig.load());
        assertTrue(Files.exists(file));

        // Only weather is turned off, and the key list arrives padded, duplicated, empty and null.
        Files.writeString(file, """
                {"enableWeatherEffects": false, "canceledExactKeys": [" cobblemon.battle.turn ", "cobblemon.battle.turn", "", null]}
                """);
        Values values = BattleExtrasClientEffectsConfig.load();
        // The other fields keep their defaults, and the key list shrinks to the one trimmed key;
        // the third flag is weather.
        assertEquals(new Values(true, true, false, false, Set.of(BattleExtrasClientEffectsConfig.KEY_TURN)), values);
        assertTrue(values.cancelsExactKey(BattleExtrasClientEffectsConfig.KEY_TURN));
        assertFalse(values.cancelsExactKey(null));

        // An unparseable file loads as the defaults.
        Files.writeString(file, "[");
        assertEquals(DEFAULTS, BattleExtrasClientEffectsConfig.load());
    }

    @Test
    void settersSaveAndPublish() throws Exception {
        BattleExtrasClientEffectsConfig.load();
        Values weatherOff = BattleExtrasClientEffectsConfig.setWeatherEffectsEnabled(false);
        // The setter returns the new snapshot, and the same instance is what get returns.
        assertSame(weatherOff, BattleExtrasClientEffectsConfig.get());
        assertEquals(new Values(true, true, false, false, Set.of()), weatherOff);

        Values toggled = BattleExtrasClientEffectsConfig.toggleEffects();
        // From (true, true, false) each of the three effect flags is inverted.
        assertEquals(new Values(false, false, true, false, Set.of()), toggled);
        assertFalse(BattleExtrasClientEffectsConfig.setTerrainEffectsEnabled(false).enableTerrainEffects());
        assertTrue(BattleExtrasClientEffectsConfig.setMoveEffectsEnabled(true).enableMoveEffects());
        // What the setters saved survives a restart.
        assertEquals(new Values(true, false, true, false, Set.of()), BattleExtrasClientEffectsConfig.load());
    }
}
