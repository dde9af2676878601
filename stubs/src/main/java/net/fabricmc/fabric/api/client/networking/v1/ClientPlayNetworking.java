// Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import standin.Loopback;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    /**
     * Registers the receiver of a clientbound payload type. Returns false if that type already
     * has a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.clientboundPlay().codecFor(type.id()) == null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is not registered as clientbound play");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The receiver of a payload type, or null (the host delivers payloads through it). */
    public static @Nullable PlayPayloadHandler<?> receiver(Identifier id) {
        return RECEIVERS.get(id);
    }

    /** Whether the client is connected and the server receives this payload type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Loopback.canSendToServer(type.id());
    }

    /** Sends a payload to the server. */
    public static void send(CustomPacketPayload payload) {
        Loopback.toServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public interface Context {
    }
}
