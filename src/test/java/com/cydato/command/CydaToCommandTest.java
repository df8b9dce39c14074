/*
 * /cydato through the host's server dispatcher: a player's own source (level 0) is refused, and
 * the same command runs once the source has level 2.
 */
package com.cydato.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.TestHost;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CydaToCommandTest {
    @Test
    void aPlayerWithoutLevelTwoCannotRunIt() {
        // The server is the single shared test host, so the joined player must be removed again
        // below.
        MinecraftServer server = TestHost.get().server();
        class_3222 player = server.method_3760().join("NotAnOperator", false);
        try {
            // The player's own source is refused first, then the same line runs with a source
            // raised to level 2; both replies land in the player's messages, in order.
            server.method_3734().method_44252(player.method_5671(), "cydato debug carrot_blaster");
            server.method_3734().method_44252(player.method_5671().method_9206(2), "cydato debug carrot_blaster");
            List<String> messages = player.messages.stream().map(class_2561::getString).toList();
            assertEquals(2, messages.size(), messages.toString());
            assertTrue(messages.get(0).startsWith("Unknown command"), messages.get(0));
            assertTrue(messages.get(1).startsWith("Carrot blaster debug: "), messages.get(1));
        } finally {
            // Removal sits in finally so that a failed assertion still takes the player off the
            // shared server.
            server.method_3760().method_14611(player);
        }
    }
}
