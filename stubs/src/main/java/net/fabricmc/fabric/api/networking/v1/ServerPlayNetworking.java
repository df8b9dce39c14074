// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers by payload id, and sending
// to a player's client over the player's connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /** False, and nothing changes, when the id already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True when the player is connected and the client has a receiver for the id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.field_13987 != null && player.field_13987.clientReceivers().contains(type.id());
    }

    /** The ids the server receives, as it tells a client on joining; a live view. */
    public static Set<class_2960> receiverIds() {
        return Collections.unmodifiableSet(RECEIVERS.keySet());
    }

    /** A payload arrived from the player's client: its receiver gets it; one with no receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, new Context(player));
        }
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.toClient().sendPacket(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver gets with a payload: the player that sent it. */
    public record Context(class_3222 player) {
    }
}
