/*
 * The server side of the event guns as the game runs it: the mod's main entrypoint has registered
 * everything on the test host's server, a player joins over the loopback connection with the
 * client receivers in place, fire payloads reach tryFire, projectiles fly and hit, and the
 * config below (written as a server owner would) decides every rule.
 */
package com.cydato.eventgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.TestHost;
import com.cydato.client.eventgun.EventGunClientController;
import com.cydato.config.EventGunsConfig;
import com.cydato.entity.EventGunProjectileEntity;
import com.cydato.item.EventGunTankItem;
import com.cydato.network.EventGunFirePayload;
import com.cydato.network.EventGunReloadSyncPayload;
import com.cydato.network.EventGunScopeSyncPayload;
import com.cydato.network.EventGunShotConfirmedPayload;
import com.cydato.registry.EventGunItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventGunsRuntimeTest {
    /**
     * A projectile with speed 1, no divergence and no gravity flies straight at one block per
     * tick. A target 6 or 7 blocks ahead is therefore hit within the 8 ticks the tests wait, and
     * the flight ends at 12 blocks.
     */
    private static final String FLAT = "\"projectile\":{\"speed\":1,\"divergence\":0,\"gravity\":0,\"maxDistance\":12}";
    /**
     * A 1-tick cooldown outside the collective cooldown lets these weapons fire back to back.
     * Weapons 6 and 7 leave this out, so they join the collective cooldown and keep their default
     * projectile.
     */
    private static final String SOLO = "\"cooldownTicks\":1,\"affectedByCollectiveCooldown\":false," + FLAT;
    /**
     * %1$s is the weapon id prefix, %2$s the SOLO settings and %3$s the tank prefix. Each weapon
     * is set up to exercise one rule of the tests below.
     */
    private static final String CONFIG = """
            {"configVersion":13,"worldWhitelist":["minecraft:overworld"],
             "weapons":{
              "%1$s01":{%2$s,"impact":{"type":"damage","amount":5},"scope":{"enabled":true},
                "damageFalloff":{"enabled":true,"fullDamageDistance":2,"minimumDamageMultiplier":0.5},
                "headshot":{"enabled":true,"damageMultiplier":2},
                "feedback":{"impactSound":"minecraft:entity.generic.splash","trailParticle":"minecraft:splash","impactParticle":"minecraft:splash"}},
              "%1$s02":{%2$s,"multiShot":{"projectileCount":3,"horizontalSpreadDegrees":10},"recoil":{"enabled":true,"backwardStrength":0.5}},
              "%1$s03":{%2$s,"enabled":false},
              "%1$s04":{%2$s,"allowedTeams":["red"],"ammo":{"mode":"item","source":"either","itemIds":["minecraft:red_dye"]}},
              "%1$s05":{%2$s,"reloadTicks":20,"ammo":{"mode":"tank","tankIds":["%3$s01","%3$s02"],"creativeBypass":false}},
              "%1$s06":{"cooldownTicks":1,"otherWeaponsCooldownTicks":40},
              "%1$s07":{"cooldownTicks":1},
              "%1$s08":{%2$s,"impact":{"type":"heal","amount":4},"teamTarget":"ally","targets":{"nonPlayers":false}},
              "%1$s09":{%2$s,"impact":{"type":"effects","effects":[{"id":"minecraft:slowness","durationTicks":60,"amplifier":1}]},"teamTarget":"enemy"},
              "%1$s10":{%2$s,"impact":{"type":"damage","amount":30},"preventPlayerDeath":false}},
             "tanks":{"%3$s01":{"capacity":1,"reload":{"maxReloads":1}},"%3$s02":{"capacity":1,"reload":{"maxReloads":0}}},
             "teams":{"enabled":true,"friendlyFire":false,"allowUnassignedPlayers":false,
              "definitions":{"red":{"commandTags":["red"]},"blue":{"commandTags":["blue"]}}},
             "goggles":{"enabled":true,"tiers":{"1":0.25},"items":{"cobblemonbrasil:eventguns_summer_hat_01":1}},
             "deathInterception":{"enabled":true,"healthAfterCancel":4,"clearFire":true,"clearStatusEffects":true,
              "resetFallDistance":true,"invulnerabilityTicks":40,"commands":["tag @s add saved"]},
             "collectiveCooldown":{"enabled":true,"ticks":100,"refreshOnEverySuccessfulShot":false,"creativeBypass":true}}
            """.formatted("cobblemonbrasil:eventguns_summer_wg_", SOLO, "cobblemonbrasil:eventguns_summer_bag_");
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("cydato-event-guns.json");
    private static MinecraftServer server;
    /**
     * Counts joins, so every test's player gets a new name.
     */
    private static int joined;
    private final List<class_1297> spawned = new ArrayList<>();
    private class_3218 world;
    private class_3222 player;

    @BeforeAll
    static void writeConfig() throws Exception {
        server = TestHost.get().server();
        // The client receivers, as the client entrypoint registers them.
        EventGunClientController.register();
        Files.createDirectories(CONFIG_FILE.getParent());
        Files.writeString(CONFIG_FILE, CONFIG);
        // The reload must accept all ten weapons, or later tests would run against inherited
        // profiles.
        assertEquals(10, EventGunsConfig.reload().weapons().size());
    }

    @AfterAll
    static void restoreDefaults() throws Exception {
        // Puts the bundled defaults back for test classes that run afterwards.
        Files.deleteIfExists(CONFIG_FILE);
        EventGunsConfig.load();
    }

    /** A new player (new name, so no lock of an earlier test applies) at the origin facing +Z. */
    @BeforeEach
    void join() {
        world = server.method_30002();
        player = join("Shooter" + ++joined, true);
        // Sounds and particles are cleared, so assertions count only what this test produced.
        world.sounds.clear();
        world.particles.clear();
    }

    @AfterEach
    void leave() {
        // Removes leftover projectiles within 50 blocks of the origin. Spawned players are
        // disconnected through the player list, and other entities are removed.
        for (class_1297 entity : world.method_8335(null, new class_238(-50, -50, -50, 50, 50, 50))) {
            if (entity instanceof EventGunProjectileEntity) entity.method_31472();
        }
        spawned.forEach(entity -> {
            if (entity instanceof class_3222 other) server.method_3760().method_14611(other);
            else entity.method_31472();
        });
    }

    private class_3222 join(String name, boolean withClient) {
        // withClient false joins a player without client receivers; the bystanders are created
        // this way.
        class_3222 joinedPlayer = server.method_3760().join(name, withClient);
        joinedPlayer.method_5808(0, 0, 0, 0, 0);
        spawned.add(joinedPlayer);
        return joinedPlayer;
    }

    private class_1309 zombie(double y, double z, String tag) {
        // Creates a zombie at (0, y, z) in front of the player, who faces +Z, tags it if asked,
        // adds it to the world and records it for cleanup.
        class_1309 zombie = (class_1309) class_1299.field_6051.method_5883(world);
        zombie.method_5808(0, y, z, 0, 0);
        if (tag != null) zombie.method_5752().add(tag);
        world.method_8649(zombie);
        spawned.add(zombie);
        return zombie;
    }

    private static class_1799 item(String id) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(id)));
    }

    private static class_1799 weapon(int index) {
        return new class_1799(EventGunItems.weapons().get(EventGunItems.weaponId(index)));
    }

    private class_1799 hold(class_1799 stack) {
        player.method_5673(class_1304.field_6173, stack);
        return stack;
    }

    private EventGunsRuntime.FireResult fire(int index) {
        return EventGunsRuntime.tryFire(player, hold(weapon(index)), 0F, 0F);
    }

    private void tick(int times) {
        // Runs one server tick per pass of the loop.
        for (int i = 0; i < times; i++) server.method_3748(() -> true);
    }

    private <T extends class_8710> List<T> sent(Class<T> type) {
        // Reads the payloads that the loopback connection recorded as sent to this player's
        // client.
        return player.field_13987.connection.sentToClient.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** One projectile of the weapon from the owner, as if it had flown distance 0 to the point. */
    private static void impact(int index, class_1309 owner, class_1309 target) {
        // Builds and configures one of the weapon's projectiles, then calls the impact handler
        // directly with the target's position. Nothing flies, so falloff sees distance 0.
        EventGunProjectileEntity projectile = new EventGunProjectileEntity(owner.method_37908(), owner);
        projectile.configure(EventGunItems.weaponId(index), EventGunsConfig.get().weapon(EventGunItems.weaponId(index)).orElseThrow().projectile());
        EventGunsRuntime.handleEntityImpact(projectile, target, target.method_19538());
    }

    @Test
    void firePayloadFliesAndDamagesWithFalloffHeadshotAndGoggles() {
        class_1309 zombie = zombie(0, 7, null);
        zombie.method_5673(class_1304.field_6169, new class_1799(EventGunItems.goggles().get(EventGunItems.goggleId(1))));
        hold(weapon(1));
        // The payload carries sequence number 7, which comes back in the confirmation.
        ClientPlayNetworking.send(new EventGunFirePayload(7, 0F, 0F));
        tick(8);
        // Hit from 6 blocks away: falloff 0.8, at eye height (x2), goggles -25%: 5 x 0.8 x 2 x 0.75 = 6.
        assertEquals(14F, zombie.method_6032(), 1.0E-4F);
        // The first confirmation echoes sequence 7 with both flags true.
        assertEquals(new EventGunShotConfirmedPayload(7, true, true), sent(EventGunShotConfirmedPayload.class).getFirst());
        assertTrue(world.sounds.stream().anyMatch(sound -> sound.id().method_12832().equals("entity.snowball.throw")));
        // One impact sound and one burst for the hit, from the collision path.
        assertEquals(1, world.sounds.stream().filter(sound -> sound.id().method_12832().equals("entity.generic.splash")).count());
        // A count of 8 identifies the hit's single impact-particle burst.
        assertEquals(1, world.particles.stream().filter(particle -> particle.count() == 8).count());

        // A body hit without goggles: 5 x 0.8.
        zombie.method_5814(0, 0.5, 7);
        zombie.method_5673(class_1304.field_6169, class_1799.field_8037);
        zombie.field_6008 = 0;
        ClientPlayNetworking.send(new EventGunFirePayload(8, 0F, 0F));
        tick(8);
        assertEquals(10F, zombie.method_6032(), 1.0E-4F);
    }

    @Test
    void multiShotSpreadsAroundTheClientRecoilAndPushesBack() {
        // Pitch -5 and yaw 2 stand for the client's recoil. Three projectiles spread 10 degrees
        // apart around yaw 2 give yaws of -8, 2 and 12, and each keeps pitch -5.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, EventGunsRuntime.tryFire(player, hold(weapon(2)), -5F, 2F));
        List<Float> yaws = new ArrayList<>();
        for (class_1297 entity : world.method_8335(player, new class_238(-3, -3, -3, 3, 3, 3))) {
            if (!(entity instanceof EventGunProjectileEntity)) continue;
            class_243 velocity = entity.method_18798();
            assertEquals(-5.0, Math.toDegrees(-Math.asin(velocity.field_1351)), 1.0E-3);
            // The yaw is recovered from the velocity as atan2(-x, z) in degrees and rounded to a
            // whole degree.
            yaws.add((float) Math.round(Math.toDegrees(Math.atan2(-velocity.field_1352, velocity.field_1350))));
            assertSame(class_1802.field_8345, ((EventGunProjectileEntity) entity).method_7495().method_7909());
        }
        assertEquals(List.of(-8F, 2F, 12F), yaws.stream().sorted().toList());
        // backwardStrength 0.5 pushes the player, who faces +Z, back to -0.5 on Z.
        assertEquals(-0.5, player.method_18798().field_1350, 1.0E-6);
    }

    @Test
    void eachRefusalHasItsOwnResult() {
        assertEquals(EventGunsRuntime.FireResult.NO_PROFILE, EventGunsRuntime.tryFire(player, hold(item("minecraft:red_dye")), 0F, 0F));
        assertEquals(EventGunsRuntime.FireResult.DISABLED, fire(3));
        // Weapon 4 allows only red: no team, then blue, both refuse. With red added, the refusal
        // moves on to the missing dye.
        assertEquals(EventGunsRuntime.FireResult.TEAM_NOT_ALLOWED, fire(4));
        player.method_5752().add("blue");
        assertEquals(EventGunsRuntime.FireResult.TEAM_NOT_ALLOWED, fire(4));
        player.method_5752().add("red");
        assertEquals(EventGunsRuntime.FireResult.NO_AMMO, fire(4));
        // EITHER takes from the offhand before the inventory.
        class_1799 offhand = item("minecraft:red_dye");
        class_1799 inventory = item("minecraft:red_dye");
        player.method_5673(class_1304.field_6171, offhand);
        player.method_31548().field_7547.set(5, inventory);
        // With the source set to either, the offhand dye is used first, so the inventory stack
        // still holds its 1.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(4));
        assertTrue(offhand.method_7960());
        assertEquals(1, inventory.method_7947());
        // The 1-tick cooldown is still running until a tick has passed.
        assertEquals(EventGunsRuntime.FireResult.COOLDOWN, fire(4));
        player.method_7336(class_1934.field_9220);
        player.method_31548().field_7547.set(5, class_1799.field_8037);
        tick(1);
        // This succeeds with no dye left anywhere, so the game mode set just before lets the shot
        // skip the ammo check.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(4));

        // An empty tank with a reload left starts it; one without gives no ammo.
        player.method_7336(class_1934.field_9215);
        class_1799 spent = item("cobblemonbrasil:eventguns_summer_bag_02");
        // One shot used on a capacity-1 tank leaves it empty. bag_02 has maxReloads 0, so weapon 5
        // gets NO_AMMO. bag_01 has one reload left, so firing starts an EQUIPPED reload instead.
        EventGunTankItem.setShotsUsed(spent, 1);
        player.method_5673(class_1304.field_6171, spent);
        assertEquals(EventGunsRuntime.FireResult.NO_AMMO, fire(5));
        class_1799 reloadable = item("cobblemonbrasil:eventguns_summer_bag_01");
        EventGunTankItem.setShotsUsed(reloadable, 1);
        player.method_5673(class_1304.field_6171, reloadable);
        assertEquals(EventGunsRuntime.FireResult.RELOADING, fire(5));
        assertEquals(TankReloadState.Mode.EQUIPPED, EventGunReloadService.readState(reloadable).mode());

        // The nether is not on the world whitelist.
        player.method_14251(server.method_3847(class_1937.field_25180), 0, 0, 0, 0, 0);
        assertEquals(EventGunsRuntime.FireResult.WORLD_NOT_ALLOWED, fire(1));
    }

    @Test
    void tankIsEquippedSpentReloadedAndSynced() {
        hold(weapon(5));
        class_1799 tank = item("cobblemonbrasil:eventguns_summer_bag_01");
        // The tank starts in inventory slot 3. The shot moves it into the offhand and spends its
        // single charge.
        player.method_31548().field_7547.set(3, tank);
        ClientPlayNetworking.send(new EventGunFirePayload(1, 0F, 0F));
        tick(1);
        assertSame(tank, player.method_6079());
        assertTrue(player.method_31548().field_7547.get(3).method_7960());
        assertEquals(0, EventGunTankItem.getRemainingCharges(tank));
        // The held empty tank starts reloading, and the client is told.
        String sync = sent(EventGunReloadSyncPayload.class).getLast().json();
        assertTrue(sync.contains("\"mode\":\"EQUIPPED\"") && sync.contains("\"charges\":0"), sync);
        // A shot during the 20-tick reload is refused. Once the reload ends, the tank has one
        // charge and the next shot is accepted.
        ClientPlayNetworking.send(new EventGunFirePayload(2, 0F, 0F));
        tick(20);
        assertFalse(sent(EventGunShotConfirmedPayload.class).getLast().accepted());
        assertEquals(1, EventGunTankItem.getRemainingCharges(tank));
        ClientPlayNetworking.send(new EventGunFirePayload(3, 0F, 0F));
        tick(1);
        assertTrue(sent(EventGunShotConfirmedPayload.class).getLast().accepted());
    }

    @Test
    void collectiveCooldownLocksTheOtherAffectedWeapons() {
        class_1799 other = weapon(7);
        player.method_7336(class_1934.field_9220);
        // In this game mode the collective cooldown is bypassed, so weapon 7 stays unlocked.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(6));
        assertFalse(player.method_7357().method_7904(other.method_7909()));
        player.method_7336(class_1934.field_9215);
        tick(1);
        // In the other mode the shot locks weapon 7 for weapon 6's 40 ticks, while weapon 1, which
        // is outside the collective cooldown, stays free.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(6));
        assertTrue(player.method_7357().method_7904(other.method_7909()));
        assertFalse(player.method_7357().method_7904(weapon(1).method_7909()));
        tick(20);
        // Not refreshed on every shot: the running lock keeps its end.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(6));
        tick(20);
        // The lock began 40 ticks earlier: 20, then the unrefreshing shot, then 20 more. So it has
        // just ended.
        assertFalse(player.method_7357().method_7904(other.method_7909()));
        // Without otherWeaponsCooldownTicks the collective 100 ticks apply.
        assertEquals(EventGunsRuntime.FireResult.SUCCESS, fire(7));
        tick(40);
        assertTrue(player.method_7357().method_7904(weapon(6).method_7909()));
    }

    @Test
    void teamsAndTargetRulesChooseWhoIsHit() {
        // The untagged player's shot at itself leaves it at 20. After joining red, the red zombie
        // is spared with friendly fire off, while blue and untagged zombies take weapon 1's 5 at
        // distance 0 without the headshot doubling: 20 - 5 = 15.
        impact(1, player, player);
        player.method_5752().add("red");
        class_1309 red = zombie(0, 3, "red");
        class_1309 blue = zombie(0, 4, "blue");
        class_1309 none = zombie(0, 5, null);
        for (class_1309 target : List.of(red, blue, none)) impact(1, player, target);
        assertEquals(List.of(20F, 20F, 15F, 15F), List.of(player.method_6032(), red.method_6032(), blue.method_6032(), none.method_6032()));

        // Weapon 9 targets enemies only, so the red zombie gets no slowness, blue gets it for 60
        // ticks, and the untagged zombie gets amplifier 1.
        for (class_1309 target : List.of(red, blue, none)) impact(9, player, target);
        assertNull(red.method_6112(slowness()));
        assertEquals(60, blue.method_6112(slowness()).method_5584());
        assertEquals(1, none.method_6112(slowness()).method_5578());
    }

    @Test
    void healReachesAlliedPlayersOnly() {
        player.method_5752().add("red");
        // Weapon 8 heals 4 and only allies: the red ally goes from 10 to 14. The untagged enemy is
        // not healed, and neither is the red zombie, because nonPlayers is false.
        class_3222 ally = join("Ally" + joined, false);
        ally.method_5752().add("red");
        class_3222 enemy = join("Enemy" + joined, false);
        class_1309 redZombie = zombie(0, 3, "red");
        for (class_1309 target : List.of(ally, enemy, redZombie)) {
            target.method_6033(10F);
            impact(8, player, target);
        }
        assertEquals(List.of(14F, 10F, 10F), List.of(ally.method_6032(), enemy.method_6032(), redZombie.method_6032()));
    }

    @Test
    void deathFromAPreventingWeaponIsCancelled() {
        class_3222 victim = join("Victim" + joined, false);
        // Low health, burning, a fall distance and a slowness effect are set up first, so that
        // each part of the death interception can be observed being undone.
        victim.method_6033(2F);
        victim.method_20803(100);
        victim.field_6017 = 3F;
        victim.method_6092(new net.minecraft.class_1293(slowness(), 100, 0, false, true, true));
        impact(1, player, victim);
        assertTrue(victim.method_5805());
        // Weapon 1's 5 damage would kill the victim at 2 health. Instead health is set to 4, fire
        // and effects are cleared, the fall distance is reset, invulnerability is set to 40, and
        // the "saved" command tag is added.
        assertEquals(4F, victim.method_6032());
        assertEquals(0, victim.method_20802());
        assertNull(victim.method_6112(slowness()));
        assertEquals(0F, victim.field_6017);
        assertEquals(40, victim.field_6008);
        assertTrue(victim.method_5752().contains("saved"));

        victim.field_6008 = 0;
        // Weapon 10 has preventPlayerDeath false and deals 30, so the victim dies even with death
        // interception enabled.
        impact(10, player, victim);
        assertFalse(victim.method_5805());
    }

    @Test
    void joinSyncsScopesWeaponsAndReloadState() {
        // At join the client received one scope sync. Weapon 1's zoom of 0.1 is a default, since
        // the config only enables its scope. The sync also lists all ten weapons and the goggles'
        // 0.25 tier, and one reload sync was sent.
        JsonObject json = JsonParser.parseString(sent(EventGunScopeSyncPayload.class).getFirst().json()).getAsJsonObject();
        assertEquals(0.1F, json.getAsJsonObject("scopes").getAsJsonObject(EventGunItems.weaponId(1).toString()).get("zoomMultiplier").getAsFloat());
        assertEquals(10, json.getAsJsonObject("weapons").size());
        assertEquals(0.25F, json.getAsJsonObject("goggles").getAsJsonObject(EventGunItems.goggleId(1).toString()).get("reduction").getAsFloat());
        assertEquals(1, sent(EventGunReloadSyncPayload.class).size());

        // The recorded payloads are cleared, so the reload command's re-sync can be counted:
        // exactly one of each.
        player.field_13987.connection.sentToClient.clear();
        TestHost.run("cydato reload event_guns");
        assertEquals(1, sent(EventGunScopeSyncPayload.class).size());
        assertEquals(1, sent(EventGunReloadSyncPayload.class).size());
    }

    private static net.minecraft.class_6880<net.minecraft.class_1291> slowness() {
        return class_7923.field_41174.method_55841(class_2960.method_60655("minecraft", "slowness")).orElseThrow();
    }
}
