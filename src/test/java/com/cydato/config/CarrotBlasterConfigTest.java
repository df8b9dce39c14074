/*
 * Carrot blaster config: defaults written when the file is missing, the limits and field-by-field
 * fallbacks of sanitize, the legacy entityNbtWhitelist + onEliminateCommand form and matchEntityNbt
 * over the SNBT rules.
 */
package com.cydato.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.config.CarrotBlasterConfig.NbtMatchResult;
import com.cydato.config.CarrotBlasterConfig.Values;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2522;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CarrotBlasterConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cydato-carrot-blaster.json");
    private final Path file = FILE;

    @BeforeEach
    void reset() throws Exception {
        // Each test starts with no file on disk, so load writes the defaults and publishes them.
        // Every later reloadWith in the test builds on that snapshot.
        startFromDefaults();
    }

    /**
     * The same reset runs after the last test, so the defaults are left on disk for any later test
     * class that reads the same config directory.
     */
    @AfterAll
    static void startFromDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        CarrotBlasterConfig.load();
    }

    /**
     * Overwrites the file with the given JSON and returns whatever snapshot reload publishes. The
     * assertSame checks show that for a rejected file this is the previous object itself.
     */
    private Values reloadWith(String json) throws Exception {
        Files.writeString(file, json);
        return CarrotBlasterConfig.reload();
    }

    @Test
    void defaultsAreWrittenWhenTheFileIsMissing() throws Exception {
        // Debug is switched on first to show that loading from a missing file does not carry it
        // over: the fresh defaults have debugEnabled false.
        CarrotBlasterConfig.setDebugEnabled(true);
        Files.delete(file);
        Values values = CarrotBlasterConfig.load();

        assertEquals(100, values.shotsPerTank());
        assertEquals(6, values.cooldownTicks());
        assertFalse(values.debugEnabled());
        assertTrue(values.entityRules().isEmpty());
        // Reads the written file back to check that the defaults reached disk with an empty
        // entityRules array and without the legacy entityNbtWhitelist key.
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(100, written.get("shotsPerTank").getAsInt());
        assertTrue(written.getAsJsonArray("entityRules").isEmpty());
        assertFalse(written.has("entityNbtWhitelist"));
    }

    @Test
    void sanitizeClampsLimitsAndFallsBackFieldByField() throws Exception {
        Values values = reloadWith("""
                {"shotsPerTank": 25000, "cooldownTicks": 0,
                 "worldWhitelist": [" minecraft:the_nether ", "minecraft:the_nether", null, ""]}
                """);
        // 25000 is above the limit, so it is clamped to MAX_SUPPORTED_SHOTS_PER_TANK instead of
        // being rejected. A cooldown of 0 is accepted. The world list is trimmed and deduplicated,
        // and its null and empty entries are dropped, leaving one id.
        assertEquals(CarrotBlasterConfig.MAX_SUPPORTED_SHOTS_PER_TANK, values.shotsPerTank());
        assertEquals(0, values.cooldownTicks());
        assertEquals(List.of("minecraft:the_nether"), values.worldWhitelist());

        // Rejected values keep the previous snapshot's, including a whitelist with no valid world.
        values = reloadWith("{\"shotsPerTank\": 0, \"cooldownTicks\": -5, \"worldWhitelist\": [\"Bad World\"]}");
        // 0 shots, -5 cooldown and a list whose only entry is not a valid id are each rejected.
        // The values therefore come from the previous reload, so the order of these two reloads
        // matters.
        assertEquals(CarrotBlasterConfig.MAX_SUPPORTED_SHOTS_PER_TANK, values.shotsPerTank());
        assertEquals(0, values.cooldownTicks());
        assertEquals(List.of("minecraft:the_nether"), values.worldWhitelist());

        // Only blank entries open every world; an empty or malformed file keeps everything.
        assertTrue(reloadWith("{\"worldWhitelist\": [\"  \"]}").worldWhitelistIds().isEmpty());
        // The snapshot is captured after the blank-whitelist reload, so the identity checks below
        // compare against the snapshot currently published.
        Values before = CarrotBlasterConfig.get();
        assertSame(before, reloadWith(""));
        assertSame(before, reloadWith("{\"shotsPerTank\": "));
    }

    @Test
    void legacyWhitelistAndCommandBecomeRules() throws Exception {
        Values values = reloadWith("""
                {"entityNbtWhitelist": ["{Tags:[\\"boss\\"]}", "{broken", "  "], "onEliminateCommand": " say hi "}
                """);
        // The valid SNBT entry survives, "{broken" and the blank entry are dropped, and the legacy
        // command is trimmed into the single rule's command list.
        assertEquals(List.of("{Tags:[\"boss\"]}"), values.entityNbtWhitelist());
        assertEquals(List.of("say hi"), values.entityRules().getFirst().commands());

        // Only invalid SNBT keeps the previous rules; a command alone matches every entity.
        assertEquals(values.entityRules(), reloadWith("{\"entityNbtWhitelist\": [\"{broken\"]}").entityRules());
        // With no whitelist at all, the lone command becomes one rule whose SNBT is "{}", giving
        // one configured command.
        values = reloadWith("{\"onEliminateCommand\": \"kill @s\"}");
        assertEquals(List.of("{}"), values.entityNbtWhitelist());
        assertEquals(1, values.configuredCommandCount());
        // A whitelist of blanks clears the rules even with a command.
        assertTrue(reloadWith("{\"entityNbtWhitelist\": [\"\"], \"onEliminateCommand\": \"x\"}").entityRules().isEmpty());

        // The structured entityRules key wins over the legacy pair.
        values = reloadWith("""
                {"entityRules": [{"nbt": " {a:1b} ", "commands": [" x ", null, ""]}, {"nbt": "", "commands": ["y"]}],
                 "entityNbtWhitelist": ["{b:1b}"]}
                """);
        // Only the first structured rule contributes an SNBT entry, trimmed to "{a:1b}". The rule
        // with empty nbt adds none, and the legacy "{b:1b}" is ignored. Its commands are trimmed,
        // and the null and empty ones are dropped.
        assertEquals(List.of("{a:1b}"), values.entityNbtWhitelist());
        assertEquals(List.of("x"), values.entityRules().getFirst().commands());
    }

    @Test
    void matchEntityNbtCollectsEveryMatchingRule() throws Exception {
        Values values = reloadWith("""
                {"entityRules": [
                 {"nbt": "{Tags:[\\"a\\"]}", "commands": ["x"]},
                 {"nbt": "{Health:20.0f}", "commands": ["y", "z"]},
                 {"nbt": "{Tags:[\\"c\\"]}", "commands": ["w"]}]}
                """);
        // The compound holds Tags b and a, Health 20.0f and an extra Air field. The first rule
        // matches because "a" is among the tags, the second matches the exact float, and the third
        // misses "c". Commands are concatenated in rule order: x, then y and z.
        NbtMatchResult result = values.matchEntityNbt(class_2522.method_10718("{Tags:[\"b\",\"a\"],Health:20.0f,Air:300s}"));
        assertTrue(result.matched());
        assertEquals(List.of("{Tags:[\"a\"]}", "{Health:20.0f}"), result.matchedEntries());
        assertEquals(List.of("x", "y", "z"), result.commands());

        // Neither tag "q" nor Health 19.0f satisfies any rule, so nothing matches.
        assertFalse(values.matchEntityNbt(class_2522.method_10718("{Tags:[\"q\"],Health:19.0f}")).matched());
        // The command count sums across all three rules, whether or not they matched: 1 + 2 + 1 =
        // 4.
        assertEquals(4, values.configuredCommandCount());
        // With no rules every entity matches.
        assertTrue(reloadWith("{\"entityRules\": []}").matchEntityNbt(class_2522.method_10718("{}")).matched());
    }
}
