/*
 * A two-field client-to-server message: the pet's entity id as a VarInt, then a one-byte boolean
 * saying whether the editor session starts or ends.
 */
package com.dalletra.kittymod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client -> server: "editor opened" (active=true) or closed.
 * The server freezes the pet while a session is active.
 */
public record PaintSessionPayload(int entityId, boolean active) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PaintSessionPayload> TYPE =
            new CustomPacketPayload.Type<>(KittyMod.id("paint_session"));

    /**
     * The order of fields in the composite is the order on the wire, id first and then the flag,
     * so client and server builds must agree on it.
     */
    public static final StreamCodec<FriendlyByteBuf, PaintSessionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PaintSessionPayload::entityId,
                    ByteBufCodecs.BOOL, PaintSessionPayload::active,
                    PaintSessionPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
