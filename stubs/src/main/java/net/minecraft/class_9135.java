// Stand-in for Minecraft's PacketCodecs (class_9135): the int, float, boolean, var-long and bounded
// string codecs the payloads use.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class class_9135 {
    public static final class_9139<class_9129, Boolean> field_48547 = of(buf -> buf.readByte() != 0, (buf, v) -> buf.writeByte(v ? 1 : 0));
    public static final class_9139<class_9129, Integer> field_48550 = of(class_9129::readInt, class_9129::writeInt);
    public static final class_9139<class_9129, Long> field_48551 = of(class_9129::method_10792, class_9129::method_10791);
    /**
     * Writes Float.floatToIntBits, which folds every NaN into one bit pattern, whereas Netty's
     * writeFloat keeps the raw bits.
     */
    public static final class_9139<class_9129, Float> field_48552 = of(buf -> Float.intBitsToFloat(buf.readInt()),
            (buf, v) -> buf.writeInt(Float.floatToIntBits(v)));

    private class_9135() {
    }

    /**
     * UTF-8 bytes after their var-int count. A string longer than maxLength characters fails with
     * IllegalArgumentException when written and IllegalStateException when read.
     */
    public static class_9139<class_9129, String> method_56364(int maxLength) {
        return of(buf -> {
            // Reads the count as a var-long and throws IllegalStateException, whereas Minecraft
            // reads a var-int and its checks here and when encoding throw Netty's DecoderException
            // and EncoderException.
            long size = buf.method_10792();
            if (size < 0 || size > (long) maxLength * 3 || size > buf.readableBytes()) {
                throw new IllegalStateException("String of " + size + " bytes exceeds " + maxLength + " characters or the buffer");
            }
            byte[] bytes = new byte[(int) size];
            buf.readBytes(bytes);
            String value = new String(bytes, StandardCharsets.UTF_8);
            if (value.length() > maxLength) {
                throw new IllegalStateException("String of " + value.length() + " characters exceeds " + maxLength);
            }
            return value;
        }, (buf, value) -> {
            if (value.length() > maxLength) {
                throw new IllegalArgumentException("String of " + value.length() + " characters exceeds " + maxLength);
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buf.method_10791(bytes.length);
            buf.writeBytes(bytes);
        });
    }

    private static <V> class_9139<class_9129, V> of(Function<class_9129, V> decoder, BiConsumer<class_9129, V> encoder) {
        return new class_9139<>() {
            public V decode(class_9129 buffer) {
                return decoder.apply(buffer);
            }

            public void encode(class_9129 buffer, V value) {
                encoder.accept(buffer, value);
            }
        };
    }
}
