/*
 * The server start through the host's main, as the README runs it, in a JVM of its own: the main
 * entrypoints run to their last step (with Filament disabled the log says the decoration bridge is
 * off), the three config files appear under the game folder, and console lines print their
 * feedback until the end of input stops the server.
 */
package com.cydato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ServerStartTest {
    @Test
    void startRunsEveryRegistrationThenTheConsole() throws Exception {
        Path gameDir = Path.of(System.getProperty("standin.gameDir"), "server-start");
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstandin.gameDir=" + gameDir, "-Dstandin.disabledMods=filament",
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.standin.StandInHost")
                .redirectErrorStream(true).start();
        try (OutputStream in = host.getOutputStream()) {
            in.write("cydato reload carrot_blaster\ncydato debug event_guns toggle\n".getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, host.waitFor(), output);

        assertTrue(output.contains("CydaToMod: Filament ausente, bridge de decoracoes desativada."), output);
        assertFalse(output.contains("Falha em"), output);
        assertTrue(output.contains("Carrot blaster recarregado: shots=100, cooldown=6, mundos=0, regras=0, comandos=0, debug=desativado\n"), output);
        assertTrue(output.contains("EventGuns debug: ativo\n"), output);
        assertTrue(output.endsWith("Server stopped\n"), output);
        for (String file : List.of("cydato-carrot-blaster.json", "cydato-event-guns.json", "cydato-vehicles.json")) {
            assertTrue(Files.isRegularFile(gameDir.resolve("config").resolve(file)), file);
        }
    }
}
