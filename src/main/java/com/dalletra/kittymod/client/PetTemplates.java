/*
 * Builds the editor's template choices per species and turns a chosen template into a new pixel
 * array. Each species gets blank first, then the game's own texture variants, then entries from
 * UserTemplates. paintPixels makes a zero-filled array for blank and a resized copy of stored
 * pixels for user templates. For vanilla templates it reads the texture through the resource
 * manager, applies the species' region expansion and caches the result by texture identifier.
 * Callers always receive a copy, so edits never reach the cache.
 */
package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.Identifier;

/** Templates for the editor: blank, the vanilla variants, then the user's own templates. */
public final class PetTemplates {

    /**
     * userPixels is null for blank and vanilla templates. For user templates, nameKey holds the
     * literal name and texture holds the icon.
     */
    public record Template(String nameKey, Identifier texture, boolean blank, int[] userPixels) {
        public Template(String nameKey, Identifier texture, boolean blank) {
            // Passes null pixels, so isUser() reports false.
            this(nameKey, texture, blank, null);
        }

        public boolean isUser() { return userPixels != null; }

        /** Label text: the lang key for vanilla templates, the literal name for user ones. */
        public String displayName() {
            return isUser() ? nameKey : I18n.get(nameKey);
        }
    }

    /** Raw MC texture -> expanded template pixels, loaded on first use. */
    private static final Map<Identifier, int[]> CACHE = new HashMap<>();

    private PetTemplates() {
    }

    /** The grid contents for one species: blank first, then the vanilla variants, then user templates. */
    public static List<Template> forSpecies(PetSpecies species) {
        // Vanilla entries keep their order ahead of user ones; List.copyOf returns an unmodifiable
        // list.
        List<Template> all = new ArrayList<>(vanilla(species));
        for (UserTemplates.UserTemplate user : UserTemplates.list(species)) {
            all.add(new Template(user.name(), user.icon(), false, user.pixels()));
        }
        return List.copyOf(all);
    }

    private static List<Template> vanilla(PetSpecies species) {
        // Any name other than wolf or parrot, cat included, gets the cat list.
        return switch (species.name) {
            case "wolf" -> List.of(
                    new Template("template.kittymod.blank", species.blankTexture, true),
                    wolf("pale", "wolf_tame"),
                    wolf("ashen", "wolf_ashen_tame"), wolf("black", "wolf_black_tame"), wolf("chestnut", "wolf_chestnut_tame"),
                    wolf("rusty", "wolf_rusty_tame"), wolf("snowy", "wolf_snowy_tame"), wolf("spotted", "wolf_spotted_tame"),
                    wolf("striped", "wolf_striped_tame"), wolf("woods", "wolf_woods_tame"));
            case "parrot" -> List.of(
                    new Template("template.kittymod.blank", species.blankTexture, true),
                    parrot("red_blue"), parrot("blue"), parrot("green"),
                    parrot("yellow_blue"), parrot("grey"));
            default -> List.of(
                    new Template("template.kittymod.blank", species.blankTexture, true),
                    cat("tabby"), cat("red"), cat("calico"), cat("british_shorthair"),
                    cat("siamese"), cat("ragdoll"), cat("persian"), cat("white"),
                    cat("jellie"), cat("black"), cat("all_black"));
        };
    }

    private static Template cat(String variant) {
        // For example, "tabby" gives key template.kittymod.tabby and texture
        // minecraft:textures/entity/cat/cat_tabby.png.
        return new Template("template.kittymod." + variant,
                Identifier.fromNamespaceAndPath("minecraft", "textures/entity/cat/cat_" + variant + ".png"), false);
    }

    /**
     * Takes a separate file name because the key and file differ: "pale" maps to wolf_tame.png.
     */
    private static Template wolf(String variant, String fileName) {
        return new Template("template.kittymod.wolf_" + variant,
                Identifier.fromNamespaceAndPath("minecraft", "textures/entity/wolf/" + fileName + ".png"), false);
    }

    private static Template parrot(String variant) {
        return new Template("template.kittymod.parrot_" + variant,
                Identifier.fromNamespaceAndPath("minecraft", "textures/entity/parrot/parrot_" + variant + ".png"), false);
    }

    /**
     * The template's pixels in the species' canvas layout: blank is transparent,
     * user templates are stored pixels, MC templates load from the game's
     * resources and get the species' region expansion applied.
     */
    public static int[] paintPixels(PetSpecies species, Template template) {
        if (template.blank()) {
            // Zero-filled, so every pixel has alpha 0.
            return new int[species.pixelCount()];
        }
        if (template.isUser()) {
            // Arrays.copyOf pads with zeros or truncates, so stored pixels of any length give a
            // canvas-sized result.
            return Arrays.copyOf(template.userPixels(), species.pixelCount());
        }
        // Keyed by texture only, so the first species that loads a texture sets its layout. A
        // failed load is cached as well and not retried.
        int[] pixels = CACHE.computeIfAbsent(template.texture(), tex -> load(species, tex));
        // Copied so that painting on the result never alters the cached array.
        return Arrays.copyOf(pixels, pixels.length);
    }

    private static int[] load(PetSpecies species, Identifier texture) {
        // Allocated outside the try, so a failed read still returns a canvas-sized,
        // transparent-filled array.
        int[] pixels = new int[species.pixelCount()];
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(texture);
             NativeImage image = NativeImage.read(in)) {
            // Fully transparent pixels become 0; everything else is made opaque.
            for (int y = 0; y < species.texHeight; y++) {
                for (int x = 0; x < species.texWidth; x++) {
                    int argb = image.getPixel(x, y);
                    // For example, 0x80FF0000 becomes 0xFFFF0000, while 0x00123456 becomes 0.
                    pixels[y * species.texWidth + x] = argb >>> 24 == 0 ? 0 : argb | 0xFF000000;
                }
            }
            // Runs before the array is returned and cached, so cached pixels already include the
            // copies.
            species.expandSharedRegions(pixels);
        } catch (Exception e) {
            // Logs and falls through, returning whatever pixels were written before the failure.
            KittyMod.LOGGER.error("Failed to load pet template {}", texture, e);
        }
        return pixels;
    }
}
