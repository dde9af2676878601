// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec: a codec for the fields of one object.
package com.mojang.serialization;

import java.util.Map;

/** Works on a Map of String keys to plain values (see Codec). */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(Map<String, Object> fields);

    /** Always decodes to {@code value} and encodes no fields. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(Map<String, Object> fields) {
                return DataResult.success(value);
            }
        };
    }
}
