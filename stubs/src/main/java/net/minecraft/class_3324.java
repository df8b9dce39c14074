// Stand-in for Minecraft's PlayerManager (class_3324): the server's online players; players join over a
// loopback connection (with or without the client), leave, and respawn after dying.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** The online players, in join order. */
    public List<class_3222> method_14571() {
        return players;
    }

    /** A new player of that name joins the overworld; with a client, the client's player joins too. */
    public class_3222 join(String name, boolean withClient) {
        class_3222 player = new class_3222(server, server.method_30002(), name);
        method_14570(new class_2535(withClient), player);
        return player;
    }

    /** The player is in: its connection opens, it enters its world, JOIN fires, and what JOIN sent arrives. */
    public void method_14570(class_2535 connection, class_3222 player) {
        class_3244 handler = new class_3244(connection, player);
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler.toClient(), server);
        connection.flush();
    }

    /** The player leaves: DISCONNECT fires, it leaves its world, and its connection closes. */
    public void method_14611(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        players.remove(player);
        player.method_31472();
        player.field_13987.connection.close();
    }

    /**
     * A new player object takes the old one's place in the overworld with its name, UUID, network id, game mode
     * and connection; AFTER_RESPAWN fires. Its inventory is not kept (nothing drops: there are no item entities).
     */
    public class_3222 method_14556(class_3222 player, boolean alive) {
        class_3222 respawned = new class_3222(server, server.method_30002(), player.method_5477().getString());
        respawned.method_5826(player.method_5667());
        respawned.method_5838(player.method_5628());
        respawned.gameMode = player.gameMode;
        respawned.field_13987 = player.field_13987;
        respawned.field_13987.field_14140 = respawned;
        players.set(players.indexOf(player), respawned);
        player.method_31472();
        respawned.method_51469().method_8649(respawned);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, alive);
        return respawned;
    }
}
