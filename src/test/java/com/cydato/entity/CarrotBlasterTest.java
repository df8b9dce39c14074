/*
 * Carrot blaster on the started server: a player with blaster and tank fires, the carrot flies
 * into a summoned zombie that a rule matches, the rule's command runs with its placeholders
 * filled and the zombie is discarded; cooldown and an empty tank refuse; players, worlds off the
 * whitelist and entities no rule matches are spared.
 */
package com.cydato.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.TestHost;
import com.cydato.registry.EasterSpecialItems;

import java.nio.file.Files;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CarrotBlasterTest {
    private MinecraftServer server;

    @BeforeEach
    void configure() throws Exception {
        server = TestHost.get().server();
        // Two shots per tank, a 5-tick cooldown, only the overworld, and one rule matching the tag
        // "alvo" with a command that uses the {attacker_name} and {target_uuid} placeholders.
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("cydato-carrot-blaster.json"), """
            {"shotsPerTank": 2, "cooldownTicks": 5, "worldWhitelist": ["minecraft:overworld"],
             "entityRules": [{"nbt": "{Tags:[\\"alvo\\"]}", "commands": ["tag {attacker_name} add hit_{target_uuid}"]}]}
            """);
        // The reload command's reply reports the counts it loaded, which confirms the file was
        // read before any shot is fired.
        assertTrue(TestHost.run("cydato reload carrot_blaster").contains("shots=2, cooldown=5, mundos=1, regras=1, comandos=1"));
    }

    @Test
    void blasterFiresOneShotPerCooldownUntilTheTankIsEmpty() {
        // Shooters and targets in different tests stand at different x positions so that carrots
        // do not cross between them.
        class_3222 shooter = shooter("Atirador", server.method_30002(), 100);
        class_1297 zombie = summon(server.method_30002(), 100, "alvo");

        // The first shot is accepted, and an immediate second one is refused by the 5-tick
        // cooldown.
        assertEquals(class_1269.field_21466, fire(shooter));
        assertEquals(class_1269.field_5814, fire(shooter));
        // Ten ticks let the carrot cover the 6 blocks to the zombie and let the cooldown run out.
        ticks(10);

        assertTrue(zombie.method_31481());
        // Both placeholders were filled, so the shooter now carries a tag of "hit_" followed by
        // the zombie's UUID.
        assertTrue(shooter.method_5752().contains("hit_" + zombie.method_5845()));
        class_1799 tank = shooter.method_6079();
        // These two checks pin the state that the single spent shot leaves on the tank stack.
        assertEquals(1, tank.method_7919());
        assertEquals(7, tank.method_7909().method_31569(tank));

        // The second shot spends the tank's last charge. After the cooldown a third is refused,
        // and the shooter receives the out-of-carrots message.
        assertEquals(class_1269.field_21466, fire(shooter));
        ticks(10);
        assertEquals(class_1269.field_5814, fire(shooter));
        assertEquals("Sem cenouras! Equipe um tanque de cenouras com disparos.", shooter.messages.getLast().getString());
    }

    @Test
    void playersOtherWorldsAndUnmatchedEntitiesAreSpared() {
        class_3222 shooter = shooter("Cacador", server.method_30002(), 110);
        class_3222 player = shooter("Alvo", server.method_30002(), 110);
        // This player stands 6 blocks ahead in the shooter's line of fire and carries the "alvo"
        // tag, so being a player is the only thing that spares it.
        player.method_5808(110.0, 0.0, 6.0, 0.0F, 0.0F);
        player.method_5752().add("alvo");
        fire(shooter);
        ticks(10);

        // This zombie has no tag, so no rule matches it. The next one is in the nether, which the
        // whitelist leaves out.
        class_1297 untagged = summon(server.method_30002(), 120, null);
        fire(shooter("Cacador2", server.method_30002(), 120));
        class_3218 nether = server.method_3847(class_1937.field_25180);
        class_1297 inNether = summon(nether, 130, "alvo");
        fire(shooter("Cacador3", nether, 130));
        ticks(10);

        assertFalse(player.method_31481());
        assertFalse(untagged.method_31481());
        assertFalse(inNether.method_31481());
        // The first shooter's tank shows the same single shot spent as in the other test.
        assertEquals(1, shooter.method_6079().method_7919());
    }

    private class_3222 shooter(String name, class_3218 world, double x) {
        // Joins through the test host's command, then finds the new player by name in the server's
        // player list.
        TestHost.run("join " + name);
        class_3222 player = server.method_3760().method_14571().stream()
            .filter(candidate -> candidate.method_5477().getString().equals(name)).findFirst().orElseThrow();
        player.method_14251(world, x, 0.0, 0.0, 0.0F, 0.0F);
        // Equips the blaster and the carrot tank. fire() uses the first of these and the tests
        // read back the second.
        player.method_5673(class_1304.field_6173, new class_1799(EasterSpecialItems.CARROT_BLASTER));
        player.method_5673(class_1304.field_6171, new class_1799(EasterSpecialItems.CARROT_TANK));
        return player;
    }

    private class_1297 summon(class_3218 world, double x, String tag) {
        // The zombie's UUID is the last word of the summon output and is used to look the zombie
        // up in that world.
        String output = TestHost.run("execute in " + world.method_27983().method_29177() + " run summon minecraft:zombie " + x + " 0 6");
        class_1297 zombie = world.method_14190(UUID.fromString(output.trim().substring(output.trim().lastIndexOf(' ') + 1)));
        if (tag != null) {
            TestHost.run("tag " + zombie.method_5845() + " add " + tag);
        }
        return zombie;
    }

    /**
     * Fires by calling the held item's use method directly and returns its result, with no client
     * or packet involved.
     */
    private static class_1269 fire(class_3222 player) {
        return player.method_6047().method_7909().method_7836(player.method_37908(), player, class_1268.field_5808).result();
    }

    private void ticks(int count) {
        // Time advances through the test host's tick command, so projectiles fly and cooldowns
        // expire.
        TestHost.run("tick " + count);
    }
}
