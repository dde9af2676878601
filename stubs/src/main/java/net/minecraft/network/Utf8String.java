// Stand-in for Minecraft's net.minecraft.network.Utf8String: a string as a varint byte count followed by UTF-8 bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/** {@code maxLength} counts UTF-16 chars; the byte count may be up to three times that. */
public final class Utf8String {
    private Utf8String() {
    }

    public static void write(ByteBuf buf, CharSequence text, int maxLength) {
        if (text.length() > maxLength) {
            throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxBytes(maxLength)) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes(maxLength) + ")");
        }
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int byteCount = VarInt.read(buf);
        if (byteCount > maxBytes(maxLength)) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + byteCount + " > " + maxBytes(maxLength) + ")");
        }
        if (byteCount < 0) {
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (byteCount > buf.readableBytes()) {
            throw new DecoderException("Not enough bytes in buffer, expected " + byteCount + ", but got " + buf.readableBytes());
        }
        byte[] bytes = new byte[byteCount];
        buf.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    private static long maxBytes(int maxLength) {
        return maxLength * 3L;
    }
}
