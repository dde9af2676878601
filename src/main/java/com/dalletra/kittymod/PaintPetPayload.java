/*
 * Carries a paint edit from client to server: the pet's network entity id, its UUID and the pixel
 * data, encoded in that fixed order by the composite codec.
 */
package com.dalletra.kittymod;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client -> server: paint to apply to the pet.
 */
public record PaintPetPayload(int entityId, UUID petUuid, PetPaintData paint) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PaintPetPayload> TYPE =
            new CustomPacketPayload.Type<>(KittyMod.id("paint_cat"));

    /**
     * FriendlyByteBuf writes the UUID as two raw longs, so it always takes 16 bytes.
     */
    private static final StreamCodec<FriendlyByteBuf, UUID> UUID_CODEC = StreamCodec.of(
            (buf, uuid) -> buf.writeUUID(uuid),
            FriendlyByteBuf::readUUID);

    /**
     * Paint is decoded through PetPaintData's codec, so a payload whose pixel count is neither
     * 2048 nor 1024 fails to decode and never reaches a handler.
     */
    public static final StreamCodec<FriendlyByteBuf, PaintPetPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PaintPetPayload::entityId,
                    UUID_CODEC, PaintPetPayload::petUuid,
                    PetPaintData.STREAM_CODEC, PaintPetPayload::paint,
                    PaintPetPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
