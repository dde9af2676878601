/*
 * Carries one entity id from server to client so the client can open the paint editor for that
 * pet; the id is the network entity id, sent as a VarInt, not a UUID.
 */
package com.dalletra.kittymod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server -> client: open the {@link com.dalletra.kittymod.client.PaintScreen} for a specific tamed pet.
 */
public record OpenPaintScreenPayload(int entityId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenPaintScreenPayload> TYPE =
            new CustomPacketPayload.Type<>(KittyMod.id("open_paint_screen"));

    /**
     * A single-field codec that writes entityId as a VarInt and rebuilds the record through its
     * canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenPaintScreenPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, OpenPaintScreenPayload::entityId,
                    OpenPaintScreenPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
