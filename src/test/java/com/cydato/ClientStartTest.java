/*
 * The client start's jobs as a player runs them: one client host (the server, then the client
 * with the mod's mixins applied and Dev joined) lives in the mixin launcher's class loader; each
 * test feeds it typed lines and reads what it printed.
 */
package com.cydato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.standin.MixinLauncher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientStartTest {
    /**
     * Collects everything the host prints; run resets it before each batch, so a call returns only
     * that batch's lines, while started keeps the start's output.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    /**
     * GUN and TANK are id prefixes; hold appends a two-digit number, so gun 3 becomes
     * "cobblemonbrasil:eventguns_summer_wg_03".
     */
    private static final String GUN = "cobblemonbrasil:eventguns_summer_wg_";
    private static final String TANK = "cobblemonbrasil:eventguns_summer_bag_";
    private static final String CAR = "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_car_backpack";
    /**
     * host, runLine and started are set once, by the first run call, and shared by every test, so
     * items, scope and waypoint state carry from one test to the next.
     */
    private static Object host;
    private static Method runLine;
    private static String started;

    /** Runs typed lines on the one client host and returns what it printed for them. */
    private static synchronized String run(String... lines) throws Exception {
        // Only the first call starts the host; the method is synchronized so two tests can't start
        // it twice.
        if (host == null) {
            // The client starts from the bundled configs, whatever other tests left in the game folder.
            Files.createDirectories(FabricLoader.getInstance().getConfigDir());
            try (Stream<Path> files = Files.list(FabricLoader.getInstance().getConfigDir())) {
                // Only files named "cydato-..." are removed, and the listing is collected into a
                // list before the first delete.
                for (Path file : files.filter(file -> file.getFileName().toString().startsWith("cydato-")).toList()) {
                    Files.delete(file);
                }
            }
            // The class is loaded and initialised in the mixin launcher's class loader, so it is
            // reached by reflection rather than by a direct reference from the test's loader.
            Class<?> type = Class.forName("net.fabricmc.loader.standin.StandInClient", true, MixinLauncher.loader());
            // Autoflush on a UTF-8 stream puts each printed line into OUTPUT at once; constructing
            // the host runs the start, whose lines are read into started next.
            host = type.getConstructor(PrintStream.class).newInstance(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
            runLine = type.getMethod("runLine", String.class);
            started = OUTPUT.toString(StandardCharsets.UTF_8);
        }
        // Without this reset a test would also see the start's output and every earlier batch.
        OUTPUT.reset();
        for (String line : lines) {
            // A failure inside a line comes out as InvocationTargetException and fails the calling
            // test.
            runLine.invoke(host, line);
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** Dev in the overworld's origin looking ahead, holding the gun with its tank in the offhand. */
    private static String hold(int gun, int tank, String... lines) throws Exception {
        // Each test starts the same way: release lets go of keys held by an earlier test, Dev goes
        // to the overworld origin facing yaw 0 (toward +z), and the numbers become two-digit ids,
        // for example gun 1 to "...wg_01"; 40 ticks then pass before the caller's lines.
        List<String> all = new ArrayList<>(List.of("release", "/execute in minecraft:overworld run tp Dev 0 0 0", "look 0 0",
            "/item replace entity Dev weapon.mainhand with " + GUN + String.format("%02d", gun),
            "/item replace entity Dev weapon.offhand with " + TANK + String.format("%02d", tank), "tick 40"));
        // Setup and the caller's lines go through one run call, so the returned output covers
        // both.
        all.addAll(List.of(lines));
        return run(all.toArray(String[]::new));
    }

    /**
     * Counts matching lines, not matches, so a line holding the text twice counts once.
     */
    private static long count(String output, String text) {
        return output.lines().filter(line -> line.contains(text)).count();
    }

    @Test
    void startRegistersTheClientAndCreatesItsConfig() throws Exception {
        // With no lines this only makes sure the host has started.
        run();
        // The first run deleted every "cydato-" file before the start, so this file exists because
        // the start wrote it.
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("cydato-client-effects.json")));
        // Each receiver must appear in the start's output; the message names the one that is
        // missing.
        for (String receiver : List.of("cydato:vehicle_world_state", "cydato:event_gun_scope_sync", "cydato:event_gun_reload_sync",
                "waypoints:sync_waypoints")) {
            assertTrue(started.contains(receiver), receiver);
        }
        assertTrue(started.contains("entity renderer cydato:carrot_projectile: class_953"), started);
        assertTrue(started.contains("entity renderer cydato:event_gun_projectile: class_953"), started);
    }

    @Test
    void attackFiresThroughTheServerRecoilsAndSuppressesMining() throws Exception {
        String shot = hold(1, 1, "attack", "tick", "hud", "mine");
        assertTrue(shot.contains("[Dev -> server] EventGunFirePayload"), shot);
        assertTrue(shot.contains("sound minecraft:entity.snowball.throw"), shot);
        // The two parts may be found on different lines.
        assertTrue(shot.contains("EventGunShotConfirmedPayload[requestId=") && shot.contains("accepted=true"), shot);
        // One tick after the shot the pitch has moved to -0.36 while yaw stays 0; no "swings" line
        // means the attack did not also mine.
        assertTrue(shot.contains("yaw 0.00 pitch -0.36"), shot);
        assertFalse(shot.contains("swings"), shot);
        // Forty ticks later the view is back at pitch 0.
        assertTrue(run("tick 40", "hud").contains("yaw 0.00 pitch 0.00"));
        // From slot 8, which holds no gun, mining swings the hand; slot 0 is then selected again
        // so the gun stays in hand.
        assertTrue(run("slot 8", "mine", "slot 0").contains("Dev swings the main hand"));
    }

    @Test
    void heldAttackFiresAnAutomaticGunEachCooldown() throws Exception {
        // Gun 03 keeps firing while attack is held: four fire payloads in nine ticks, and none
        // once it is released.
        assertEquals(4, count(hold(3, 2, "attack", "tick 9"), "EventGunFirePayload"));
        assertEquals(0, count(run("release", "tick 9"), "EventGunFirePayload"));
    }

    @Test
    void scopeNarrowsTheViewUntilReleaseOrAClosingShot() throws Exception {
        String scoped = hold(5, 3, "use", "tick", "hud");
        // Using gun 05 narrows the view from 70 to 7 with the spyglass overlay.
        assertTrue(scoped.contains("fov 7.00, spyglass overlay on"), scoped);
        assertTrue(run("release", "tick", "hud").contains("fov 70.00, spyglass overlay off"));
        // A shot while scoped is confirmed with closeScope=true and the view returns to 70.
        String shot = run("use", "tick", "attack", "tick", "hud");
        assertTrue(shot.contains("closeScope=true") && shot.contains("fov 70.00, spyglass overlay off"), shot);
    }

    @Test
    void emptiedTankReloadsWithHudAndPulsingSound() throws Exception {
        List<String> shots = new ArrayList<>();
        // Ten shots, each followed by 40 ticks, use up the 10 rounds of gun 05 with tank 03 and
        // start a reload.
        for (int shot = 0; shot < 10; shot++) {
            shots.addAll(List.of("attack", "tick 40"));
        }
        shots.addAll(List.of("hud"));
        String reload = hold(5, 3, shots.toArray(String[]::new));
        // The HUD shows the empty magazine 0/10 and all 9 of 9 reloads still left.
        assertTrue(reload.contains("Recarregando: ") && reload.contains("| Munição: 0/10 | Recargas: 9/9"), reload);
        assertTrue(reload.contains("#FF48C9FF"), reload);
        assertTrue(count(reload, "sound started: minecraft:block.sand.step") > 1, reload);
        // After 60 more ticks the reload is done: the magazine is 10/10 and one reload has been
        // used, leaving 8/9.
        assertTrue(run("tick 60", "hud").contains("Munição: 10/10 | Recargas: 8/9"));
    }

    @Test
    void tooltipsDescribeWeaponTankAndGoggles() throws Exception {
        assertTrue(hold(1, 1, "tooltip").contains("[tooltip] Classe: Pistola | Time: Vermelho"));
        // The tank goes to hotbar slot 1 and is selected for its tooltip; slot 0 is selected again
        // so the gun is back in hand.
        String tank = run("/item replace entity Dev hotbar.1 with " + TANK + "01", "tick", "slot 1", "tooltip", "slot 0");
        assertTrue(tank.contains("[tooltip] Recargas restantes: 9/9"), tank);
        String goggles = run("/item replace entity Dev hotbar.2 with cobblemonbrasil:eventguns_summer_hat_01", "tick", "slot 2",
            "tooltip", "slot 0");
        assertTrue(goggles.contains("Redução de dano: "), goggles);
    }

    @Test
    void battleEffectsCommandSwitchesAndSaves() throws Exception {
        // The output of these two lines is not checked; they set moves and terrain on before the
        // lines below.
        run("/battleeffects moves on", "/battleeffects terrain on");
        String state = "[chat] Efeitos de batalha: golpes=ativo, terreno=ativo, clima=desativado";
        // After weather off and the plain query, both report moves and terrain on, weather off;
        // toggle then flips all three.
        assertEquals(List.of(state, state, "[chat] Efeitos de batalha: golpes=desativado, terreno=desativado, clima=ativo"),
            run("/battleeffects weather off", "/battleeffects", "/battleeffects toggle").lines().toList());
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("cydato-client-effects.json"));
        // The file saved after the toggle keeps the flipped values, terrain false and weather
        // true.
        assertTrue(saved.contains("\"enableTerrainEffects\": false") && saved.contains("\"enableWeatherEffects\": true"), saved);
    }

    @Test
    void waypointHudFocusUseAndClearing(@TempDir Path dir) throws Exception {
        // Template filled as id, name, dimension, x, region, item; every waypoint sits at y 1.62
        // and z 20.
        String waypoint = "{\"id\":\"%s\",\"name\":\"%s\",\"dimension\":\"minecraft:%s\",\"type\":\"teleport\",\"x\":%d,\"y\":1.62,"
            + "\"z\":20,\"hideDistance\":2,\"maxVisibleDistance\":100,\"nearScaleDistance\":10,\"minIconSize\":8,\"maxIconSize\":32,"
            + "\"nameVisibility\":\"always\",\"distanceVisibility\":\"focus\",\"clickVisibility\":\"focus\",\"visibilityMode\":"
            + "\"region\",\"regions\":[\"%s\"],\"rendererType\":\"item\",\"itemId\":\"minecraft:%s\"}";
        // Revision 3 with a single region, "spawn", spanning x and z from -50 to 50 in the
        // overworld; the teleport button is the one value that differs between the files written
        // below.
        String snapshot = "{\"revision\":3,\"focusPadding\":4,\"teleportButton\":\"%s\",\"regions\":[{\"id\":\"spawn\","
            + "\"dimension\":\"minecraft:overworld\",\"minX\":-50,\"minY\":-64,\"minZ\":-50,\"maxX\":50,\"maxY\":320,\"maxZ\":50}],"
            + "\"waypoints\":[" + String.join(",", String.format(waypoint, "plaza", "Praça", "overworld", 0, "spawn", "blue_dye"),
                String.format(waypoint, "shop", "Loja", "overworld", 10, "spawn", "red_dye"),
                String.format(waypoint, "arena", "Arena", "overworld", -10, "far", "lime_dye"),
                String.format(waypoint, "fort", "Forte", "the_nether", 0, "spawn", "purple_dye")) + "]}";
        Files.writeString(dir.resolve("good.json"), String.format(snapshot, "right"));
        Files.writeString(dir.resolve("bad.json"), String.format(snapshot, "middle"));
        // Dev stands at y 0 with a standing eye height of 1.62 and plaza lies 20 blocks ahead at x
        // 0, so its distance reads exactly "20 blocks".
        String hud = hold(1, 1, "waypoints sync Dev " + dir.resolve("good.json"), "hud");
        assertTrue(hud.contains("item minecraft:blue_dye") && hud.contains("item minecraft:red_dye"), hud);
        // Arena's region "far" is not among the snapshot's regions and fort is in the nether, and
        // neither is drawn.
        assertFalse(hud.contains("lime_dye") || hud.contains("purple_dye"), hud);
        // Only one waypoint carries this colour.
        assertEquals(1, count(hud, "#6655FFFF"), hud);
        assertTrue(hud.contains("text \"Praça\"") && hud.contains("text \"Loja\"") && hud.contains("text \"20 blocks\"")
            && hud.contains("text \"Click to teleport\""), hud);
        // Two uses each send one use payload for plaza at revision 3.
        String used = run("use", "tick 10", "release", "tick", "use", "tick");
        assertEquals(2, count(used, "[waypoint server] got from Dev: UseWaypointPayload[waypointId=plaza, revision=3]"), used);
        // After the snapshot whose button is "middle", no waypoint item is drawn; syncing the good
        // file draws them again, and a reconnect removes them.
        assertFalse(run("release", "waypoints sync Dev " + dir.resolve("bad.json"), "hud").contains("item minecraft:"));
        assertTrue(run("waypoints sync Dev " + dir.resolve("good.json"), "hud").contains("item minecraft:blue_dye"));
        assertFalse(run("reconnect", "hud").contains("item minecraft:"));

        // A left click that a focused waypoint takes doesn't become held automatic fire.
        Files.writeString(dir.resolve("left.json"), String.format(snapshot, "left"));
        // With the button set to "left", the left click of automatic gun 03 goes to plaza; the
        // closing reconnect keeps these waypoints out of later tests.
        String held = hold(3, 2, "waypoints sync Dev " + dir.resolve("left.json"), "hud", "attack", "tick", "release", "reconnect");
        assertTrue(held.contains("UseWaypointPayload[waypointId=plaza"), held);
        assertFalse(held.contains("EventGunFirePayload") || held.contains("CancelWaypointWarmupPayload"), held);
    }

    @Test
    void vehicleBackpackSeatsThePlayerOnlyInAllowedWorlds() throws Exception {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("cydato-vehicles.json");
        // Blacklists the nether, maps the car backpack to the bus model and sets scale 2, offset
        // (0.5,-0.25,0) and rotation (0,45,0).
        Files.writeString(config, "{\"blacklistedWorlds\":[\"minecraft:the_nether\"],\"vehicles\":{\"car\":{\"triggerItem\":\"" + CAR
            + "\",\"modelItem\":\"cobblemonbrasil:vehicles_ero_summer_vehicles_v2_bus_backpack\",\"scale\":2,"
            + "\"offset\":[0.5,-0.25,0],\"rotation\":[0,45,0]}}}");
        try {
            String seated = hold(1, 1, "/cydato reload vehicles", "/item replace entity Dev weapon.offhand with " + CAR, "tick",
                "render");
            // Both legs are posed for the seated player.
            assertTrue(seated.contains("right leg -1.15,0.10,0.00; left leg -1.15,-0.10,0.00"), seated);
            // The left hand draws the bus model with the configured offset, rotation and scale.
            assertTrue(seated.contains("Dev left hand: cobblemonbrasil:vehicles_ero_summer_vehicles_v2_bus_backpack x1 "
                + "translate 0.50,-0.25,0.00 rotate 0.0,45.0,0.0 scale 2.00"), seated);
            // The trigger is not drawn in the first-person off hand.
            assertFalse(seated.contains("first-person off hand"), seated);
            // In the blacklisted nether the legs are at rest, and the car draws as a plain item in
            // both views.
            String standing = run("/execute in minecraft:the_nether run tp Dev 0 70 0", "tick", "render");
            assertTrue(standing.contains("right leg 0.00,0.00,0.00"), standing);
            assertTrue(standing.contains("Dev left hand: " + CAR + " x1 translate 0.00,0.00,0.00 rotate 0.0,0.0,0.0 scale 1.00"), standing);
            assertTrue(standing.contains("first-person off hand: " + CAR), standing);
        } finally {
            // Runs even when an assertion fails, so the host does not keep this vehicle setup for
            // other tests.
            Files.delete(config);
            run("/cydato reload vehicles");
        }
    }
}
