// Stand-in host for Minecraft + Fabric Loader, the client start (`StandInHost --client`, run in MixinLauncher's
// class loader, so the mod's client mixins apply): the server as in the server start, then the client's `client`
// entrypoints and entity renderers, and the operator Dev joins over the loopback connection. Each line on standard
// input is one action of Dev's client; after each (and after each tick) the host prints what came back: feedback,
// messages, the payloads that crossed the connection, the client's chat, swings and sounds. It also stands in for
// the outside waypoint server: `waypoints sync <player> <file>` sends a snapshot, and the use and cancel requests
// that server gets are printed.
package net.fabricmc.loader.standin;

import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_759;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_897;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_989;
import net.minecraft.server.MinecraftServer;

public final class StandInClient {
    private static final String PLAYER = "Dev";
    /** Payloads are printed cut to this many characters (the synced configs are long JSON). */
    private static final int PAYLOAD_TEXT = 160;
    private static final int LIGHT = 0xF000F0;

    private final PrintStream out;
    private final StandInHost host;
    private final class_310 client = class_310.method_1551();
    private final Map<class_1299<?>, class_897<?>> renderers = new LinkedHashMap<>();
    private final List<String> chat = new ArrayList<>();
    private final FabricClientCommandSource commandSource = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            chat.add(message.getString());
        }

        @Override
        public void sendError(class_2561 message) {
            chat.add(message.getString());
        }
    };
    private class_2535 connection;
    private int sentToServerPrinted;
    private int sentToClientPrinted;
    private List<class_1113> sounds = List.of();
    /** Ticks until a held use key uses the item again, as the game's item use cooldown. */
    private int useCooldown;
    private boolean quit;

    public static void main(String[] args) throws IOException {
        StandInClient host = new StandInClient(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !host.quit; line = in.readLine()) {
            host.runLine(line);
        }
        host.runLine("quit");
    }

    /** Starts the server, then the client: `client` entrypoints, entity renderers, and Dev joined with the client. */
    public StandInClient(PrintStream out) {
        this.out = out;
        host = new StandInHost(out);
        for (String path : List.of("use_waypoint", "cancel_warmup")) {
            ServerPlayNetworking.registerGlobalReceiver(new class_8710.class_9154<>(class_2960.method_60655("waypoints", path)),
                (payload, context) -> out.println("[waypoint server] got from "
                    + context.player().method_5477().getString() + ": " + payload));
        }
        StandInHost.runEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        class_5617.class_5618 context = new class_5617.class_5618();
        EntityRendererRegistry.factories().forEach((type, factory) -> renderers.put(type, factory.method_32166(context)));
        out.println("Client started: receivers " + ClientPlayNetworking.receiverIds().stream().map(Object::toString).sorted().toList());
        printRenderers();
        join();
    }

    /** Dev joins with the client (an operator), the client's commands are built, and the player sync runs once. */
    private void join() {
        class_3222 player = server().method_3760().join(PLAYER, true);
        connection = player.field_13987.connection;
        sentToServerPrinted = sentToClientPrinted = 0;
        ClientCommandManager.createDispatcher(new class_7157());
        connection.syncPlayer();
        out.println(PLAYER + " joined the game with the client (" + player.method_5667() + ")");
        print();
    }

    private MinecraftServer server() {
        return host.server();
    }

    /** Runs one typed action, then prints what it gave back. */
    public void runLine(String line) {
        String[] words = line.trim().split("\\s+");
        if (quit || words[0].isEmpty()) {
            return;
        }
        if (client.field_1724 != null) {
            client.field_1724.field_6266 = null;
        }
        try {
            switch (words[0]) {
                case "attack" -> {
                    client.field_1690.field_1886.method_23481(true);
                    client.method_1536();
                }
                case "use" -> {
                    client.field_1690.field_1904.method_23481(true);
                    useItem();
                }
                case "release" -> release();
                case "mine" -> client.method_1590(true);
                case "look" -> look(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                case "slot" -> {
                    int slot = Integer.parseInt(words[1]);
                    player().method_31548().field_7545 = slot;
                    client.field_1724.method_31548().field_7545 = slot;
                }
                case "swap" -> swap();
                case "tick" -> {
                    for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                        tick();
                    }
                }
                case "hud" -> hud();
                case "render" -> render();
                case "tooltip" -> tooltip();
                case "waypoints" -> syncWaypoints(words[1], words[2], words[3]);
                case "reconnect" -> {
                    server().method_3760().method_14611(player());
                    print();
                    join();
                }
                case "quit" -> {
                    quit = true;
                    host.stop();
                }
                default -> {
                    if (!line.trim().startsWith("/")) {
                        out.println("Unknown action: " + line.trim());
                    } else if (!ClientCommandManager.execute(line.trim().substring(1), commandSource)) {
                        server().method_3734().method_44252(player().method_5671().method_9206(4), line.trim().substring(1));
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
            out.println("Bad action: " + line.trim());
        }
        // The server's `/stop` ends the game too.
        quit |= host.isStopped();
        if (!quit) {
            print();
        }
    }

    /** The server player on the client's connection (a respawn replaces the object). */
    private class_3222 player() {
        return server().method_3760().method_14571().stream()
            .filter(player -> player.field_13987.connection == connection).findFirst().orElseThrow();
    }

    private void useItem() {
        client.method_1583();
        useCooldown = 4;
    }

    /** Both keys up; an item in use stops being used, on the client and by the server's player. */
    private void release() {
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(false);
        if (!client.field_1724.method_6030().method_7960()) {
            client.field_1724.method_6075();
        }
        player().method_6075();
    }

    /** The client turns its player, and the server's player turns with it. */
    private void look(float yaw, float pitch) {
        class_3222 player = player();
        player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), yaw, pitch);
        client.field_1724.method_36456(yaw);
        client.field_1724.method_36457(pitch);
    }

    /** The client asks the server to swap the hands' stacks; the sync brings them back. */
    private void swap() {
        class_3222 player = player();
        class_1799 main = player.method_6047();
        player.method_5673(class_1304.field_6173, player.method_6079());
        player.method_5673(class_1304.field_6171, main);
        connection.syncPlayer();
    }

    /**
     * One tick: the server's (payloads from the client arrive, the tick, payloads to the client arrive), then the
     * client's: the player sync, a held use key using the item again once its cooldown ran out, END_CLIENT_TICK.
     */
    private void tick() {
        server().method_3748(() -> true);
        if (client.field_1724 != null) {
            connection.syncPlayer();
            if (useCooldown > 0) {
                useCooldown--;
            }
            if (client.field_1690.field_1904.method_1434() && useCooldown == 0 && client.field_1724.method_6030().method_7960()) {
                useItem();
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        print();
    }

    /** One frame: the camera follows the player, the field of view and spyglass overlay, then every HUD callback. */
    private void hud() {
        if (client.field_1724 == null) {
            return;
        }
        class_4184 camera = client.field_1773.method_19418();
        camera.method_19321(client.field_1687, client.field_1724, false, false, 1.0F);
        out.println(String.format(Locale.ROOT, "[hud] camera %.2f,%.2f,%.2f yaw %.2f pitch %.2f, fov %.2f, spyglass overlay %s",
            camera.method_19326().field_1352, camera.method_19326().field_1351, camera.method_19326().field_1350,
            camera.method_19330(), camera.method_19329(), fov(camera), client.field_1724.method_31550() ? "on" : "off"));
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1.0F);
        context.drawn().forEach(drawn -> out.println("[hud] " + drawn));
    }

    /** The game renderer's field of view (a private method, as in the game, that the mixins change). */
    private double fov(class_4184 camera) {
        try {
            Method method = class_757.class.getDeclaredMethod("method_3196", class_4184.class, float.class, boolean.class);
            method.setAccessible(true);
            return (double) method.invoke(client.field_1773, camera, 1.0F, true);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** The client player in third person (model pose, then the held-item layer), then its first-person hands. */
    private void render() {
        if (client.field_1724 == null) {
            return;
        }
        class_746 player = client.field_1724;
        class_591<class_742> model = new class_591<>();
        model.method_17087(player, 0.0F, 0.0F, 0.0F, 0.0F, player.method_36455());
        String[] names = {"right arm", "left arm", "right leg", "left leg", "right sleeve", "left sleeve", "right pants", "left pants"};
        class_630[] parts = {model.field_3401, model.field_27433, model.field_3392, model.field_3397, model.field_3486,
            model.field_3484, model.field_3479, model.field_3482};
        StringBuilder pose = new StringBuilder("[render] " + PLAYER + " pose:");
        for (int part = 0; part < parts.length; part++) {
            pose.append(String.format(Locale.ROOT, " %s %.2f,%.2f,%.2f;", names[part], parts[part].field_3654,
                parts[part].field_3675, parts[part].field_3674));
        }
        out.println(pose.substring(0, pose.length() - 1));
        class_4597 consumers = new class_4597();
        new class_989().method_4199(new class_4587(), consumers, LIGHT, player, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, player.method_36455());
        new class_759().method_22976(1.0F, new class_4587(), consumers, player, LIGHT);
        consumers.drawn().forEach(drawn -> out.println("[render] " + drawn));
        printRenderers();
    }

    private void printRenderers() {
        renderers.forEach((type, renderer) -> out.println("[render] entity renderer "
            + class_7923.field_41177.method_10221(type) + ": " + renderer.getClass().getSimpleName()));
    }

    /** The held stack's tooltip, as the inventory shows it on hover: its name, then the item's lines. */
    private void tooltip() {
        class_1799 stack = client.field_1724.method_6047();
        if (stack.method_7960()) {
            return;
        }
        List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
        stack.method_7909().method_7851(stack, new class_1792.class_9635() { }, lines, new class_1836() { });
        lines.forEach(text -> out.println("[tooltip] " + text.getString()));
    }

    /**
     * The outside waypoint server sends the player the snapshot in the file with the file's revision: the payload's
     * bytes (revision, then the JSON) read as the client reads them.
     */
    private void syncWaypoints(String action, String name, String file) {
        if (!action.equals("sync")) {
            out.println("Unknown action: waypoints " + action);
            return;
        }
        class_3222 target = server().method_3760().method_14571().stream()
            .filter(player -> player.method_5477().getString().equals(name)).findFirst().orElse(null);
        if (target == null) {
            out.println("No player " + name);
            return;
        }
        String json;
        try {
            json = Files.readString(Path.of(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        long revision = JsonParser.parseString(json).getAsJsonObject().get("revision").getAsLong();
        class_9129 buffer = new class_9129();
        class_9135.field_48551.encode(buffer, revision);
        class_9135.method_56364(1048576).encode(buffer, json);
        ServerPlayNetworking.send(target, PayloadTypeRegistry.playS2C()
            .read(class_2960.method_60655("waypoints", "sync_waypoints"), buffer));
        target.field_13987.connection.flush();
        out.println("Sent waypoint snapshot revision " + revision + " to " + name);
    }

    /** Prints what came back since the last print. */
    private void print() {
        host.printOutput();
        List<class_8710> toServer = connection.sentToServer;
        for (; sentToServerPrinted < toServer.size(); sentToServerPrinted++) {
            out.println("[" + PLAYER + " -> server] " + payload(toServer.get(sentToServerPrinted)));
        }
        List<class_8710> toClient = connection.sentToClient;
        for (; sentToClientPrinted < toClient.size(); sentToClientPrinted++) {
            out.println("[server -> " + PLAYER + "] " + payload(toClient.get(sentToClientPrinted)));
        }
        chat.forEach(message -> out.println("[chat] " + message));
        chat.clear();
        if (client.field_1724 != null && client.field_1724.field_6266 != null) {
            out.println("[client] " + PLAYER + " swings the " + (client.field_1724.field_6266 == class_1268.field_5808 ? "main hand" : "offhand"));
            client.field_1724.field_6266 = null;
        }
        List<class_1113> playing = List.copyOf(client.method_1483().playing());
        sounds.stream().filter(sound -> !playing.contains(sound)).forEach(sound -> out.println("[client] sound stopped: " + sound));
        playing.stream().filter(sound -> !sounds.contains(sound)).forEach(sound -> out.println("[client] sound started: " + sound));
        sounds = playing;
    }

    private static String payload(class_8710 payload) {
        String text = payload.toString().replaceAll("\\s*\n\\s*", " ");
        return text.length() > PAYLOAD_TEXT ? text.substring(0, PAYLOAD_TEXT) + "..." : text;
    }
}
