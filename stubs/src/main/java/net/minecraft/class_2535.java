// Stand-in for Minecraft's ClientConnection (class_2535): the loopback play connection between one server
// player and the one client, or no client. Payloads cross it written and read back by the codecs registered in
// PayloadTypeRegistry, and wait in a queue each way until flush() hands them to the other side's receivers
// (the server flushes at the start and the end of each tick). With no client, what the server sends goes
// nowhere and the client has no receivers.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class class_2535 {
    private final boolean withClient;
    private final Deque<class_8710> toServer = new ArrayDeque<>();
    private final Deque<class_8710> toClient = new ArrayDeque<>();
    /** Every payload the server sent over this connection, as the client reads it, in order. */
    public final List<class_8710> sentToClient = new ArrayList<>();
    /** Every payload the client sent over this connection, as the server reads it, in order. */
    public final List<class_8710> sentToServer = new ArrayList<>();
    class_3244 serverHandler;
    private class_634 clientHandler;

    public class_2535(boolean withClient) {
        this.withClient = withClient;
    }

    /** The server end is open: with a client, the client joins the player's world with its own player. */
    void open(class_3244 handler) {
        serverHandler = handler;
        if (withClient) {
            class_3222 player = handler.method_32311();
            clientHandler = new class_634(this);
            class_310 client = class_310.method_1551();
            client.field_1687 = new class_638(player.method_37908().method_27983());
            client.field_1724 = new class_746(client.field_1687, clientHandler, player.method_5477().getString());
            client.field_1724.method_5838(player.method_5628());
        }
    }

    /** The player changed worlds: the client, if any, gets the new world, with its player in it. */
    void changeWorld(class_3218 world) {
        class_310 client = class_310.method_1551();
        if (clientHandler != null && client.method_1562() == clientHandler) {
            client.field_1687 = new class_638(world.method_27983());
            client.field_1724.method_51502(client.field_1687);
        }
    }

    /**
     * The game's player sync, as the server's packets carry it each tick: the client's player takes the server
     * player's position, look, inventory (copies of the stacks, components included), game mode and health.
     */
    public void syncPlayer() {
        class_310 client = class_310.method_1551();
        if (clientHandler == null || client.method_1562() != clientHandler) {
            return;
        }
        class_3222 from = serverHandler.method_32311();
        class_746 to = client.field_1724;
        to.method_5808(from.method_23317(), from.method_23318(), from.method_23321(), from.method_36454(), from.method_36455());
        class_1661 source = from.method_31548();
        class_1661 target = to.method_31548();
        for (int slot = 0; slot < source.field_7547.size(); slot++) {
            target.field_7547.set(slot, source.field_7547.get(slot).method_7972());
        }
        for (int slot = 0; slot < source.field_7548.size(); slot++) {
            target.field_7548.set(slot, source.field_7548.get(slot).method_7972());
        }
        target.field_7544.set(0, source.field_7544.get(0).method_7972());
        target.field_7545 = source.field_7545;
        to.gameMode = from.gameMode;
        to.method_6033(from.method_6032());
    }

    /** The payload ids the client receives: none without a client. */
    Set<class_2960> clientReceivers() {
        return withClient ? ClientPlayNetworking.receiverIds() : Set.of();
    }

    void sendToClient(class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playS2C().transfer(payload, new class_9129());
        sentToClient.add(copy);
        if (withClient) {
            toClient.add(copy);
        }
    }

    void sendToServer(class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playC2S().transfer(payload, new class_9129());
        sentToServer.add(copy);
        toServer.add(copy);
    }

    /** Hands every waiting payload to its receivers, each way, until none is left (replies included). */
    public void flush() {
        while (!toServer.isEmpty() || !toClient.isEmpty()) {
            while (!toServer.isEmpty()) {
                ServerPlayNetworking.receive(serverHandler.method_32311(), toServer.poll());
            }
            while (!toClient.isEmpty()) {
                ClientPlayNetworking.receive(toClient.poll());
            }
        }
    }

    /** The connection ends; the client, if any, leaves its world. */
    void close() {
        toServer.clear();
        toClient.clear();
        class_310 client = class_310.method_1551();
        if (clientHandler != null && client.method_1562() == clientHandler) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(clientHandler, client);
            client.field_1724 = null;
            client.field_1687 = null;
        }
    }
}
