/*
 * Wraps a flat ARGB pixel array for a pet skin. The Codec for serialized data and the StreamCodec
 * for packets both accept only the two lengths validSize allows, 2048 or 1024 entries. normalized
 * makes painted pixels opaque and clears the fully transparent ones.
 */
package com.dalletra.kittymod;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Raw paint as sent over the network: ARGB pixels (0 = transparent) for the
 * 64x32 atlas or for the 32x32 layout.
 */
public record PetPaintData(int[] pixels) {
    public static final int SIZE_64X32 = 64 * 32;
    public static final int SIZE_32X32 = 32 * 32;

    public static boolean validSize(int length) {
        return length == SIZE_64X32 || length == SIZE_32X32;
    }

    public int width() {
        // Any length other than 1024 reports 64, so width is only meaningful for arrays that
        // passed validSize.
        return pixels.length == SIZE_32X32 ? 32 : 64;
    }

    public int height() {
        return 32;
    }

    public static final Codec<PetPaintData> CODEC = Codec.INT_STREAM.comapFlatMap(stream -> {
                int[] array = stream.toArray();
                return validSize(array.length)
                        ? DataResult.success(new PetPaintData(array))
                        : DataResult.error(() -> "Unsupported paint size: " + array.length);
            },
            data -> IntStream.of(data.pixels));

    public static final StreamCodec<FriendlyByteBuf, PetPaintData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> buf.writeVarIntArray(data.pixels),
            buf -> {
                // The bound of 2048 makes the buffer reject longer arrays; shorter lengths still
                // need the validSize check below, so a length of 1500 is read but then rejected.
                int[] array = buf.readVarIntArray(SIZE_64X32);
                if (!validSize(array.length)) {
                    throw new DecoderException(
                            "Unsupported paint size: " + array.length);
                }
                return new PetPaintData(array);
            });

    public boolean hasAnyPaint() {
        for (int pixel : pixels) {
            if (pixel != 0) {
                return true;
            }
        }
        return false;
    }

    /** Every painted pixel gets full alpha; fully transparent pixels become 0. */
    public PetPaintData normalized() {
        int[] out = new int[pixels.length];
        for (int i = 0; i < out.length; i++) {
            int argb = pixels[i];
            // Alpha is the top byte: 0x80FF0000 has alpha 0x80 and becomes 0xFFFF0000, while
            // 0x00123456 has alpha 0 and becomes 0.
            out[i] = (argb >>> 24) == 0 ? 0 : (argb | 0xFF000000);
        }
        return new PetPaintData(out);
    }

    /**
     * Record equality compares array components by reference, so equality and hashing are
     * redefined on the pixel contents.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PetPaintData other && Arrays.equals(pixels, other.pixels);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(pixels);
    }
}
