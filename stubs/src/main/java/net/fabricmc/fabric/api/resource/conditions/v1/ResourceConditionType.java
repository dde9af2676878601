// Stand-in for Fabric API's ResourceConditionType: a condition's id and the codec that reads it from JSON.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.Objects;

import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;

public interface ResourceConditionType<T extends ResourceCondition> {
    /** The id written as {@code "condition"} in a {@code fabric:load_conditions} entry. */
    Identifier id();

    /** Reads the rest of the entry into a condition. */
    MapCodec<T> codec();

    static <T extends ResourceCondition> ResourceConditionType<T> create(Identifier id, MapCodec<T> codec) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(codec, "codec");
        record Type<T extends ResourceCondition>(Identifier id, MapCodec<T> codec) implements ResourceConditionType<T> {}
        return new Type<>(id, codec);
    }
}
