/*
 * The event gun client controller as the game drives it: a player joins, the server's scope sync
 * reaches the registered receivers through the stand-in connection, and fire, scope, recoil and
 * tooltips follow from the synced weapons across client ticks.
 */
package com.cydato.client.eventgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.config.EventGunsConfig;
import com.cydato.eventgun.EventGunsNetwork;
import com.cydato.network.EventGunFirePayload;
import com.cydato.network.EventGunShotConfirmedPayload;
import com.cydato.registry.EventGunItems;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventGunClientControllerTest {
    private static final float EPSILON = 1.0E-4F;
    private final class_310 client = class_310.method_1551();
    private MinecraftServer server;
    private class_3222 serverPlayer;

    /** The bundled config, then the client's player joining a new server over the loopback connection. */
    @BeforeEach
    void join() throws Exception {
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("cydato-event-guns.json"));
        EventGunsConfig.load();
        EventGunItems.registerAll();
        EventGunsNetwork.register();
        EventGunClientController.register();
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(false);
        server = new MinecraftServer();
        serverPlayer = server.method_3760().join("Dev", true);
    }

    /** Stopping the server disconnects the client, which clears the controller. */
    @AfterEach
    void stop() {
        server.method_3782();
    }

    /** The fire requests that left the client, as the server reads them. */
    private List<EventGunFirePayload> sent() {
        return serverPlayer.field_13987.connection.sentToServer.stream()
                .filter(EventGunFirePayload.class::isInstance).map(EventGunFirePayload.class::cast).toList();
    }

    private class_1799 hold(class_1799 stack) {
        client.field_1724.method_5673(class_1304.field_6173, stack);
        return stack;
    }

    private static class_1799 weapon(int index) {
        return new class_1799(EventGunItems.weapons().get(EventGunItems.weaponId(index)));
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    @Test
    void attackFiresWithRequestIdAndCameraOffsetsOncePerCooldown() {
        hold(weapon(3));
        assertTrue(EventGunClientController.handleAttack(client));
        assertTrue(EventGunClientController.handleAttack(client));
        tick(2);
        EventGunClientController.handleAttack(client);
        assertEquals(1, sent().size());
        tick(1);
        EventGunClientController.handleAttack(client);

        assertEquals(2, sent().size());
        assertEquals(sent().get(0).requestId() + 1, sent().get(1).requestId());
        assertEquals(0F, sent().get(0).recoilPitch());
        // The first pattern step lifted the view 3.6 degrees; three ticks recovered 5% each.
        assertEquals(-3.6F * 0.95F * 0.95F * 0.95F, sent().get(1).recoilPitch(), EPSILON);
        // Each weapon has its own cooldown: the pistol fires at once after the other gun's shot.
        hold(weapon(1));
        EventGunClientController.handleAttack(client);
        assertEquals(3, sent().size());
        hold(new class_1799(EventGunItems.tanks().get(EventGunItems.tankId(1))));
        assertFalse(EventGunClientController.handleAttack(client));
    }

    @Test
    void onlyAnAutomaticWeaponKeepsFiringWhileTheButtonIsHeld() {
        client.field_1690.field_1886.method_23481(true);
        hold(weapon(1));
        tick(12);
        assertEquals(0, sent().size());
        hold(weapon(3));
        tick(7);
        assertEquals(3, sent().size());
    }

    @Test
    void recoilFollowsThePatternInterpolatesAndRecovers() {
        hold(weapon(3));
        EventGunClientController.handleAttack(client);
        assertEquals(0F, EventGunClientController.applyCameraRecoil(0F));
        assertEquals(-1.8F, EventGunClientController.applyCameraRecoil(0.5F), EPSILON);
        tick(3);
        EventGunClientController.handleAttack(client);
        tick(1);
        float pitch = -3.6F * 0.95F * 0.95F * 0.95F - 4.0F;
        assertEquals(pitch, EventGunClientController.applyCameraRecoil(0F), EPSILON);
        assertEquals(0.48F, EventGunClientController.applyCameraYawRecoil(0F), EPSILON);
        assertEquals(pitch * 0.95F, EventGunClientController.applyCameraRecoil(1F), EPSILON);

        // Another weapon starts the pattern again: its first step has no sideways kick.
        hold(weapon(4));
        tick(2);
        EventGunClientController.handleAttack(client);
        tick(1);
        assertEquals(0.48F * 0.95F * 0.95F * 0.95F, EventGunClientController.applyCameraYawRecoil(0F), EPSILON);

        // The pistol recovers 35% a tick; once back near 0 its pattern starts over too.
        hold(weapon(1));
        tick(200);
        assertEquals(0F, EventGunClientController.applyCameraRecoil(1F));
        EventGunClientController.handleAttack(client);
        tick(10);
        EventGunClientController.handleAttack(client);
        assertEquals(-0.55F, EventGunClientController.applyCameraRecoil(1F), EPSILON);

        // The server's player holds no gun, so it refuses the shots, and their kick is taken back.
        server.method_3748(() -> true);
        assertEquals(0F, EventGunClientController.applyCameraRecoil(1F), EPSILON);
    }

    @Test
    void scopeOpensWithUseAndClosesAfterAShotOrOnRelease() {
        hold(weapon(1));
        assertFalse(EventGunClientController.shouldCancelItemUse(client));
        hold(weapon(5));
        client.field_1690.field_1904.method_23481(true);
        assertTrue(EventGunClientController.shouldCancelItemUse(client));
        tick(1);
        assertEquals(0.1F, EventGunClientController.zoomMultiplier(client), EPSILON);
        assertTrue(EventGunClientController.shouldUseVanillaSpyglass(client));
        assertTrue(client.method_1483().playing().stream()
                .anyMatch(sound -> sound.method_4775().toString().equals("minecraft:item.spyglass.use")));

        // The server shoots the same weapon (a creative player needs no tank) and confirms with closeScope.
        serverPlayer.method_5673(class_1304.field_6173, weapon(5));
        serverPlayer.method_7336(class_1934.field_9220);
        EventGunClientController.handleAttack(client);
        server.method_3748(() -> true);
        assertTrue(serverPlayer.field_13987.connection.sentToClient.contains(
                new EventGunShotConfirmedPayload(sent().get(0).requestId(), true, true)));
        assertEquals(1F, EventGunClientController.zoomMultiplier(client));
        assertFalse(EventGunClientController.shouldUseVanillaSpyglass(client));
        assertTrue(EventGunClientController.applyCameraRecoil(1F) < 0F);

        // The held key's next item use is still cancelled but leaves the scope closed and silent.
        long sounds = client.method_1483().playing().size();
        assertTrue(EventGunClientController.shouldCancelItemUse(client));
        tick(1);
        assertEquals(1F, EventGunClientController.zoomMultiplier(client));
        assertEquals(sounds, client.method_1483().playing().size());
        client.field_1690.field_1904.method_23481(false);
        tick(1);
        client.field_1690.field_1904.method_23481(true);
        EventGunClientController.shouldCancelItemUse(client);
        assertEquals(0.1F, EventGunClientController.zoomMultiplier(client), EPSILON);
    }

    private static List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, null, lines, null);
        return lines.stream().map(class_2561::getString).toList();
    }

    @Test
    void tooltipsShowTheSyncedWeaponTankAndGoggles() {
        assertEquals(List.of("Classe: Sniper | Time: Vermelho", "Dano: 12.0", "Projéteis: 1",
                "Modo de disparo: semiautomático", "Cooldown: 2.0s | Recarga: 3.0s", "Alcance: 64.0 blocos",
                "Munição: cobblemonbrasil:eventguns_summer_bag_03", "Mira: sim", "Dano ■■■■■", "Cadência ■□□□□",
                "Alcance ■■■■■", "Precisão ■■■■■"), tooltip(weapon(5)));
        assertEquals("Cura: 4.0", tooltip(weapon(9)).get(1));
        assertEquals("Sem dano | Efeitos: slowness 2 (3.0s)", tooltip(weapon(10)).get(1));
        assertEquals(List.of("Carga: 10/10 disparos", "Classes compatíveis: Sniper", "Recargas restantes: 9/9"),
                tooltip(new class_1799(EventGunItems.tanks().get(EventGunItems.tankId(3)))));
        assertEquals(List.of("Nível 3 | Redução de dano: 15%"),
                tooltip(new class_1799(EventGunItems.goggles().get(EventGunItems.goggleId(3)))));
    }
}
