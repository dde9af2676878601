// Stand-in for Fabric API's ServerPlayNetworking: server-side payload receivers and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import standin.Loopback;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /**
     * Registers the receiver of a serverbound payload type. Returns false if that type already
     * has a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().codecFor(type.id()) == null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is not registered as serverbound play");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The receiver of a payload type, or null (the host delivers payloads through it). */
    public static @Nullable PlayPayloadHandler<?> receiver(Identifier id) {
        return RECEIVERS.get(id);
    }

    /** Sends a payload to a player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Loopback.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Where a payload came from. */
    public interface Context {
        ServerPlayer player();
    }
}
