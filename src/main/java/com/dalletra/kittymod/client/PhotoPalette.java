package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * A photo dropped onto the screen: it becomes a palette (top dominant colours) and a
 * downsampled thumbnail.
 *
 * <h2>Palette extraction</h2>
 * <p>To favour the subject over the background we estimate the background from the frame's
 * border, then weight every pixel by both a centre-Gaussian and its distance from that
 * background, and cluster with weighted k-means using a weighted RGB distance. The 18
 * centres are de-duplicated and ranked by weight.
 */
public final class PhotoPalette {

    public static final Identifier THUMB_TEXTURE_ID = KittyMod.id("photo_thumb");

    /**
     * Thumbnails are scaled so their longer side is at most 96 pixels; smaller images are never
     * scaled up.
     */
    private static final int MAX_DIM = 96;
    private static final int PALETTE_SIZE = 18;
    /** Hard cap on the size of a dropped file (16 MiB). */
    private static final long MAX_FILE_BYTES = 16L * 1024 * 1024;

    /**
     * Null until the first successful load; hasPhoto() and the thumbnail accessors rely on this.
     */
    private static int[] thumbPixels;
    private static int thumbWidth;
    private static int thumbHeight;
    private static List<Integer> colors = List.of();
    private static DynamicTexture thumbTexture;

    private PhotoPalette() {
    }

    public static boolean hasPhoto() {
        return thumbPixels != null;
    }

    public static int thumbWidth() {
        return thumbWidth;
    }

    public static int thumbHeight() {
        return thumbHeight;
    }

    /**
     * Row-major lookup with no bounds check; callers must keep x below thumbWidth() and y below
     * thumbHeight().
     */
    public static int thumbPixel(int x, int y) {
        return thumbPixels[y * thumbWidth + x];
    }

    public static List<Integer> colors() {
        return colors;
    }

    /**
     * Loads a file as a photo, trying stb first and falling back to ImageIO for what stb
     * rejects.
     */
    public static boolean load(Path path) {
        byte[] bytes;
        try {
            // Checked before reading so an oversized file is never loaded into memory.
            if (Files.size(path) > MAX_FILE_BYTES) {
                KittyMod.LOGGER.warn("Dropped photo {} is too large", path);
                return false;
            }
            bytes = Files.readAllBytes(path);
        } catch (Exception e) {
            KittyMod.LOGGER.warn("Could not read dropped file {}", path, e);
            return false;
        }

        boolean decoded = false;
        // NativeImage.getPixel and BufferedImage.getRGB may not share a channel order, so this
        // path and the ImageIO path can yield differently ordered colours for the same file.
        try (NativeImage image = NativeImage.read(bytes)) {
            downsample(image.getWidth(), image.getHeight(), image::getPixel);
            decoded = true;
        } catch (Exception e) {
            KittyMod.LOGGER.info("stb could not decode {} ({}), trying ImageIO", path.getFileName(), e.getMessage());
        }
        // The ImageIO fallback runs only when stb threw, including a throw from downsample itself.
        if (!decoded) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                // ImageIO.read returns null rather than throwing when no reader accepts the bytes.
                if (image == null) {
                    KittyMod.LOGGER.warn("Unsupported image format for dropped photo {}", path);
                    return false;
                }
                downsample(image.getWidth(), image.getHeight(), image::getRGB);
            } catch (Exception e) {
                KittyMod.LOGGER.warn("Could not decode dropped photo {}", path, e);
                return false;
            }
        }

        // Reached only after one decoder succeeded, so the thumbnail fields hold this photo.
        colors = extract(thumbPixels, thumbWidth, thumbHeight);
        uploadThumb();
        return true;
    }

    /** Copies the frame down to an opaque thumbnail. The getter abstracts over the two decoders. */
    private static void downsample(int srcW, int srcH, PixelGetter getter) {
        // For example, a 1920x1080 frame gives scale 0.05 and a 96x54 thumbnail.
        float scale = Math.min(1f, (float) MAX_DIM / Math.max(srcW, srcH));
        // The floor of 1 keeps a very thin image from producing an empty thumbnail.
        int w = Math.max(1, Math.round(srcW * scale));
        int h = Math.max(1, Math.round(srcH * scale));
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Samples the source pixel under each thumbnail pixel's centre; the min clamps
                // float rounding at the right and bottom edges.
                int sx = Math.min(srcW - 1, (int) ((x + 0.5f) * srcW / w));
                int sy = Math.min(srcH - 1, (int) ((y + 0.5f) * srcH / h));
                // Alpha is forced to opaque, so transparent regions keep their stored RGB in the
                // palette.
                pixels[y * w + x] = getter.get(sx, sy) | 0xFF000000;
            }
        }
        thumbPixels = pixels;
        thumbWidth = w;
        thumbHeight = h;
    }

    private interface PixelGetter {
        int get(int x, int y);
    }

    private static void uploadThumb() {
        Minecraft minecraft = Minecraft.getInstance();
        // The previous texture is released before a new one is registered under the same id.
        if (thumbTexture != null) {
            minecraft.getTextureManager().release(THUMB_TEXTURE_ID);
            thumbTexture = null;
        }

        thumbTexture = new DynamicTexture("kittymod photo thumb", thumbWidth, thumbHeight, true);
        NativeImage image = thumbTexture.getPixels();
        for (int y = 0; y < thumbHeight; y++) {
            for (int x = 0; x < thumbWidth; x++) {
                image.setPixel(x, y, thumbPixels[y * thumbWidth + x]);
            }
        }
        minecraft.getTextureManager().register(THUMB_TEXTURE_ID, thumbTexture);
        thumbTexture.upload();
    }

    // Palette extraction

    /**
     * Returns up to {@value #PALETTE_SIZE} ARGB colours, most prominent first.
     */
    private static List<Integer> extract(int[] pixels, int w, int h) {
        // 1. Background = 3 dominant colours of a ring around the border (assumes subject is mostly central).
        int ring = Math.max(1, Math.round(Math.max(w, h) * 0.08f));
        List<float[]> borderSamples = new ArrayList<>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For a 96x54 thumbnail the ring is round(7.68) = 8 pixels wide on every side.
                if (x < ring || x >= w - ring || y < ring || y >= h - ring) {
                    borderSamples.add(rgb(pixels[y * w + x], 1f));
                }
            }
        }
        float[][] background = kMeans(borderSamples, 3, 8);

        // 2. Subject weight = centre Gaussian * distance from the nearest background colour.
        float cx = w / 2f;
        float cy = h / 2f;
        // A pixel one sigma from the centre keeps about 61% of the centre's weight.
        float sigma = Math.max(w, h) * 0.30f;
        float bgThreshold = 90f; // RGB distance at which a pixel counts as "not background"
        List<float[]> samples = new ArrayList<>(w * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = pixels[y * w + x];
                float dx = x - cx;
                float dy = y - cy;
                float centerWeight = (float) Math.exp(-(dx * dx + dy * dy) / (2f * sigma * sigma));

                float bgDist = Float.MAX_VALUE;
                float[] rgb = rgb(argb, 1f);
                for (float[] bg : background) {
                    bgDist = Math.min(bgDist, (float) Math.sqrt(distSq(rgb, bg)));
                }
                // At distance 45 from the nearest background colour the factor is 0.5; the 0.04
                // floor stops background-coloured pixels vanishing entirely.
                float bgFactor = Math.min(1f, Math.max(0.04f, bgDist / bgThreshold));

                rgb[3] = centerWeight * bgFactor;
                samples.add(rgb);
            }
        }

        // 3. Oversample, then collapse near-duplicates, highest total weight first.
        float[][] centers = kMeans(samples, PALETTE_SIZE, 10);
        List<float[]> ranked = new ArrayList<>();
        for (float[] center : centers) {
            // Centres that attracted no weight in the last k-means pass are skipped.
            if (center[3] <= 0f) {
                continue;
            }
            boolean merged = false;
            for (float[] existing : ranked) {
                // The threshold is on the weighted distance, so it is not 34 in plain RGB units.
                if (distSq(existing, center) < 34f * 34f) {
                    // Pool them so the swatch reflects the whole region it represents.
                    float total = existing[3] + center[3];
                    for (int c = 0; c < 3; c++) {
                        existing[c] = (existing[c] * existing[3] + center[c] * center[3]) / total;
                    }
                    existing[3] = total;
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                ranked.add(center);
            }
        }
        // Sorting after merging ranks by pooled weight, not by each centre's own weight.
        ranked.sort((a, b) -> Float.compare(b[3], a[3]));

        // Drop clusters with under 1% of the total weight.
        float totalWeight = 0;
        for (float[] entry : ranked) {
            totalWeight += entry[3];
        }

        List<Integer> result = new ArrayList<>();
        for (float[] entry : ranked) {
            // For example, with a total weight of 200 any cluster below 2 is dropped.
            if (entry[3] < totalWeight * 0.01f) {
                continue;
            }
            // Components stay in 0..255 because every centre is a weighted mean of 0..255 values.
            result.add(0xFF000000 | (Math.round(entry[0]) << 16) | (Math.round(entry[1]) << 8) | Math.round(entry[2]));
        }
        return result;
    }

    private static float[] rgb(int argb, float weight) {
        // RGB + weight packed together so the samples can be clustered in one pass.
        return new float[] {(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, weight};
    }

    private static float distSq(float[] a, float[] b) {
        // Weighted squared Euclidean distance in RGB.
        float dr = a[0] - b[0];
        float dg = a[1] - b[1];
        float db = a[2] - b[2];
        // Green counts most and red least, so two colours differing only in green merge at a
        // smaller gap.
        return 2f * dr * dr + 4f * dg * dg + 3f * db * db;
    }

    /** Weighted k-means over {@code rgb} + {@code weight}. Returns k centres (r, g, b, totalWeight). */
    private static float[][] kMeans(List<float[]> samples, int k, int iterations) {
        float[][] centers = new float[k][4];
        // Seed by walking the cumulative weight, so centres start where the weight is dense.
        float total = 0f;
        for (float[] sample : samples) {
            total += sample[3];
        }
        // With zero total weight the step is 0, so every centre seeds on the first sample.
        float step = total / k;
        float target = step / 2f;
        float running = 0f;
        int seeded = 0;
        for (float[] sample : samples) {
            running += sample[3];
            while (seeded < k && running >= target) {
                centers[seeded][0] = sample[0];
                centers[seeded][1] = sample[1];
                centers[seeded][2] = sample[2];
                seeded++;
                target += step;
            }
        }
        // Centres left unreached are parked on evenly spaced samples.
        for (; seeded < k; seeded++) {
            // Indexes by the seed's position; samples must be non-empty or this throws.
            float[] sample = samples.get(samples.size() * seeded / Math.max(1, k));
            centers[seeded][0] = sample[0];
            centers[seeded][1] = sample[1];
            centers[seeded][2] = sample[2];
        }

        float[][] sums = new float[k][4];
        for (int iter = 0; iter < iterations; iter++) {
            for (float[] sum : sums) {
                sum[0] = sum[1] = sum[2] = sum[3] = 0f;
            }
            for (float[] sample : samples) {
                int best = 0;
                float bestDist = Float.MAX_VALUE;
                for (int i = 0; i < k; i++) {
                    float dist = distSq(sample, centers[i]);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = i;
                    }
                }
                float weight = sample[3];
                sums[best][0] += sample[0] * weight;
                sums[best][1] += sample[1] * weight;
                sums[best][2] += sample[2] * weight;
                sums[best][3] += weight;
            }
            for (int i = 0; i < k; i++) {
                // An empty cluster keeps its previous position but reports weight 0.
                if (sums[i][3] > 0) {
                    centers[i][0] = sums[i][0] / sums[i][3];
                    centers[i][1] = sums[i][1] / sums[i][3];
                    centers[i][2] = sums[i][2] / sums[i][3];
                    centers[i][3] = sums[i][3];
                } else {
                    centers[i][3] = 0;
                }
            }
        }
        return centers;
    }
}
