package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.SharedTemplatePayloads;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Client-side shared-template state: per-species lists, the server's enabled flag, decoded pixels
 * and registered {@link Identifier}s of the icon textures.
 */
public final class SharedTemplateCache {
    private static final Map<String, List<SharedTemplatePayloads.Summary>> LISTS = new HashMap<>();
    private static final Map<String, Boolean> ENABLED = new HashMap<>();
    private static final Map<UUID, int[]> PIXELS = new HashMap<>();
    private static final Map<UUID, Integer> HASHES = new HashMap<>();
    private static final Map<UUID, Identifier> ICONS = new HashMap<>();
    private static final Map<UUID, String> SPECIES = new HashMap<>();
    private static final Set<UUID> PENDING = new HashSet<>();

    private SharedTemplateCache() {
    }

    public static List<SharedTemplatePayloads.Summary> summaries(String species) {
        return LISTS.getOrDefault(species, List.of());
    }

    /** {@code false} until a list reply for this species has arrived. */
    public static boolean enabled(String species) {
        return ENABLED.getOrDefault(species, false);
    }

    /** {@code true} once the server's enabled flag has arrived for this species. */
    public static boolean known(String species) {
        return ENABLED.containsKey(species);
    }

    /** A no-op when the server can't receive the request. */
    public static void requestList(String species) {
        if (ClientPlayNetworking.canSend(SharedTemplatePayloads.ListRequest.TYPE)) {
            ClientPlayNetworking.send(new SharedTemplatePayloads.ListRequest(species));
        }
    }

    public static int[] pixels(UUID id) {
        return PIXELS.get(id);
    }

    public static Identifier icon(UUID id) {
        return ICONS.get(id);
    }

    /**
     * Ensure {@code entry}'s pixels are present and fresh. Returns {@code true} if they are
     * ready now; otherwise fires a fetch (deduped via {@link #PENDING}) and returns {@code false}.
     */
    public static boolean ensurePixels(SharedTemplatePayloads.Summary entry) {
        Integer cachedHash = HASHES.get(entry.id());
        // Fresh only if the stored hash matches the listed hash and pixels exist for this id.
        if (cachedHash != null && cachedHash == entry.hash() && PIXELS.containsKey(entry.id())) {
            return true;
        }
        // PENDING is cleared only by onData or clear(), so a reply that never arrives blocks
        // refetching until clear().
        if (PENDING.add(entry.id())) {
            ClientPlayNetworking.send(new SharedTemplatePayloads.Fetch(entry.id()));
        }
        return false;
    }

    public static void onList(SharedTemplatePayloads.ListReply reply) {
        LISTS.put(reply.species(), reply.entries());
        ENABLED.put(reply.species(), reply.enabled());
        // Drop caches whose hash changed (or which are no longer listed) so they refetch.
        Set<UUID> live = new HashSet<>();
        for (SharedTemplatePayloads.Summary summary : reply.entries()) {
            live.add(summary.id());
            SPECIES.put(summary.id(), reply.species());
            Integer cachedHash = HASHES.get(summary.id());
            // Only a changed hash drops the entry; an id with no cached hash is left alone.
            if (cachedHash != null && cachedHash != summary.hash()) {
                drop(summary.id());
            }
        }
        // Iterates over a copy because entries are removed from SPECIES inside the loop.
        for (UUID id : new HashSet<>(SPECIES.keySet())) {
            // Only entries of the replied species are pruned; other species' caches survive.
            if (reply.species().equals(SPECIES.get(id)) && !live.contains(id)) {
                drop(id);
                SPECIES.remove(id);
            }
        }
    }

    public static void onData(SharedTemplatePayloads.Data data) {
        PENDING.remove(data.id());
        // Data for an id that no list reply has mentioned has no species and is ignored.
        String speciesId = SPECIES.get(data.id());
        PetSpecies species = speciesId == null ? null : PetSpecies.byName(speciesId);
        int[] pixels = data.paint().pixels();
        // Ignore data for an unknown species or with a mismatched pixel count.
        if (species == null || pixels.length != species.pixelCount()) {
            return;
        }
        // Releases any older icon before the new texture is registered under the same id.
        drop(data.id());
        PIXELS.put(data.id(), pixels);
        HASHES.put(data.id(), data.hash());

        // Icon: painted pixels over the species' base texture.
        Identifier icon = KittyMod.id("shared_template/" + data.id());
        DynamicTexture texture = new DynamicTexture("kittymod shared template", species.texWidth, species.texHeight, true);
        NativeImage image = texture.getPixels();
        int[] base = PetPaintTextures.baseArgb(species);
        for (int y = 0; y < species.texHeight; y++) {
            for (int x = 0; x < species.texWidth; x++) {
                int i = y * species.texWidth + x;
                // A pixel value of 0 means unpainted and shows the base texture instead.
                image.setPixel(x, y, pixels[i] != 0 ? pixels[i] : base[i]);
            }
        }
        Minecraft.getInstance().getTextureManager().register(icon, texture);
        texture.upload();
        ICONS.put(data.id(), icon);
    }

    public static void clear() {
        // Iterating ICONS keys only; pixels and hashes without an icon are left in place.
        for (UUID id : new HashSet<>(ICONS.keySet())) {
            drop(id);
        }
        LISTS.clear();
        ENABLED.clear();
        SPECIES.clear();
        PENDING.clear();
    }

    private static void drop(UUID id) {
        PIXELS.remove(id);
        HASHES.remove(id);
        Identifier icon = ICONS.remove(id);
        if (icon != null) {
            Minecraft.getInstance().getTextureManager().release(icon);
        }
    }
}
