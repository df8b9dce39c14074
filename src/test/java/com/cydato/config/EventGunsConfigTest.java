/*
 * Event guns config: the bundled defaults written on first load, the step-by-step migration of an
 * unversioned file, per-profile and per-section fallbacks of sanitize, whole-file failures and the
 * reload and debug setters that publish a new snapshot.
 */
package com.cydato.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.config.EventGunsConfig.FireButton;
import com.cydato.config.EventGunsConfig.Values;
import com.cydato.config.EventGunsConfig.WeaponProfile;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventGunsConfigTest {
    /**
     * NAME also serves as the prefix that finds the versioned backups, such as NAME + ".v1.bak".
     */
    private static final String NAME = "cydato-event-guns.json";
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve(NAME);

    /**
     * Removes the file and its backups, then loads the bundled defaults, before each test and
     * after the last, so the tests that follow find the defaults again.
     */
    @BeforeEach
    void reset() throws Exception {
        startFromDefaults();
    }

    @AfterAll
    static void startFromDefaults() throws IOException {
        // The config directory may not exist yet. Listing it and filtering by the NAME prefix
        // deletes both the file and every backup. toList collects the paths before any delete
        // runs, so nothing is removed while the directory stream is still open.
        Path dir = FabricLoader.getInstance().getConfigDir();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                for (Path path : files.filter(path -> path.getFileName().toString().startsWith(NAME)).toList()) {
                    Files.delete(path);
                }
            }
        }
        // With no file left, load writes the bundled defaults and publishes them.
        EventGunsConfig.load();
    }

    private static class_2960 weapon(int index) {
        // %02d zero-pads the index, so weapon(5) names eventguns_summer_wg_05, the form the
        // bundled ids use. tank() builds the bag ids the same way.
        return class_2960.method_60655("cobblemonbrasil", String.format("eventguns_summer_wg_%02d", index));
    }

    private static class_2960 tank(int index) {
        return class_2960.method_60655("cobblemonbrasil", String.format("eventguns_summer_bag_%02d", index));
    }

    private static JsonObject json(Path path) throws IOException {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    @Test
    void firstLoadWritesDefaultsAndPublishesTenWeaponsAndFiveTanks() throws IOException {
        // Deleting the file again forces the first-load path inside the test itself, so its return
        // value can be compared with get().
        Files.delete(file);
        Values values = EventGunsConfig.load();

        assertTrue(Files.exists(file));
        // 13 is the version a freshly written file carries. It is also the version the migration
        // tests expect a migrated file to reach.
        assertEquals(13, json(file).get("configVersion").getAsInt());
        assertSame(values, EventGunsConfig.get());
        assertEquals(10, values.weapons().size());
        assertEquals(5, values.tanks().size());
        // Every bundled profile passed sanitize whole: no recoil or reload sound was switched off.
        for (int index = 1; index <= 10; index++) {
            WeaponProfile profile = values.weapon(weapon(index)).orElseThrow();
            // Only bundled weapons 1 to 8 have recoil on; 9 and 10 do not. The item id is passed
            // as the failure message, so a failing profile names itself.
            assertEquals(index <= 8, profile.recoil().enabled(), profile.itemId().toString());
            assertNotNull(profile.feedback().reload().sound());
        }
        assertTrue(values.weapon(weapon(5)).orElseThrow().scope().enabled());
        assertFalse(values.weapon(weapon(1)).orElseThrow().affectedByCollectiveCooldown());
        assertEquals(2400, values.collectiveCooldown().ticks());
        // The red team's command tags come straight from the bundled definitions.
        assertEquals(List.of("cbbrflagevent_team_red"), values.teams().definitions().get("red").commandTags());
        // The written file reads back to the same snapshot.
        assertEquals(values, EventGunsConfig.reload());
    }

    @Test
    void unversionedFileIsMigratedStepByStepTo13() throws IOException {
        String original = """
                {"tanks": {"cobblemonbrasil:eventguns_summer_bag_01": {"capacity": 12, "consumeWhenEmpty": true}},
                 "weapons": {"test:gun": {"cooldownTicks": 5, "fireButton": "right", "display": {"weaponClass": "Sniper"}}}}
                """;
        // The file has no configVersion, so it is treated as unversioned and every migration step
        // from 1 onward runs.
        Files.writeString(file, original);
        Values values = EventGunsConfig.load();

        // Each step leaves its own backup, v1 to v12. The v1 backup holds the original text byte
        // for byte, and the v2 backup reads configVersion 2, so each vN.bak is the file as it
        // stood at version N.
        for (int version = 1; version <= 12; version++) {
            assertTrue(Files.exists(file.resolveSibling(NAME + ".v" + version + ".bak")), "v" + version);
        }
        assertEquals(original, Files.readString(file.resolveSibling(NAME + ".v1.bak")));
        assertEquals(2, json(file.resolveSibling(NAME + ".v2.bak")).get("configVersion").getAsInt());
        JsonObject migrated = json(file);
        assertEquals(13, migrated.get("configVersion").getAsInt());
        JsonObject migratedTank = migrated.getAsJsonObject("tanks").getAsJsonObject(tank(1).toString());
        // In the migrated tank, consumeWhenEmpty is gone and a reload block with maxReloads 9 has
        // appeared. The gun gains reloadTicks 60 and a feedback.reloadLoopTicks of 5.
        assertFalse(migratedTank.has("consumeWhenEmpty"));
        assertEquals(9, migratedTank.getAsJsonObject("reload").get("maxReloads").getAsInt());
        JsonObject migratedGun = migrated.getAsJsonObject("weapons").getAsJsonObject("test:gun");
        assertEquals(60, migratedGun.get("reloadTicks").getAsInt());
        assertEquals(5, migratedGun.getAsJsonObject("feedback").get("reloadLoopTicks").getAsInt());

        // Step 2 brought in the ten bundled weapons beside the file's own.
        assertEquals(11, values.weapons().size());
        WeaponProfile gun = values.weapon(class_2960.method_60655("test", "gun")).orElseThrow();
        // Although the file says fireButton "right", the resulting profile fires with LEFT. It
        // also has falloff on, counts toward the collective cooldown, and takes its idPlaceholder
        // from display.weaponClass.
        assertEquals(FireButton.LEFT, gun.fireButton());
        assertTrue(gun.damageFalloff().enabled());
        assertTrue(gun.affectedByCollectiveCooldown());
        assertEquals("Sniper", gun.idPlaceholder());
        assertEquals(60, gun.reloadTicks());
        // The tank keeps the capacity of 12 that the file gave it.
        assertEquals(12, values.tank(tank(1)).orElseThrow().capacity());
    }

    @Test
    void fileAtVersion12RunsOnlyTheLastStep() throws IOException {
        // Starting at version 12 runs only the 12 to 13 step. So only the v12 backup appears, and
        // the bundled weapons added by step 2 never arrive: the file's single gun is all there is.
        Files.writeString(file, "{\"configVersion\": 12, \"weapons\": {\"test:gun\": {\"cooldownTicks\": 5}}}");
        Values values = EventGunsConfig.load();

        assertTrue(Files.exists(file.resolveSibling(NAME + ".v12.bak")));
        assertFalse(Files.exists(file.resolveSibling(NAME + ".v11.bak")));
        assertEquals(1, values.weapons().size());
        assertEquals(13, json(file).get("configVersion").getAsInt());
    }

    @Test
    void legacyRecoilOfABundledWeaponTakesItsDefaultsAtVersion7() throws IOException {
        // A version 6 file for bundled weapon 7 with only the legacy backward and upward recoil
        // fields. The step to 7 gives its recoil block vertical 3.0, recovery 0.65 and a
        // three-entry pattern.
        Files.writeString(file, "{\"configVersion\": 6, \"weapons\": {\"" + weapon(7)
                + "\": {\"cooldownTicks\": 20, \"recoil\": {\"backwardStrength\": 0.35, \"upwardStrength\": 0.08}}}}");
        EventGunsConfig.load();

        JsonObject recoil = json(file).getAsJsonObject("weapons").getAsJsonObject(weapon(7).toString())
                .getAsJsonObject("recoil");
        assertEquals(3.0F, recoil.get("vertical").getAsFloat());
        assertEquals(0.65F, recoil.get("recovery").getAsFloat());
        assertEquals(3, recoil.getAsJsonArray("pattern").size());
    }

    @Test
    void badWeaponKeepsItsPreviousProfileWhileTheOthersLoad() throws IOException {
        // The previous profile is captured before the reload so that the identity check can show
        // it was reused.
        WeaponProfile previous = EventGunsConfig.get().weapon(weapon(1)).orElseThrow();
        Files.writeString(file, """
                {"configVersion": 13, "weapons": {
                 "cobblemonbrasil:eventguns_summer_wg_01": {"cooldownTicks": 0},
                 "cobblemonbrasil:eventguns_summer_wg_02": {"cooldownTicks": 7},
                 "test:new": {"cooldownTicks": 5, "scope": {"zoomMultiplier": 1.5}}}}
                """);
        Values values = EventGunsConfig.reload();

        // cooldownTicks 0 rejects weapon 1, so its old profile object is kept, while weapon 2
        // loads its new cooldown of 7.
        assertSame(previous, values.weapon(weapon(1)).orElseThrow());
        assertEquals(7, values.weapon(weapon(2)).orElseThrow().cooldownTicks());
        // A rejected weapon with no previous profile is dropped; the absent tanks section inherits.
        assertEquals(2, values.weapons().size());
        // The file has no tanks section, so all five tanks come from the previous snapshot.
        assertEquals(5, values.tanks().size());
    }

    @Test
    void weaponRulesRejectOrIsolateTheirBlocks() throws IOException {
        // The snapshot before the reload is kept so that rejected weapons can be checked by
        // identity.
        Values before = EventGunsConfig.get();
        Files.writeString(file, """
                {"configVersion": 13, "weapons": {
                 "cobblemonbrasil:eventguns_summer_wg_01": {"cooldownTicks": 4, "recoil": {"vertical": 99},
                   "feedback": {"reloadVolume": -1, "impactSound": " "}},
                 "cobblemonbrasil:eventguns_summer_wg_02": {"cooldownTicks": 4, "damageFalloff": {"fullDamageDistance": 24}},
                 "cobblemonbrasil:eventguns_summer_wg_03": {"cooldownTicks": 4,
                   "impact": {"effects": [{"id": "minecraft:slowness", "durationTicks": 20, "amplifier": 300}]}},
                 "cobblemonbrasil:eventguns_summer_wg_05": {"cooldownTicks": 4, "ammo": {"mode": "Item", "itemIds": ["a:b", "a:b", "Bad Id"]}},
                 "cobblemonbrasil:eventguns_summer_wg_06": {"cooldownTicks": 4, "headshot": {"damageMultiplier": 11}},
                 "cobblemonbrasil:eventguns_summer_wg_07": {"cooldownTicks": 4, "fireMode": "burst"},
                 "cobblemonbrasil:eventguns_summer_wg_09": {"cooldownTicks": 4, "impact": {"type": "heal"},
                   "damageFalloff": {"fullDamageDistance": 30}}}}
                """);
        Values values = EventGunsConfig.reload();

        // A bad recoil block or reload sound switches off only that part of the profile.
        WeaponProfile first = values.weapon(weapon(1)).orElseThrow();
        // The cooldown of 4 is accepted even though vertical 99, reloadVolume -1 and a blank
        // impactSound are not. Those parts are switched off and the rest of the profile stays.
        assertEquals(4, first.cooldownTicks());
        assertFalse(first.recoil().enabled());
        assertNull(first.feedback().reload().sound());
        assertNull(first.feedback().impactSound());
        // Falloff reaching the range, an effect amplifier, a headshot multiplier or an unknown mode
        // out of bounds reject the whole weapon.
        for (int index : new int[] {2, 3, 6, 7}) {
            // Weapons 2, 3, 6 and 7 are each rejected whole, so each keeps the exact profile
            // object from before.
            assertSame(before.weapon(weapon(index)).orElseThrow(), values.weapon(weapon(index)).orElseThrow());
        }
        // Scope and headshot of weapon 05 default to the bundled sniper's; item ids are deduplicated.
        WeaponProfile sniper = values.weapon(weapon(5)).orElseThrow();
        assertTrue(sniper.scope().enabled());
        assertTrue(sniper.headshot().enabled());
        assertEquals(2.0f, sniper.headshot().damageMultiplier());
        assertEquals(EventGunsConfig.AmmoMode.ITEM, sniper.ammo().mode());
        assertEquals(List.of(class_2960.method_60655("a", "b")), sniper.ammo().itemIds());
        // The file gives weapon 5 no reloadTicks, so the 40 comes from the bundled sniper
        // defaults. Its "Item" mode is accepted as ITEM.
        assertEquals(40, sniper.reloadTicks());
        // Falloff is off by default for heal, so its distance is not checked against the range.
        assertFalse(values.weapon(weapon(9)).orElseThrow().damageFalloff().enabled());
    }

    @Test
    void sectionsFallBackToThePreviousSnapshot() throws IOException {
        Files.writeString(file, """
                {"configVersion": 13,
                 "tanks": {"cobblemonbrasil:eventguns_summer_bag_01": {"barColor": "#00FF00"},
                   "cobblemonbrasil:eventguns_summer_bag_02": {"capacity": 5, "barColor": "zz"},
                   "test:tank": {"capacity": 3, "reload": {"infinite": true}}},
                 "teams": {"friendlyFire": true, "definitions": {"bad team": {"commandTags": ["x"]}, "green": {}}},
                 "goggles": {"tiers": {"1": 0.5, "0": 0.2, "abc": 0.1}, "items": {"test:hat": 1, "test:hat2": 2}},
                 "worldWhitelist": ["minecraft:the_nether", "Bad World"],
                 "collectiveCooldown": {"ticks": 100}}
                """);
        Values values = EventGunsConfig.reload();

        // The file's tanks section replaces the set, giving 3 tanks. bag_01 sets only a colour and
        // keeps capacity 30. bag_02's invalid "zz" colour rejects it whole, so it keeps its
        // previous capacity of 120, not 5. The new test:tank gets bar colour 0x48C9FF and
        // unequippedReloadTicks 100, neither of which it sets.
        assertEquals(3, values.tanks().size());
        assertEquals(30, values.tank(tank(1)).orElseThrow().capacity());
        assertEquals(120, values.tank(tank(2)).orElseThrow().capacity());
        EventGunsConfig.TankProfile custom = values.tank(class_2960.method_60655("test", "tank")).orElseThrow();
        assertEquals(0x48C9FF, custom.barColor());
        assertTrue(custom.reload().infinite());
        assertEquals(100, custom.reload().unequippedReloadTicks());
        // The file has no weapons section, so the ten weapons are inherited.
        assertEquals(10, values.weapons().size());
        assertTrue(values.teams().friendlyFire());
        // The file sets friendlyFire but not enabled, yet teams are enabled, and two definitions
        // remain after "bad team" is dropped.
        assertTrue(values.teams().enabled());
        assertEquals(2, values.teams().definitions().size());
        // Only test:hat, in tier 1 at 0.5, survives. test:hat2 points to tier 2, which the file
        // does not map.
        assertEquals(0.5f, values.goggles().reduction(class_2960.method_60655("test", "hat")));
        assertEquals(1, values.goggles().items().size());
        assertEquals(List.of("minecraft:the_nether"), values.worldWhitelist());
        // The file changes only the collective ticks; creativeBypass stays true.
        assertEquals(100, values.collectiveCooldown().ticks());
        assertTrue(values.collectiveCooldown().creativeBypass());
    }

    @Test
    void unreadableOrOutOfRangeFileKeepsTheWholeSnapshot() throws IOException {
        Values before = EventGunsConfig.get();
        // A truncated object, an empty file and an out-of-range collective ticks of -1 each reject
        // the whole file. reload returns the very snapshot from before, and get() still publishes
        // it.
        Files.writeString(file, "{\"weapons\": ");
        assertSame(before, EventGunsConfig.reload());
        Files.writeString(file, "");
        assertSame(before, EventGunsConfig.reload());
        Files.writeString(file, "{\"configVersion\": 13, \"weapons\": {}, \"collectiveCooldown\": {\"ticks\": -1}}");
        assertSame(before, EventGunsConfig.reload());
        assertSame(before, EventGunsConfig.get());
    }

    @Test
    void reloadAndDebugSettersReturnTheNewSnapshot() throws IOException {
        // setDebugEnabled both publishes and returns the new snapshot. The toggles flip only the
        // debug flag and leave the weapons equal.
        Values on = EventGunsConfig.setDebugEnabled(true);
        assertTrue(on.debugEnabled());
        assertSame(on, EventGunsConfig.get());
        assertEquals(on.weapons(), EventGunsConfig.toggleDebugEnabled().weapons());
        assertFalse(EventGunsConfig.get().debugEnabled());
        assertTrue(EventGunsConfig.toggleDebugEnabled().debugEnabled());

        // The written defaults say debugEnabled false, so a reload resets the toggle ...
        Values reloaded = EventGunsConfig.reload();
        assertFalse(reloaded.debugEnabled());
        assertSame(reloaded, EventGunsConfig.get());
        // ... while a file without the field keeps it, and its absent sections inherit.
        Files.writeString(file, "{\"configVersion\": 13}");
        EventGunsConfig.setDebugEnabled(true);
        Values kept = EventGunsConfig.reload();
        assertTrue(kept.debugEnabled());
        assertEquals(10, kept.weapons().size());
    }
}
