// Stand-in for Minecraft's MinecraftServer: one server with the overworld and the nether, its players and its
// commands. Time moves only when the host calls method_3748; method_3782 stops it and saves the worlds' states.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer implements class_2165 {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager;
    /** Feedback sent to the server's own command source, in order; the host prints and clears it. */
    public final List<class_2561> output = new ArrayList<>();

    /** Creates the two worlds, then the command dispatcher, which fires CommandRegistrationCallback. */
    public MinecraftServer() {
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180)) {
            worlds.put(key, new class_3218(this, key));
        }
        commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157());
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    /** The world of that key, or null. */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The server's own source: level 4, in the overworld at its origin, feedback to the server's output. */
    public class_2168 method_3739() {
        return new class_2168(this, new class_243(0.0, 0.0, 0.0), method_30002(), 4, this, null, false);
    }

    @Override
    public void method_43496(class_2561 message) {
        output.add(message);
    }

    /**
     * One tick: payloads from clients arrive, START_SERVER_TICK, each world ticks (time, then entities),
     * END_SERVER_TICK, then what the tick sent reaches the clients.
     */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        flushConnections();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds.values()) {
            world.method_18765(shouldKeepTicking);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        flushConnections();
    }

    private void flushConnections() {
        for (class_3222 player : List.copyOf(playerManager.method_14571())) {
            player.field_13987.connection.flush();
        }
    }

    /** Stops: every player leaves, the worlds' persistent states are written, SERVER_STOPPED fires. */
    public void method_3782() {
        for (class_3222 player : List.copyOf(playerManager.method_14571())) {
            playerManager.method_14611(player);
        }
        for (class_3218 world : worlds.values()) {
            world.method_17983().method_17916();
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
