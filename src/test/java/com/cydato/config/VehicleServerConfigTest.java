/*
 * Vehicle server config: the built-in defaults written on first load, and a partial file merged
 * onto them and written back normalised.
 */
package com.cydato.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.config.VehicleServerConfig.Profile;
import com.cydato.config.VehicleServerConfig.Values;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VehicleServerConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cydato-vehicles.json");
    private final Path file = FILE;

    /** Loads the defaults from an empty object and removes the file, before each test and after the last. */
    @BeforeEach
    void reset() throws Exception {
        startFromDefaults();
    }

    @AfterAll
    static void startFromDefaults() throws Exception {
        // The directory may not exist yet. Loading from "{}" merges an empty object onto the
        // built-in defaults. Deleting the file afterwards leaves each test with no file and the
        // defaults as the current snapshot.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{}");
        VehicleServerConfig.load();
        Files.delete(FILE);
    }

    @Test
    void defaultsAreWrittenOnFirstLoad() throws Exception {
        // No file exists at this point, so load writes the defaults.
        Values values = VehicleServerConfig.load();

        assertTrue(Files.exists(file));
        // List.copyOf keeps the map's iteration order, so the assertion pins the order as well as
        // the four keys.
        assertEquals(List.of("bus", "car", "motorcycle", "van"), List.copyOf(values.vehicles().keySet()));
        assertTrue(values.blacklistedWorlds().isEmpty());
        Profile bus = values.vehicles().get("bus");
        assertEquals(class_2960.method_60655("cobblemonbrasil", "vehicles_ero_summer_vehicles_v2_bus_backpack"), bus.triggerItem());
        // With no separate model item in the defaults, the bus's modelItem equals its triggerItem.
        assertEquals(bus.triggerItem(), bus.modelItem());
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(0.95, written.getAsJsonObject("vehicles").getAsJsonObject("car").get("scale").getAsDouble());
    }

    @Test
    void partialFileIsMergedOntoDefaultsAndWrittenBackNormalised() throws Exception {
        Files.writeString(file, """
                {"blacklistedWorlds": [" minecraft:the_nether ", "minecraft:the_nether", "Not Valid", null],
                 "vehicles": {
                  "car": {"enabled": false, "scale": -2, "offset": [1, 2], "rotation": [0, 90, 0], "pose": " "},
                  "kart": {"triggerItem": "test:kart", "modelItem": "test:kart_model", "scale": 1.5},
                  "boat": {"triggerItem": "test:boat"},
                  "bus": null}}
                """);
        Values values = VehicleServerConfig.load();

        // The entry is trimmed, and the duplicate, the invalid id and the null are dropped,
        // leaving one world.
        assertEquals(List.of(class_2960.method_60655("minecraft", "the_nether")), values.blacklistedWorlds());
        // kart is appended after the four defaults. boat, which gives only a triggerItem, does not
        // appear. The null bus entry leaves the default bus in place.
        assertEquals(List.of("bus", "car", "motorcycle", "van", "kart"), List.copyOf(values.vehicles().keySet()));
        Profile car = values.vehicles().get("car");
        assertFalse(car.enabled());
        // A scale of -2 is rejected, so the default 0.95 stays. The two-element offset is replaced
        // by the car's default three values. The rotation of 0, 90, 0 is kept, and the blank pose
        // becomes "seated".
        assertEquals(0.95, car.scale());
        assertArrayEquals(new double[] {-0.359375, -0.265625, -0.1875}, car.offset());
        assertArrayEquals(new double[] {0, 90, 0}, car.rotation());
        assertEquals("seated", car.pose());
        Profile kart = values.vehicles().get("kart");
        assertEquals(1.5, kart.scale());
        // kart set no offset, so it gets 0, -0.05, 0, and it is enabled by default.
        assertArrayEquals(new double[] {0.0, -0.05, 0.0}, kart.offset());
        assertTrue(kart.enabled());

        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The written-back file carries the normalised values: one world, five vehicles, car's
        // "seated" pose and kart's own modelItem.
        assertEquals(1, written.getAsJsonArray("blacklistedWorlds").size());
        assertEquals("minecraft:the_nether", written.getAsJsonArray("blacklistedWorlds").get(0).getAsString());
        JsonObject vehicles = written.getAsJsonObject("vehicles");
        assertEquals(5, vehicles.size());
        assertEquals("seated", vehicles.getAsJsonObject("car").get("pose").getAsString());
        assertEquals("test:kart_model", vehicles.getAsJsonObject("kart").get("modelItem").getAsString());
    }

    @Test
    void malformedFileKeepsThePreviousSnapshot() throws Exception {
        // The file was deleted by the reset, so this load writes the defaults and returns the
        // snapshot that the failed reload must keep.
        Values before = VehicleServerConfig.load();
        Files.writeString(file, "{\"vehicles\": ");
        assertSame(before, VehicleServerConfig.reload());
        // A null world is not allowed.
        assertFalse(VehicleServerConfig.allowsWorld(null));
    }
}
