// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload id, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        codecs.put(id.id(), codec);
    }

    /**
     * What the other end of a connection gets: the payload written to a buffer by its registered codec and read
     * back. A payload whose type has no codec cannot be sent.
     */
    @SuppressWarnings("unchecked")
    public class_8710 transfer(class_8710 payload, B buffer) {
        class_9139<? super B, class_8710> codec = (class_9139<? super B, class_8710>) codecs.get(payload.method_56479().id());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479().id());
        }
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    /** A payload of that id read from the buffer by its registered codec, as bytes from an outside server arrive. */
    public class_8710 read(class_2960 id, B buffer) {
        class_9139<? super B, ? extends class_8710> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + id);
        }
        return codec.decode(buffer);
    }
}
