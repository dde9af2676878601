// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: converts values to and from plain Java data.
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Instead of DynamicOps the stand-in encodes to plain values (Number, Boolean, String, int[],
 * List, Map of String keys); net.minecraft.nbt.NbtOps turns those into tags and back.
 */
public interface Codec<A> {
    /** Encodes to an int[]; decodes an int[], an IntStream or a List of numbers. */
    Codec<IntStream> INT_STREAM = of(
            stream -> DataResult.success(stream.toArray()),
            value -> {
                if (value instanceof int[] ints) {
                    return DataResult.success(IntStream.of(ints.clone()));
                }
                if (value instanceof IntStream stream) {
                    return DataResult.success(stream);
                }
                if (value instanceof List<?> list && list.stream().allMatch(e -> e instanceof Number)) {
                    return DataResult.success(list.stream().mapToInt(e -> ((Number) e).intValue()));
                }
                return DataResult.error(() -> "Not an int stream: " + value);
            });

    DataResult<Object> encode(A value);

    DataResult<A> decode(Object value);

    static <A> Codec<A> of(Function<? super A, DataResult<Object>> encoder, Function<Object, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Object> encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> decode(Object value) {
                return decoder.apply(value);
            }
        };
    }

    /** Decoding may fail through {@code to}; encoding through {@code from} always succeeds. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<Object> encode(S value) {
                return self.encode(from.apply(value));
            }

            @Override
            public DataResult<S> decode(Object value) {
                return self.decode(value).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
        };
    }
}
