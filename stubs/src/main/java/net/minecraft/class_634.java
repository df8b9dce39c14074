// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client end of the play connection (see
// class_2535).
package net.minecraft;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class class_634 {
    private final class_2535 connection;

    public class_634(class_2535 connection) {
        this.connection = connection;
    }

    /** The server's player at the other end; the server runs in this process, so the use packets reach it directly. */
    class_3222 serverPlayer() {
        return connection.serverHandler.method_32311();
    }

    public PacketSender toServer() {
        return connection::sendToServer;
    }

    /** The payload ids the server has receivers for. */
    public Set<class_2960> serverReceivers() {
        return ServerPlayNetworking.receiverIds();
    }
}
