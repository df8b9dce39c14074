// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the server end of one player's play
// connection (see class_2535).
package net.minecraft;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_3244 {
    /** The player; a respawned player takes the old one's place. */
    public class_3222 field_14140;
    public final class_2535 connection;

    public class_3244(class_2535 connection, class_3222 player) {
        this.connection = connection;
        this.field_14140 = player;
        player.field_13987 = this;
        connection.open(this);
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    public PacketSender toClient() {
        return connection::sendToClient;
    }

    /** The payload ids the client has receivers for. */
    public Set<class_2960> clientReceivers() {
        return connection.clientReceivers();
    }
}
