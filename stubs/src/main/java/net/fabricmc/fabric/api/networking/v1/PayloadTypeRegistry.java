// Stand-in for Fabric API's PayloadTypeRegistry: the stream codec of each play payload, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import org.jspecify.annotations.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Payload types and their codecs for one direction; a payload must be registered here before it is sent. */
public interface PayloadTypeRegistry<B extends ByteBuf> {
    /** Registers a payload type with its codec; a type id may be registered once per direction. */
    <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec);

    /** The registered type and codec for an id, or null. */
    CustomPacketPayload.@Nullable TypeAndCodec<? super B, ? extends CustomPacketPayload> codecFor(Identifier id);

    /** Payloads sent by the client to the server. */
    static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return Impl.SERVERBOUND;
    }

    /** Payloads sent by the server to clients. */
    static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return Impl.CLIENTBOUND;
    }

    final class Impl<B extends ByteBuf> implements PayloadTypeRegistry<B> {
        static final Impl<RegistryFriendlyByteBuf> SERVERBOUND = new Impl<>("serverbound play");
        static final Impl<RegistryFriendlyByteBuf> CLIENTBOUND = new Impl<>("clientbound play");

        private final String name;
        private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ? extends CustomPacketPayload>> codecs =
                new ConcurrentHashMap<>();

        private Impl(String name) {
            this.name = name;
        }

        @Override
        public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
                CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
            Objects.requireNonNull(type, "type");
            Objects.requireNonNull(codec, "codec");
            CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
            if (codecs.putIfAbsent(type.id(), entry) != null) {
                throw new IllegalArgumentException("Payload " + type.id() + " is already registered for " + name);
            }
            return entry;
        }

        @Override
        public CustomPacketPayload.@Nullable TypeAndCodec<? super B, ? extends CustomPacketPayload> codecFor(Identifier id) {
            return codecs.get(id);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
