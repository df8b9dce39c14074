/*
 * The one stand-in server host of a test run: the `main` entrypoints (the mod's and the Filament
 * stand-in's) run once, as the mod's registrations and the Fabric events are static, then the
 * server starts. What the host prints is kept for the tests to read.
 */
package com.cydato;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.standin.StandInHost;

public final class TestHost {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static StandInHost host;

    private TestHost() {
    }

    public static synchronized StandInHost get() {
        if (host == null) {
            host = new StandInHost(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        }
        return host;
    }

    /** Runs console lines and returns what the host printed for them. */
    public static synchronized String run(String... lines) {
        get();
        OUTPUT.reset();
        for (String line : lines) {
            host.runLine(line);
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }
}
