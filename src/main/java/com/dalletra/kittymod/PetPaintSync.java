package com.dalletra.kittymod;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class PetPaintSync {
    /** Sentinel for "no paint" in the Base64 mirror. */
    public static final String NONE = "";

    /**
     * Bounds the cache at 256 strings; access order plus removeEldestEntry evicts the least
     * recently used.
     */
    private static final int DECODE_CACHE_SIZE = 256;

    /** LRU cache of decoded paint; access is guarded by synchronizing on the map. */
    private static final Map<String, PetPaintData> DECODE_CACHE =
            new LinkedHashMap<String, PetPaintData>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, PetPaintData> eldest) {
                    return size() > DECODE_CACHE_SIZE;
                }
            };

    private PetPaintSync() {
    }

    public static String encode(PetPaintData data) {
        int[] pixels = data.pixels();
        // Each int becomes four big-endian bytes; 2048 pixels give 8192 bytes and 10924 Base64
        // characters.
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * Integer.BYTES);
        buffer.asIntBuffer().put(pixels);
        return Base64.getEncoder().encodeToString(buffer.array());
    }

    public static PetPaintData decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        // The lock is not held during decoding, so two threads may decode the same string; the
        // later put just replaces an equal value.
        synchronized (DECODE_CACHE) {
            PetPaintData cached = DECODE_CACHE.get(encoded);
            if (cached != null) {
                return cached;
            }
        }
        PetPaintData decoded;
        try {
            byte[] bytes = Base64.getDecoder().decode(encoded);
            // Malformed Base64 throws IllegalArgumentException, and a byte count that is not a
            // valid pixel count also yields null instead of an exception.
            if (bytes.length % Integer.BYTES != 0 || !PetPaintData.validSize(bytes.length / Integer.BYTES)) {
                return null;
            }
            int[] pixels = new int[bytes.length / Integer.BYTES];
            ByteBuffer.wrap(bytes).asIntBuffer().get(pixels);
            decoded = new PetPaintData(pixels);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        synchronized (DECODE_CACHE) {
            DECODE_CACHE.put(encoded, decoded);
        }
        return decoded;
    }

    /**
     * Set the pet's paint attachment and, where present, its synced mirror.
     */
    public static void set(LivingEntity pet, PetPaintData data) {
        pet.setAttached(KittyModAttachments.PET_PAINT, data);
        if (pet instanceof PaintSynced synced) {
            // The mirror is written after the attachment so both describe the same paint.
            synced.kittymod$setPaintString(encode(data));
        }
    }

    /**
     * Read the pet's paint: the attached object if present, otherwise decoded
     * from the synced mirror.
     */
    public static PetPaintData get(Entity pet) {
        // The attachment wins; the mirror is only a fallback, for example on clients where only
        // the synced string is present.
        PetPaintData attached = pet.getAttached(KittyModAttachments.PET_PAINT);
        if (attached != null) {
            return attached;
        }
        return pet instanceof PaintSynced synced ? decode(synced.kittymod$paintString()) : null;
    }

    /**
     * Hook when an entity loads on the server: copy the attached paint into
     * the mirror; for a player carrying shoulder entities, refresh the
     * shoulder paint.
     */
    public static void onServerEntityLoad(Entity entity) {
        // Only the mirror is refreshed from the attachment; absence of an attachment leaves an
        // existing mirror untouched.
        if (entity instanceof PaintSynced synced) {
            PetPaintData attached = entity.getAttached(KittyModAttachments.PET_PAINT);
            if (attached != null) {
                synced.kittymod$setPaintString(encode(attached));
            }
        } else if (entity instanceof ServerPlayer player
                && (!player.getShoulderEntityLeft().isEmpty() || !player.getShoulderEntityRight().isEmpty())) {
            ShoulderPaintHelper.refresh(player);
        }
    }
}
