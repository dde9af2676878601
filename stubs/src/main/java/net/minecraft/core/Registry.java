// Stand-in for Minecraft's net.minecraft.core.Registry: read access to the entries of one registry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    /** The value registered under {@code id}, or null. */
    T getValue(Identifier id);

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // Only MappedRegistry is writable here; the game accepts any WritableRegistry.
        if (!(registry instanceof MappedRegistry<V> mapped)) {
            throw new UnsupportedOperationException("Registry " + registry.key() + " is not writable");
        }
        mapped.register(key, value);
        return value;
    }
}
