package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * User-supplied pet texture templates: UV-layout PNGs kept in
 * {@code config/kittymod/templates/<species>/}. Each discovered template gets a GPU texture used
 * as its gallery icon. Images may be the species' texture size or an integer multiple of it.
 */
public final class UserTemplates {

    /** Scanned templates per species name. */
    private static final Map<String, List<UserTemplate>> CACHE = new HashMap<>();

    /** A discovered template: the shape UV pixels plus the GPU icon for the gallery. */
    public record UserTemplate(String name, Path file, int[] pixels, Identifier icon) {}

    private UserTemplates() {}

    /** Folder holding {@code species}'s templates, created lazily on the first save. */
    public static Path dir(PetSpecies species) {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("kittymod").resolve("templates").resolve(species.name);
    }

    /** The discovered templates for {@code species}, scanned once and then cached. */
    public static List<UserTemplate> list(PetSpecies species) {
        // The cache is keyed by species name, so two species sharing a name share one entry; scan
        // runs only on a miss and refresh/invalidate is what forces a rescan.
        return CACHE.computeIfAbsent(species.name, k -> scan(species));
    }

    /** Maximum length of a template name. */
    public static final int NAME_LIMIT = 32;

    /**
     * Trimmed name with unsupported characters replaced by {@code '_'}, clamped to
     * {@link #NAME_LIMIT}; blanks collapse to the literal {@code "template"}.
     */
    public static String sanitize(String raw) {
        // Only letters, digits, space, underscore and hyphen survive, so the name cannot introduce
        // path separators or dots into the file name.
        String trimmed = raw.trim().replaceAll("[^A-Za-z0-9 _\\-]", "_");
        // Trimming again after the cut drops a trailing space the 32-character clamp may expose.
        if (trimmed.length() > NAME_LIMIT) trimmed = trimmed.substring(0, NAME_LIMIT).trim();
        return trimmed.isEmpty() ? "template" : trimmed;
    }

    /**
     * Persist {@code pixels} (a UV-space ARGB array of length {@code texWidth*texHeight}) as {@code
     * name}, then rescan so it shows up immediately, returning the fresh entry.
     */
    public static UserTemplate save(PetSpecies species, String rawName, int[] pixels) throws IOException {
        String name = sanitize(rawName);
        Path dir = dir(species);
        Files.createDirectories(dir);
        Path file = dir.resolve(name + ".png");
        try (NativeImage image = new NativeImage(species.texWidth, species.texHeight, true)) {
            for (int y = 0; y < species.texHeight; y++) {
                for (int x = 0; x < species.texWidth; x++) {
                    int argb = pixels[y * species.texWidth + x];
                    // Any nonzero alpha is forced fully opaque and zero alpha becomes 0, so saved
                    // templates hold only empty or solid texels.
                    image.setPixel(x, y, (argb >>> 24) == 0 ? 0 : (argb | 0xFF000000));
                }
            }
            image.writeToFile(file);
        }
        // The cache must be dropped before listing, otherwise list would return the stale scan
        // without the new file.
        invalidate(species);
        for (UserTemplate template : list(species)) {
            if (template.file().equals(file)) return template;
        }
        // Reached when the written PNG fails to load back as a template, for example if the saved
        // size does not match the species.
        throw new IOException("Saved template did not reload: " + file);
    }

    /**
     * Delete {@code template}'s PNG and drop its icon texture, so the gallery stops showing it.
     * File-gone counts as success, since the goal is that the template no longer exists.
     */
    public static boolean delete(PetSpecies species, UserTemplate template) {
        try {
            // A missing file is not an error here, so deleting twice still returns true.
            Files.deleteIfExists(template.file());
        } catch (IOException e) {
            KittyMod.LOGGER.warn("Could not delete template {}", template.file(), e);
            return false;
        }
        invalidate(species);
        return true;
    }

    /**
     * Import a PNG as a template named after the source file. Returns null if it is not a
     * supported template image.
     */
    public static UserTemplate importFile(PetSpecies species, Path source) throws IOException {
        int[] pixels = load(species, source);
        if (pixels == null) return null;
        return importPixels(species, source, pixels);
    }

    public static UserTemplate importPixels(PetSpecies species, Path source, int[] pixels) throws IOException {
        return save(species, stem(source), pixels);
    }

    /** The source file name without its extension - the default name for an import. */
    public static String stem(Path source) {
        String name = source.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // A leading dot (such as ".png") is kept as the whole name rather than leaving an empty
        // stem.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Open the templates folder in the OS file manager so a player can add PNGs by hand. */
    public static void openFolder(PetSpecies species) {
        try {
            Files.createDirectories(dir(species));
        } catch (IOException e) {
            KittyMod.LOGGER.warn("Could not create templates folder", e);
        }
        // The folder is opened even if creating it failed; the warning above is the only signal.
        Util.getPlatform().openPath(dir(species));
    }

    // --- Pixel loading ---------------------------------------------------------------

    /** Natural-resolution ARGB decode of an image file. */
    private record Decoded(int width, int height, int[] argb) {}

    /**
     * Load a 1x or integer-scale template as a clean UV-space ARGB array (null when it's not a
     * supported template). Scaled files are sampled at the midpoint of each source block.
     */
    public static int[] load(PetSpecies species, Path file) {
        Loaded loaded = loadDetailed(species, file);
        return loaded == null ? null : loaded.pixels();
    }

    /** A decoded UV-space template - the clean pixels plus the source scale they came from. */
    public record Loaded(int[] pixels, int scale, int width, int height) {}

    /** Like {@link #load} but also reports the source scale and size. */
    public static Loaded loadDetailed(PetSpecies species, Path file) {
        Decoded image = decode(file);
        // Both dimensions must divide evenly; e.g. a 64x32 species accepts 128x64 (scale 2) but
        // rejects 96x64.
        if (image == null || image.width() % species.texWidth != 0
                || image.height() % species.texHeight != 0) return null;
        int scale = image.width() / species.texWidth;
        // Width and height must give the same scale, so 128x32 for a 64x32 species is refused.
        if (scale < 1 || image.height() / species.texHeight != scale) return null;

        int[] pixels = new int[species.pixelCount()];
        for (int y = 0; y < species.texHeight; y++) {
            for (int x = 0; x < species.texWidth; x++) {
                // Sampling the block midpoint, e.g. scale 4 reads offset 2, avoids picking up edge
                // pixels bleeding from a neighbouring block.
                int sx = x * scale + (scale / 2);
                int sy = y * scale + (scale / 2);
                int argb = image.argb()[sy * image.width() + sx];
                // Same alpha rule as save: partially transparent texels become opaque.
                pixels[y * species.texWidth + x] = (argb >>> 24) == 0 ? 0 : (argb | 0xFF000000);
            }
        }

        // Use the shared-region expansion only when it changes something and every texel it
        // changes was empty in the source.
        int[] expanded = Arrays.copyOf(pixels, pixels.length);
        // expandSharedRegions works on a copy so the unexpanded pixels stay available for
        // comparison.
        species.expandSharedRegions(expanded);
        boolean remappedEmpty = true;
        boolean differs = false;
        for (int i = 0; i < pixels.length; i++) {
            if (expanded[i] != pixels[i]) {
                differs = true;
                // A change to a texel that already had colour means the file painted that region
                // itself, so its own pixels are kept.
                if (pixels[i] != 0) {
                    remappedEmpty = false;
                    break;
                }
            }
        }
        return new Loaded(differs && remappedEmpty ? expanded : pixels, scale, image.width(), image.height());
    }

    /**
     * Decode {@code file} to ARGB - vanilla's NativeImage first, then Java ImageIO for formats
     * NativeImage can't read. Null when the file is missing, too large, or in a format nothing
     * can read.
     */
    private static Decoded decode(Path file) {
        byte[] bytes;
        try {
            // Files over 4 MiB are rejected before reading to bound memory use.
            if (Files.size(file) > 4 * 1024 * 1024) return null;
            bytes = Files.readAllBytes(file);
        } catch (IOException e) {
            return null;
        }
        try (NativeImage image = NativeImage.read(bytes)) {
            int w = image.getWidth(), h = image.getHeight();
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    argb[y * w + x] = image.getPixel(x, y);
                }
            }
            return new Decoded(w, h, argb);
        } catch (Exception ignored) {
            // Not a format NativeImage supports - fall through to Java ImageIO.
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) return null;
            int w = image.getWidth(), h = image.getHeight();
            // getRGB returns default-RGB ARGB, matching the layout read back from NativeImage
            // above.
            return new Decoded(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Re-scan after the folder changed on disk: drop the cache and release the stale GPU icons.
     * @param species The species to rescan.
     */
    public static void refresh(PetSpecies species) {
        invalidate(species);
    }

    private static void invalidate(PetSpecies species) {
        List<UserTemplate> old = CACHE.remove(species.name);
        if (old != null) {
            for (UserTemplate template : old) {
                // Each icon texture is released so rebuilt scans do not leak GPU textures.
                Minecraft.getInstance().getTextureManager().release(template.icon());
            }
        }
        // Keeps the species' own template state in step with this cache.
        species.invalidateTemplates();
    }

    private static List<UserTemplate> scan(PetSpecies species) {
        List<UserTemplate> result = new ArrayList<>();
        Path dir = dir(species);
        // A missing folder yields an empty list, which is still cached until invalidated.
        if (!Files.isDirectory(dir)) return result;
        List<Path> files;
        try (Stream<Path> stream = Files.list(dir)) {
            files = stream
                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            KittyMod.LOGGER.warn("Could not list templates in {}", dir, e);
            return result;
        }
        int[] base = PetPaintTextures.baseArgb(species);
        int serial = 0;
        for (Path file : files) {
            int[] pixels = load(species, file);
            if (pixels == null) {
                KittyMod.LOGGER.warn("Skipping {}: not a {}x{} template image",
                        file, species.texWidth, species.texHeight);
                continue;
            }
            String name = file.getFileName().toString();
            // Strips the four-character ".png" suffix; the filter guarantees it ends that way in
            // any case.
            name = name.substring(0, name.length() - 4);
            // Icons are numbered by serial rather than file name so the identifier stays valid
            // whatever characters the name holds.
            Identifier icon = KittyMod.id("user_template/" + species.name + "/" + serial++);

            // The gallery icon shows the template composited over the species' base texture.
            DynamicTexture texture = new DynamicTexture("kittymod user template " + name,
                    species.texWidth, species.texHeight, true);
            NativeImage image = texture.getPixels();
            for (int y = 0; y < species.texHeight; y++) {
                for (int x = 0; x < species.texWidth; x++) {
                    int i = y * species.texWidth + x;
                    // Empty template texels show the base texture, so the icon previews the
                    // template on the pet.
                    image.setPixel(x, y, pixels[i] != 0 ? pixels[i] : base[i]);
                }
            }
            Minecraft.getInstance().getTextureManager().register(icon, texture);
            // Upload follows registration so the texture content reaches the GPU after it is
            // filled.
            texture.upload();
            result.add(new UserTemplate(name, file, pixels, icon));
        }
        return result;
    }
}
