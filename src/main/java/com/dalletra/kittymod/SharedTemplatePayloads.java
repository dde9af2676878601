/*
 * Defines the wire records for the shared template library: four client requests (list by species,
 * fetch by id, share, delete) and three server replies (listing, pixels, result). Each payload
 * pairs a Type, whose id names it on the channel, with a composite StreamCodec whose field order
 * is its byte order. Summary is not a payload itself; ListReply carries it as list elements. Pixel
 * data in Share and Data goes through PetPaintData's codec, so it is limited to the two supported
 * sizes.
 */
package com.dalletra.kittymod;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Network protocol of the server-side shared template library. Entries are
 * addressed by UUID; a name is only display data.
 */
public final class SharedTemplatePayloads {
    /**
     * Only a holder for the nested records and is never instantiated.
     */
    private SharedTemplatePayloads() {
    }

    /** Metadata of one template (listing). */
    public record Summary(UUID id, String name, String ownerName, UUID owner, int hash) {
        /**
         * Fields go out in component order; hash is a plain 4-byte int, built on the server from
         * the pixel array's Arrays.hashCode.
         */
        public static final StreamCodec<FriendlyByteBuf, Summary> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Summary::id,
                ByteBufCodecs.STRING_UTF8, Summary::name,
                ByteBufCodecs.STRING_UTF8, Summary::ownerName,
                UUIDUtil.STREAM_CODEC, Summary::owner,
                ByteBufCodecs.INT, Summary::hash,
                Summary::new);
    }

    // ------------------------------------------------------------------
    // Client -> Server
    // ------------------------------------------------------------------

    /** Request the library listing for a species. */
    public record ListRequest(String species) implements CustomPacketPayload {
        /**
         * Request ids differ from the reply ids, for example shared_list_request against
         * shared_list, so the two directions never share a payload id.
         */
        public static final CustomPacketPayload.Type<ListRequest> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_list_request"));

        /**
         * Only the species string travels; the server-side listing keeps entries whose species
         * matches it exactly, case included.
         */
        public static final StreamCodec<FriendlyByteBuf, ListRequest> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ListRequest::species, ListRequest::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Request the pixels of a template. */
    public record Fetch(UUID id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Fetch> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_fetch"));

        /**
         * UUIDUtil's codec writes the id as two longs, 16 bytes in all.
         */
        public static final StreamCodec<FriendlyByteBuf, Fetch> STREAM_CODEC =
                StreamCodec.composite(UUIDUtil.STREAM_CODEC, Fetch::id, Fetch::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Add the given paint to the library under the given name. */
    public record Share(String species, String name, PetPaintData paint) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Share> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_share"));

        /**
         * Species and name come before the pixels; the server cleans the raw name with
         * SharedTemplates.sanitize and requires the pixel count to match the species.
         */
        public static final StreamCodec<FriendlyByteBuf, Share> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Share::species, ByteBufCodecs.STRING_UTF8,
                        Share::name, PetPaintData.STREAM_CODEC, Share::paint, Share::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Remove a template. */
    public record Delete(UUID id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Delete> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_delete"));

        /**
         * Same shape as Fetch: only the template id, with ownership checked against the sender on
         * the server.
         */
        public static final StreamCodec<FriendlyByteBuf, Delete> STREAM_CODEC =
                StreamCodec.composite(UUIDUtil.STREAM_CODEC, Delete::id, Delete::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Server -> Client
    // ------------------------------------------------------------------

    /** Library listing. {@code enabled=false} means that the server has the feature switched off. */
    public record ListReply(String species, boolean enabled, List<Summary> entries) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ListReply> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_list"));

        /**
         * ByteBufCodecs.list() prefixes the entries with their count and then writes each Summary
         * in turn; an empty list still sends the species and the enabled flag.
         */
        public static final StreamCodec<FriendlyByteBuf, ListReply> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ListReply::species,
                        ByteBufCodecs.BOOL, ListReply::enabled,
                        Summary.STREAM_CODEC.apply(ByteBufCodecs.list()), ListReply::entries,
                        ListReply::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Pixels (and hash) of a template for the given ID. */
    public record Data(UUID id, int hash, PetPaintData paint) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Data> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_data"));

        /**
         * The hash repeats the one in the listing's Summary for the same id.
         */
        public static final StreamCodec<FriendlyByteBuf, Data> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Data::id,
                ByteBufCodecs.INT, Data::hash,
                PetPaintData.STREAM_CODEC, Data::paint,
                Data::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Result of an operation: a translation key, its argument and a success flag. */
    public record Result(String key, String argument, boolean ok) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Result> TYPE =
                new CustomPacketPayload.Type<>(KittyMod.id("shared_result"));

        /**
         * key is a translation key such as the msg.kittymod.shared_* strings returned by
         * SharedTemplates, and argument is a single string placed into it.
         */
        public static final StreamCodec<FriendlyByteBuf, Result> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Result::key,
                ByteBufCodecs.STRING_UTF8, Result::argument,
                ByteBufCodecs.BOOL, Result::ok,
                Result::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
