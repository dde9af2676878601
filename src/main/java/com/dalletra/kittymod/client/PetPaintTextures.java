package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.PetPaintData;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Dynamic textures for painted pets. Each pet gets its own texture: the species' blank
 * base skin overlaid with whatever has been painted so far.
 */
public final class PetPaintTextures {
    private static final Identifier PREVIEW_ID = KittyMod.id("pet_paint_preview");

    private record Entry(int hash, Identifier id, DynamicTexture texture) {
    }

    /**
     * Keyed by entity id; an entry stays until release is called for that id.
     */
    private static final Map<Integer, Entry> CACHE = new HashMap<>();
    /**
     * Base skins are read from resources once per species and reused for every write.
     */
    private static final Map<PetSpecies, int[]> BASE_CACHE = new HashMap<>();

    // Live paint-mode preview: a dedicated side-channel texture updated per stroke,
    // shown on the painted entity's body without touching the normal entity texture cache.
    private static int previewEntityId = -1;
    private static PetSpecies previewSpecies;
    private static DynamicTexture previewTexture;

    // Shoulder paints share a small LRU cache keyed by paint content.
    private static final int SHOULDER_CACHE_LIMIT = 8;

    private PetPaintTextures() {
    }

    public static Identifier get(int entityId, PetPaintData data, PetSpecies species) {
        // The content hash decides whether to re-upload; equal hashes for different paint would
        // leave a stale texture.
        int hash = Arrays.hashCode(data.pixels());
        Entry entry = CACHE.get(entityId);
        if (entry == null) {
            Identifier id = KittyMod.id("pet_paint/" + entityId);
            // The texture takes the species' size the first time only; later calls reuse it at
            // that size.
            DynamicTexture texture = new DynamicTexture("kittymod pet paint " + entityId, species.texWidth, species.texHeight, true);
            write(texture, species, data.pixels());
            Minecraft.getInstance().getTextureManager().register(id, texture);
            entry = new Entry(hash, id, texture);
            CACHE.put(entityId, entry);
        } else if (entry.hash != hash) {
            write(entry.texture, species, data.pixels());
            entry = new Entry(hash, entry.id, entry.texture);
            CACHE.put(entityId, entry);
        }
        return entry.id;
    }

    public static void release(int entityId) {
        Entry entry = CACHE.remove(entityId);
        if (entry != null) {
            Minecraft.getInstance().getTextureManager().release(entry.id);
        }
    }

    /**
     * Textures for shoulder mount paints, cached by content so identical paints share
     * one texture. Always the parrot layout.
     */
    private static final LinkedHashMap<Integer, Entry> SHOULDER_CACHE =
        new LinkedHashMap<>(SHOULDER_CACHE_LIMIT, 0.75F, true);

    public static Identifier shoulderTexture(int[] paintPixels) {
        int hash = Arrays.hashCode(paintPixels);
        Entry entry = SHOULDER_CACHE.get(hash);
        if (entry == null) {
            // Named by content hash, so identical paints share one registered texture.
            Identifier id = KittyMod.id("shoulder_paint/" + Integer.toHexString(hash));
            DynamicTexture texture = new DynamicTexture(
                "kittymod shoulder paint " + hash, PetSpecies.PARROT.texWidth, PetSpecies.PARROT.texHeight, true);
            write(texture, PetSpecies.PARROT, paintPixels);
            Minecraft.getInstance().getTextureManager().register(id, texture);
            entry = new Entry(hash, id, texture);
            SHOULDER_CACHE.put(hash, entry);
            // Releases the oldest textures until at most 8 remain; a new entry is never the one
            // released.
            while (SHOULDER_CACHE.size() > SHOULDER_CACHE_LIMIT) {
                var eldest = SHOULDER_CACHE.entrySet().iterator().next();
                Minecraft.getInstance().getTextureManager().release(eldest.getValue().id());
                SHOULDER_CACHE.remove(eldest.getKey());
            }
        }
        return entry.id();
    }

    /**
     * The preview texture's id while paint mode previews this entity, else null.
     */
    public static Identifier previewOverride(int entityId) {
        return entityId == previewEntityId ? PREVIEW_ID : null;
    }

    /**
     * Starts a live preview for one pet: its base skin plus the painted overlay.
     */
    public static void beginPreview(int entityId, PetSpecies species, int[] paintPixels) {
        // The texture size depends on the species, so a species change rebuilds it.
        if (previewTexture != null && previewSpecies != species) {
            endPreview();
        }
        if (previewTexture == null) {
            previewTexture = new DynamicTexture("kittymod pet paint preview", species.texWidth, species.texHeight, true);
            Minecraft.getInstance().getTextureManager().register(PREVIEW_ID, previewTexture);
        }
        previewEntityId = entityId;
        previewSpecies = species;
        updatePreview(paintPixels);
    }

    /**
     * Re-uploads the preview with the given paint, so it tracks painting in real time.
     */
    public static void updatePreview(int[] paintPixels) {
        if (previewTexture != null) {
            // previewSpecies is set whenever previewTexture is, so both stay in step.
            write(previewTexture, previewSpecies, paintPixels);
        }
    }

    public static void endPreview() {
        // Cleared even with no texture, so previewOverride stops matching straight away.
        previewEntityId = -1;
        if (previewTexture != null) {
            Minecraft.getInstance().getTextureManager().release(PREVIEW_ID);
            previewTexture = null;
            previewSpecies = null;
        }
    }

    private static void write(DynamicTexture texture, PetSpecies species, int[] paint) {
        NativeImage image = texture.getPixels();
        int[] base = baseArgb(species);
        for (int y = 0; y < species.texHeight; y++) {
            for (int x = 0; x < species.texWidth; x++) {
                int i = y * species.texWidth + x;
                // Zero means unpainted and shows the base skin; any other value, even fully
                // transparent with colour bits, overrides it.
                int argb = paint[i] != 0 ? paint[i] : base[i];
                image.setPixel(x, y, argb);
            }
        }
        // Uploads the whole image on every call, however little changed.
        texture.upload();
    }

    /**
     * Blank base skin as packed texel integers, cached per species.
     */
    public static int[] baseArgb(PetSpecies species) {
        // A failed load is cached as well, so a missing blank skin stays flat grey-white until
        // restart.
        return BASE_CACHE.computeIfAbsent(species, s -> {
            int[] pixels = new int[s.pixelCount()];
            try (InputStream stream = Minecraft.getInstance().getResourceManager().open(s.blankTexture);
                 NativeImage image = NativeImage.read(stream)) {
                for (int y = 0; y < s.texHeight; y++) {
                    for (int x = 0; x < s.texWidth; x++) {
                        pixels[y * s.texWidth + x] = image.getPixel(x, y);
                    }
                }
            } catch (Exception e) {
                KittyMod.LOGGER.error("Failed to load blank texture {}, using flat white", s.blankTexture, e);
                // Opaque light grey fill keeps the pet visible when its blank skin can't be read.
                Arrays.fill(pixels, 0xFFF0F0F0);
            }
            return pixels;
        });
    }
}
