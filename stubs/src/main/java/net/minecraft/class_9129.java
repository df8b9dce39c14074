// Stand-in for Minecraft's RegistryByteBuf (class_9129): a plain growable byte buffer that is written at
// the end and read from the front.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike Minecraft's RegistryByteBuf, which wraps a Netty buffer and holds registry access, this
 * owns a byte array and no registries.
 */
public class class_9129 {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_9129 writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readerIndex++];
    }

    public class_9129 writeBytes(byte[] source) {
        for (byte b : source) {
            writeByte(b);
        }
        return this;
    }

    /**
     * Bytes read before the buffer runs short stay consumed, whereas Netty checks the length first
     * and reads none.
     */
    public class_9129 readBytes(byte[] target) {
        for (int i = 0; i < target.length; i++) {
            target[i] = readByte();
        }
        return this;
    }

    public class_9129 writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    /** Writes 7 bits a byte, low bits first, the high bit marking that more follow. */
    public class_9129 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }
}
