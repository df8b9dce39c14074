// Stand-in host for Minecraft + Fabric Loader, the server start: reads every fabric.mod.json on the class path,
// runs their `main` entrypoints, starts the server with its two worlds, then runs each line on standard input
// as a console command (the server's own source, level 4) and prints the feedback, the players' messages and
// the sounds and particles the line caused. Time moves only with `tick <n>`; `stop` or the end of input stops.
// With `--client` it runs StandInClient instead, in MixinLauncher's class loader: the server, then the client.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.stream.StreamSupport;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3442;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class StandInHost {
    private final PrintStream out;
    private final MinecraftServer server;
    private boolean stopped;

    public static void main(String[] args) throws Exception {
        // The mod's log goes to standard output with the console's lines, in order.
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
        if (Arrays.asList(args).contains("--client")) {
            // The client start: the whole game runs in the mixin launcher's class loader, with the mixins applied.
            MixinLauncher.launch(StandInClient.class.getName(), args);
            return;
        }
        StandInHost host = new StandInHost(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !host.stopped; line = in.readLine()) {
            host.runLine(line);
        }
        host.stop();
    }

    /** Runs the `main` entrypoints, then starts the server, whose command dispatcher fires CommandRegistrationCallback. */
    public StandInHost(PrintStream out) {
        this.out = out;
        runEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        server = new MinecraftServer();
        VanillaCommands.register(server.method_3734().method_9235(), this::stop);
        out.println("Server started: " + String.join(", ", StreamSupport.stream(server.method_3738().spliterator(), false)
            .map(world -> world.method_27983().method_29177().toString()).toList()));
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Creates the entrypoints of that key named by each loaded mod's fabric.mod.json (in class path order) and
     * hands each to the call; mods that standin.disabledMods names are left out.
     */
    public static <T> void runEntrypoints(String key, Class<T> type, Consumer<T> call) {
        ClassLoader loader = StandInHost.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(reader).getAsJsonObject();
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (!FabricLoader.getInstance().isModLoaded(mod.get("id").getAsString())
                        || entrypoints == null || !entrypoints.has(key)) {
                    continue;
                }
                for (JsonElement entrypoint : entrypoints.getAsJsonArray(key)) {
                    Class<?> entrypointClass = Class.forName(entrypoint.getAsString(), true, loader);
                    call.accept(type.cast(entrypointClass.getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not run the " + key + " entrypoints", exception);
        }
    }

    /** Runs one console line as the server's own source, then prints what it gave back. */
    public void runLine(String line) {
        if (!line.isBlank()) {
            server.method_3734().method_44252(server.method_3739(), line.trim());
        }
        printOutput();
    }

    /** Stops the server once: the players leave and the persistent states are written. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.method_3782();
            printOutput();
            out.println("Server stopped");
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Prints and clears the server's feedback, the players' messages and changed stats, and the worlds' sounds,
     * particles and placed block entities.
     */
    void printOutput() {
        for (class_2561 text : server.output) {
            out.println(text.getString());
        }
        server.output.clear();
        for (class_3222 player : server.method_3760().method_14571()) {
            for (class_2561 message : player.messages) {
                out.println("[to " + player.method_5477().getString() + "] " + message.getString());
            }
            player.messages.clear();
            class_3442 stats = player.method_14248();
            stats.changed.forEach(stat -> out.println("[stat " + player.method_5477().getString() + "] " + stat.type() + " "
                + class_7923.field_41178.method_10221((class_1792) stat.value()) + " = " + stats.method_15025(stat)));
            stats.changed.clear();
        }
        for (class_3218 world : server.method_3738()) {
            String name = world.method_27983().method_29177().toString();
            world.sounds.forEach(sound -> out.println("[" + name + "] " + sound));
            world.particles.forEach(particles -> out.println("[" + name + "] " + particles));
            world.placed.forEach(blockEntity -> out.println("[" + name + "] placed " + blockEntity));
            world.sounds.clear();
            world.particles.clear();
            world.placed.clear();
        }
    }
}
