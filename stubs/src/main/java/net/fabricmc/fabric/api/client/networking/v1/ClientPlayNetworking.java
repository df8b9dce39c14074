// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers by payload id, and sending
// to the server over the client player's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /** False, and nothing changes, when the id already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True when the client is connected and the server has a receiver for the id. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        class_634 handler = class_310.method_1551().method_1562();
        return handler != null && handler.serverReceivers().contains(type.id());
    }

    /** The ids the client receives, as it tells the server on joining; a live view. */
    public static Set<class_2960> receiverIds() {
        return Collections.unmodifiableSet(RECEIVERS.keySet());
    }

    /** A payload arrived from the server: its receiver gets it; one with no receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, new Context(class_310.method_1551()));
        }
    }

    public static void send(class_8710 payload) {
        class_634 handler = class_310.method_1551().method_1562();
        if (handler == null) {
            throw new IllegalStateException("Cannot send payloads when not in game");
        }
        handler.toServer().sendPacket(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver gets with a payload: the client it arrived at. */
    public record Context(class_310 client) {
    }
}
