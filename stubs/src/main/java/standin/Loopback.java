// Part of the stand-in host: carries play payloads between the client and the integrated server.
package standin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each payload is encoded with the codec registered for its direction into a fresh
 * {@link RegistryFriendlyByteBuf}, decoded again (every byte must be read, as the game requires)
 * and handed to the receiver at once, on the calling thread. Server-to-client payloads for a
 * player other than the client's own go to that player's inbox in {@link Singleplayer}.
 */
public final class Loopback {
    private static final Logger LOGGER = LoggerFactory.getLogger("stand-in network");

    private Loopback() {}

    private record ServerContext(ServerPlayer player) implements ServerPlayNetworking.Context {}

    private record ClientContext() implements ClientPlayNetworking.Context {}

    /** A payload from the client (or from the player {@link Singleplayer#actAs} names) to the server. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toServer(CustomPacketPayload payload) {
        ServerPlayer sender = Singleplayer.sender();
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + ": the client is not connected");
        }
        CustomPacketPayload received = roundTrip(PayloadTypeRegistry.serverboundPlay(), payload, sender.getServer().registryAccess());
        ServerPlayNetworking.PlayPayloadHandler handler = ServerPlayNetworking.receiver(received.type().id());
        if (handler == null) {
            LOGGER.warn("No server receiver for {}; dropped", received.type().id());
            return;
        }
        handler.receive(received, new ServerContext(sender));
    }

    /** A payload from the server to one player's client. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = roundTrip(PayloadTypeRegistry.clientboundPlay(), payload, player.getServer().registryAccess());
        // Only the client's own player reaches ClientPlayNetworking. Payloads for any other player
        // wait in its inbox, where the game would send them over that player's own connection.
        if (player != Singleplayer.clientServerPlayer()) {
            Singleplayer.deliverToInbox(player, received);
            return;
        }
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.receiver(received.type().id());
        if (handler == null) {
            LOGGER.warn("No client receiver for {}; dropped", received.type().id());
            return;
        }
        Singleplayer.clientReceivedPayload(received);
        handler.receive(received, new ClientContext());
    }

    /** Whether the client is connected and the server has a receiver for this payload type. */
    public static boolean canSendToServer(Identifier id) {
        return Singleplayer.sender() != null && ServerPlayNetworking.receiver(id) != null;
    }

    /** Encodes and decodes a payload through the codec registered for it in one direction. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static CustomPacketPayload roundTrip(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
            CustomPacketPayload payload, RegistryAccess registries) {
        Identifier id = payload.type().id();
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> entry = registry.codecFor(id);
        if (entry == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered for " + registry);
        }
        StreamCodec codec = entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registries);
        try {
            codec.encode(buf, payload);
            CustomPacketPayload decoded = (CustomPacketPayload) codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }
}
