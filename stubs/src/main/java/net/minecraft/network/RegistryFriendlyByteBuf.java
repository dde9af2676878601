// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: the buffer type of play payloads.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
        this(RegistryAccess.EMPTY);
    }

    /**
     * Ignored here; the game keeps this registry access.
     */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
    }
}
