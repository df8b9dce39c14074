/*
 * Waypoint client logic: the synced snapshot JSON decoded with its regions, and the region, text,
 * teleport, focus, scale and projection rules the HUD and the click handling rest on.
 */
package com.cydato.client.waypoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.client.waypoints.WaypointFocusSelector.Candidate;
import com.cydato.client.waypoints.protocol.WaypointClientSnapshot;
import com.cydato.client.waypoints.protocol.WaypointSnapshotCodec;
import com.cydato.client.waypoints.protocol.WaypointView;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The client state holds one static snapshot and focus, so each test resets it afterwards.
 */
class WaypointClientLogicTest {
    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    /**
     * Two regions in different dimensions and one teleport waypoint, "plaza", that is limited to
     * region "spawn", with its teleport button given in upper case.
     */
    private static final String SNAPSHOT_JSON = """
            {"revision":7,"teleportButton":"LEFT","regions":[
              {"id":"spawn","dimension":"minecraft:overworld","minX":-10,"minY":0,"minZ":-10,"maxX":10,"maxY":100,"maxZ":10},
              {"id":"hell","dimension":"minecraft:the_nether","minX":-5,"minY":0,"minZ":-5,"maxX":5,"maxY":120,"maxZ":5}],
             "waypoints":[{"id":"plaza","dimension":"minecraft:overworld","type":"teleport","x":0.5,"y":64,"z":0.5,
              "clickVisibility":"focus","visibilityMode":"region","regions":["spawn"]}]}
            """;

    @AfterEach
    void resetState() {
        WaypointClientState.reset();
    }

    @Test
    void syncedSnapshotReplacesStateAndDrivesRegionAndTeleportDecisions() {
        WaypointClientSnapshot snapshot = WaypointSnapshotCodec.decode(SNAPSHOT_JSON);
        // A focus set before the update is cleared by it, which the null check below expects.
        WaypointClientState.setFocusedWaypointId("old");
        WaypointClientState.update(snapshot);

        assertNull(WaypointClientState.focusedWaypointId());
        assertEquals(7L, WaypointClientState.snapshot().revision());
        // The upper-case "LEFT" is read back as "left".
        assertEquals("left", snapshot.teleportButton());
        assertEquals(List.of("spawn", "hell"), snapshot.regions().stream().map(region -> region.id()).toList());
        WaypointView plaza = WaypointClientState.snapshot().waypoints().getFirst();
        // Plaza's position (0, 64, 0) lies inside spawn's box of -10..10, 0..100 and -10..10 in
        // the overworld.
        assertTrue(WaypointVisibility.isInConfiguredRegions(plaza, snapshot, OVERWORLD, 0.0, 64.0, 0.0));
        assertTrue(WaypointVisibility.canTeleport(plaza, true));
    }

    @Test
    void snapshotDecodingNormalisesOrRejects() {
        // Without teleportButton the button is "right", and without regions the list is empty
        // rather than null.
        WaypointClientSnapshot defaults = WaypointSnapshotCodec.decode("{\"revision\":1,\"waypoints\":[]}");
        assertEquals("right", defaults.teleportButton());
        assertEquals(List.of(), defaults.regions());

        // Gson wraps what the record constructor throws; the module catches any RuntimeException.
        assertThrows(RuntimeException.class, () -> WaypointSnapshotCodec.decode("null"));
        // A snapshot with no waypoints array is rejected, and so is a button value of "middle".
        assertThrows(RuntimeException.class, () -> WaypointSnapshotCodec.decode("{\"revision\":1}"));
        assertThrows(RuntimeException.class,
                () -> WaypointSnapshotCodec.decode("{\"teleportButton\":\"middle\",\"waypoints\":[]}"));
    }

    @Test
    void regionRules() {
        WaypointClientSnapshot snapshot = WaypointSnapshotCodec.decode(SNAPSHOT_JSON);

        // In distance mode regions are not checked: the nether point (900, 0, 900) still passes.
        assertTrue(WaypointVisibility.isInConfiguredRegions(view("teleport", "distance", "focus"), snapshot, NETHER, 900, 0, 900));
        WaypointView spawn = view("teleport", "region", "focus", "spawn");
        // Both box corners, (10, 100, 10) and (-10, 0, -10), count as inside, so the bounds are
        // inclusive; x = 10.5 is just past maxX.
        assertTrue(WaypointVisibility.isInConfiguredRegions(spawn, snapshot, OVERWORLD, 10, 100, 10));
        assertTrue(WaypointVisibility.isInConfiguredRegions(spawn, snapshot, OVERWORLD, -10, 0, -10));
        assertFalse(WaypointVisibility.isInConfiguredRegions(spawn, snapshot, OVERWORLD, 10.5, 50, 0));
        // The same coordinates fail in the nether, because spawn's box applies only in its own
        // dimension.
        assertFalse(WaypointVisibility.isInConfiguredRegions(spawn, snapshot, NETHER, 0, 50, 0));
        // An unknown region id is passed over and "hell" still matches; with only an unknown id,
        // or with no ids at all, region mode gives false.
        assertTrue(WaypointVisibility.isInConfiguredRegions(view("teleport", "region", "focus", "missing", "hell"),
                snapshot, NETHER, 0, 50, 0));
        assertFalse(WaypointVisibility.isInConfiguredRegions(view("teleport", "region", "focus", "missing"),
                snapshot, OVERWORLD, 0, 50, 0));
        assertFalse(WaypointVisibility.isInConfiguredRegions(view("teleport", "region", "focus"), snapshot, OVERWORLD, 0, 50, 0));
    }

    @Test
    void textAndTeleportRules() {
        // Arguments are the mode and two flags: "never" is false, "focus" follows the flags, and
        // "always" is true with both flags false but false when the first is true and the second
        // false.
        assertFalse(WaypointVisibility.shouldShowText("never", false, true));
        assertTrue(WaypointVisibility.shouldShowText("focus", true, true));
        assertFalse(WaypointVisibility.shouldShowText("focus", false, false));
        assertTrue(WaypointVisibility.shouldShowText("always", false, false));
        assertFalse(WaypointVisibility.shouldShowText("always", true, false));

        // Teleport needs all three: type "teleport", a true flag and a click visibility other than
        // "never".
        assertTrue(WaypointVisibility.canTeleport(view("teleport", "distance", "always"), true));
        assertFalse(WaypointVisibility.canTeleport(view("teleport", "distance", "always"), false));
        assertFalse(WaypointVisibility.canTeleport(view("info", "distance", "always"), true));
        assertFalse(WaypointVisibility.canTeleport(view("teleport", "distance", "never"), true));
    }

    @Test
    void focusPicksNearestCandidateInsideItsPaddedBox() {
        // With the cursor at (100, 100) and padding 2, "edge" 7 off in x is accepted and "outside"
        // 7.5 off in y is refused.
        Candidate edge = new Candidate("edge", 107, 100, 10, 50);
        Candidate outside = new Candidate("outside", 100, 107.5, 10, 1);
        assertEquals("edge", WaypointFocusSelector.select(List.of(outside, edge), 100, 100, 2).id());
        assertNull(WaypointFocusSelector.select(List.of(outside), 100, 100, 2));

        Candidate closer = new Candidate("closer", 101, 100, 10, 90);
        // "closer", 1 off, beats "edge", 7 off, even with a larger fifth value (90 against 50).
        assertEquals("closer", WaypointFocusSelector.select(List.of(edge, closer), 100, 100, 2).id());

        Candidate tieFar = new Candidate("tieFar", 97, 100, 10, 20);
        Candidate tieNear = new Candidate("tieNear", 103, 100, 10, 5);
        // Both candidates are 3 off the cursor, and the one with the lower fifth value (5 against
        // 20) wins the tie.
        assertEquals("tieNear", WaypointFocusSelector.select(List.of(tieFar, tieNear), 100, 100, 2).id());
    }

    @Test
    void scaleAndProjectionRules() {
        // Between distances 10 and 110 the size runs linearly from 32 down to 8, so 60 gives (32 +
        // 8) / 2 = 20; a distance of 2 or less, NaN or past 110 gives 0, unless the last flag is
        // false, in which case 500 clamps to 8.
        assertEquals(20.0, WaypointScale.iconSize(60, 2, 10, 110, 8, 32), 1e-9);
        assertEquals(32.0, WaypointScale.iconSize(10, 2, 10, 110, 8, 32), 1e-9);
        assertEquals(0.0, WaypointScale.iconSize(2, 2, 10, 110, 8, 32));
        assertEquals(0.0, WaypointScale.iconSize(Double.NaN, 2, 10, 110, 8, 32));
        assertEquals(0.0, WaypointScale.iconSize(111, 2, 10, 110, 8, 32));
        assertEquals(8.0, WaypointScale.iconSize(500, 2, 10, 110, 8, 32, false), 1e-9);

        assertEquals(100.0, WaypointProjection.screenX(160, 2, 4, 120), 1e-9);
    }

    /**
     * Builds an overworld waypoint at (0, 64, 0) with the given type, visibility mode, click
     * visibility and region ids, and every other field fixed.
     */
    private static WaypointView view(String type, String visibilityMode, String clickVisibility, String... regions) {
        return new WaypointView("w", "W", OVERWORLD, type, 0, 64, 0, 2, 100, 10, 8, 32, false,
                "always", "focus", clickVisibility, visibilityMode, List.of(regions), "item", "minecraft:compass",
                null, null, null, 0xFFFFFF);
    }
}
