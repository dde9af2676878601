// Stand-in for Minecraft's net.minecraft.resources.RegistryOps: only its registry lookup view, handed to resource conditions.
package net.minecraft.resources;

public final class RegistryOps {
    private RegistryOps() {
    }

    /** Finds registries by key while data is being loaded. */
    public interface RegistryInfoLookup {
    }
}
