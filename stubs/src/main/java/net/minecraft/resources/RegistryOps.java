// Stand-in for Minecraft's net.minecraft.resources.RegistryOps: only its registry lookup view, handed to resource conditions.
package net.minecraft.resources;

import java.util.Optional;

import net.minecraft.core.Registry;

public final class RegistryOps {
    private RegistryOps() {
    }

    /** Finds registries by key while data is being loaded. */
    @FunctionalInterface
    public interface RegistryInfoLookup {
        <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
