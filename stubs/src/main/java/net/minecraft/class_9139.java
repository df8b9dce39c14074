// Stand-in for Minecraft's PacketCodec (class_9139): writes a value to a buffer and reads it back; the
// tuple forms encode a record's fields in order with one codec each.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Minecraft's PacketCodec also offers mapping and collection helpers, which this interface lacks.
 */
public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    @FunctionalInterface
    interface Function3<T1, T2, T3, R> {
        R apply(T1 first, T2 second, T3 third);
    }

    /** Writes nothing and always reads the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            public V decode(B buffer) {
                return value;
            }

            // Ignores the value it is given, whereas Minecraft's unit codec throws
            // IllegalStateException when asked to encode a value not equal to its own.
            public void encode(B buffer, V ignored) {
            }
        };
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            Function<T1, C> to) {
        return new class_9139<>() {
            public C decode(B buffer) {
                return to.apply(codec1.decode(buffer));
            }

            public void encode(B buffer, C value) {
                codec1.encode(buffer, from1.apply(value));
            }
        };
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
        return new class_9139<>() {
            public C decode(B buffer) {
                T1 first = codec1.decode(buffer);
                return to.apply(first, codec2.decode(buffer));
            }

            public void encode(B buffer, C value) {
                codec1.encode(buffer, from1.apply(value));
                codec2.encode(buffer, from2.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3,
            Function<C, T3> from3, Function3<T1, T2, T3, C> to) {
        return new class_9139<>() {
            public C decode(B buffer) {
                T1 first = codec1.decode(buffer);
                T2 second = codec2.decode(buffer);
                return to.apply(first, second, codec3.decode(buffer));
            }

            public void encode(B buffer, C value) {
                codec1.encode(buffer, from1.apply(value));
                codec2.encode(buffer, from2.apply(value));
                codec3.encode(buffer, from3.apply(value));
            }
        };
    }
}
