/*
 * Keeps the shared template library as an insertion-ordered map from template id to Entry, filled
 * by load from the world's template folder and emptied by unload. share checks config, species,
 * size, cooldown and quota; delete checks existence and ownership. Both change the NBT file first
 * and update the map only after the disk step succeeds. A per-player timestamp map enforces the
 * share cooldown and lives only in memory, cleared by load and unload. A null dir marks the
 * library as not loaded, and share refuses to run then.
 */
package com.dalletra.kittymod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server-side shared template library: players upload templates of the exact
 * size for a species, which other players can then list and download.
 *
 * The library lives per world as one NBT file per template under
 * {@code <world>/kittymod/templates/} and the in-memory index is loaded /
 * unloaded with the server. The uploader name is stored as a plain string.
 */
public final class SharedTemplates {
    /** Maximum length of a template name. */
    public static final int NAME_LIMIT = 32;

    /** Rate limiter: minimum delay between two shares of the same player. */
    private static final long SHARE_COOLDOWN_MS = 2000;

    /** Defensive read cap for a library file. */
    private static final long MAX_FILE_BYTES = 256 * 1024;

    /**
     * hash is recomputed from the pixel contents on each call rather than stored.
     */
    public record Entry(UUID id, String species, String name,
                        UUID owner, String ownerName, long created, int[] pixels) {
        public int hash() {
            return Arrays.hashCode(pixels);
        }

        public SharedTemplatePayloads.Summary summary() {
            return new SharedTemplatePayloads.Summary(id, name, ownerName, owner, hash());
        }
    }

    /**
     * LinkedHashMap keeps load order, which is sorted file names, and appends new ids; putting an
     * existing id keeps its place, so listings come back in a stable order.
     */
    private static final Map<UUID, Entry> ENTRIES = new LinkedHashMap<>();
    private static final Map<UUID, Long> LAST_SHARE = new HashMap<>();
    private static Path dir;

    private SharedTemplates() {
    }

    public static void load(MinecraftServer server) {
        ENTRIES.clear();
        LAST_SHARE.clear();
        // dir is set even when the folder does not exist yet, so the first successful share can
        // create it in write.
        dir = server.getWorldPath(LevelResource.ROOT).resolve("kittymod").resolve("templates");
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorting the file names makes the load order, and so the listing order, the same on
            // each start; an unreadable or malformed file is skipped on its own.
            files.filter(p -> p.getFileName().toString().endsWith(".nbt")).sorted().forEach(file -> {
                Entry entry = read(file);
                if (entry != null) {
                    ENTRIES.put(entry.id(), entry);
                }
            });
        } catch (IOException e) {
            KittyMod.LOGGER.error("Could not read the shared template library", e);
        }
        KittyMod.LOGGER.info("Shared template library: {} template(s)", ENTRIES.size());
    }

    public static void unload() {
        ENTRIES.clear();
        LAST_SHARE.clear();
        dir = null;
    }

    public static Entry get(UUID id) {
        return ENTRIES.get(id);
    }

    public static List<Entry> list(String species) {
        List<Entry> result = new ArrayList<>();
        for (Entry entry : ENTRIES.values()) {
            if (entry.species().equals(species)) {
                result.add(entry);
            }
        }
        return result;
    }

    public static int expectedPixels(String species) {
        // Parrots use the 32x32 layout of 1024 pixels; every other species, unknown ones included,
        // gets the 64x32 count of 2048.
        return "parrot".equals(species) ? PetPaintData.SIZE_32X32 : PetPaintData.SIZE_64X32;
    }

    public static boolean knownSpecies(String species) {
        return species.equals("cat") || species.equals("wolf") || species.equals("parrot");
    }

    /**
     * Add a template (or overwrite your own template with the same name and species).
     * Returns {@code null} on success, otherwise a translation key for the error.
     */
    public static String share(ServerPlayer player, String species, String rawName, int[] pixels) {
        if (!KittyModConfig.sharedTemplatesEnabled || dir == null) {
            return "msg.kittymod.shared_disabled";
        }
        if (!knownSpecies(species) || pixels.length != expectedPixels(species)) {
            return "msg.kittymod.shared_invalid";
        }
        // Cooldown example: a share at 10000 ms followed by one at 11500 ms gives 1500 < 2000 and
        // is refused; one at 12000 ms passes.
        long now = System.currentTimeMillis();
        Long last = LAST_SHARE.get(player.getUUID());
        if (last != null && now - last < SHARE_COOLDOWN_MS) {
            return "msg.kittymod.shared_cooldown";
        }
        String name = sanitize(rawName);
        Entry existing = null;
        // owned counts the player's templates across all species, so the quota applies per player,
        // not per species.
        int owned = 0;
        for (Entry entry : ENTRIES.values()) {
            if (entry.owner().equals(player.getUUID())) {
                owned++;
                // Names match case-insensitively, so uploading 'Tom' over an existing 'tom' of the
                // same species replaces it and keeps its id and file.
                if (entry.species().equals(species) && entry.name().equalsIgnoreCase(name)) {
                    existing = entry;
                }
            }
        }
        // Overwriting an existing name is allowed even at the quota, because it adds no template.
        if (existing == null && owned >= KittyModConfig.sharedTemplatesPerPlayer) {
            return "msg.kittymod.shared_quota";
        }
        // Pixels are stored normalized, so the stored hash can differ from the uploaded array's
        // hash when that array held partly or fully transparent non-zero pixels.
        Entry entry = new Entry(existing != null ? existing.id() : UUID.randomUUID(), species, name,
                player.getUUID(), player.getPlainTextName(), now,
                new PetPaintData(pixels).normalized().pixels());
        if (!write(entry)) {
            return "msg.kittymod.shared_failed";
        }
        ENTRIES.put(entry.id(), entry);
        // The cooldown starts only after a successful write; rejected or failed shares do not
        // start it.
        LAST_SHARE.put(player.getUUID(), now);
        return null;
    }

    /** Delete a template (owner or OP). Returns {@code null} on success. */
    public static String delete(ServerPlayer player, UUID id) {
        Entry entry = ENTRIES.get(id);
        if (entry == null) {
            return "msg.kittymod.shared_missing";
        }
        if (!entry.owner().equals(player.getUUID()) && !isOp(player)) {
            return "msg.kittymod.shared_not_owner";
        }
        try {
            // The file goes first: if deleting it fails, the entry stays listed, and a file that
            // is already missing counts as deleted.
            Files.deleteIfExists(file(id));
        } catch (IOException e) {
            KittyMod.LOGGER.warn("Could not delete shared template {}", id, e);
            return "msg.kittymod.shared_failed";
        }
        ENTRIES.remove(id);
        return null;
    }

    /** Clamp + restrict a user-provided template name to safe characters. */
    public static String sanitize(String raw) {
        // Example: '  Tom's cat!  ' trims to 'Tom's cat!' and becomes 'Tom_s cat_'.
        String cleaned = raw.trim().replaceAll("[^A-Za-z0-9 _\\-]", "_");
        if (cleaned.length() > NAME_LIMIT) {
            // Trimming again after the cut drops a space left at the end of the 32 characters.
            cleaned = cleaned.substring(0, NAME_LIMIT).trim();
        }
        return cleaned.isEmpty() ? "template" : cleaned;
    }

    private static boolean isOp(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static Path file(UUID id) {
        // The file name is the template id, so an overwrite that keeps the id replaces the same
        // file.
        return dir.resolve(id + ".nbt");
    }

    private static boolean write(Entry entry) {
        try {
            Files.createDirectories(dir);
            CompoundTag tag = new CompoundTag();
            tag.putString("id", entry.id().toString());
            tag.putString("species", entry.species());
            tag.putString("name", entry.name());
            tag.putString("owner", entry.owner().toString());
            tag.putString("ownerName", entry.ownerName());
            tag.putLong("created", entry.created());
            tag.putIntArray("pixels", entry.pixels());
            NbtIo.writeCompressed(tag, file(entry.id()));
            return true;
        } catch (IOException e) {
            KittyMod.LOGGER.warn("Could not write shared template {}", entry.id(), e);
            return false;
        }
    }

    private static Entry read(Path file) {
        try {
            // The on-disk size cap and the 2 MiB NBT accounter limit what a single file can make
            // the server read and allocate.
            if (Files.size(file) > MAX_FILE_BYTES) {
                KittyMod.LOGGER.warn("Skipping oversized shared template {}", file);
                return null;
            }
            CompoundTag tag = NbtIo.readCompressed(file,
                    NbtAccounter.create(2L * 1024 * 1024));
            String species = tag.getStringOr("species", "");
            int[] pixels = tag.getIntArray("pixels").orElse(null);
            // A file is indexed only when its species is known and its pixel count matches that
            // species, the same rules share enforces.
            if (!knownSpecies(species) || pixels == null || pixels.length != expectedPixels(species)) {
                KittyMod.LOGGER.warn("Skipping malformed shared template {}", file);
                return null;
            }
            return new Entry(
                    UUID.fromString(tag.getStringOr("id", UUID.randomUUID().toString())),
                    species,
                    sanitize(tag.getStringOr("name", "template")),
                    UUID.fromString(tag.getStringOr("owner", new UUID(0L, 0L).toString())),
                    tag.getStringOr("ownerName", "?"),
                    tag.getLongOr("created", 0L),
                    pixels);
        } catch (IOException | IllegalArgumentException e) {
            KittyMod.LOGGER.warn("Skipping unreadable shared template {}", file, e);
            return null;
        }
    }
}
