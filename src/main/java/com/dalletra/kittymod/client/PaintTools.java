package com.dalletra.kittymod.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;

/**
 * Pixel editing operations over a pet's unwrapped UV atlas. Everything keys off flattened
 * texel indices of a {@link PetSpecies#texWidth texWidth * texHeight} ARGB array, with
 * {@link PetModelPicker#mirrorIndex texel mirroring} applied by {@link #writeTexel}. Which
 * texels the model covers (and so which are editable) is read from
 * {@link PetPaintTextures#baseArgb}.
 */
public final class PaintTools {
    /** The 4-connected neighbour offsets shared by every region operation. */
    private static final int[][] NEIGHBORS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    public final int[] pixels;
    public final int texW;
    public final int texH;
    private final PetSpecies species;
    private final PetModelPicker picker;

    /** The colour used by draw-style strokes. Callers update this directly. */
    public int color = 0xFF1E1E1E;
    /** The square footprint size used by stroke-style tools. Callers update this. */
    public int brushSize = 1;
    /** When set, edits are mirrored through the picker's mirror index. Callers update this. */
    public boolean mirror;

    /** Texels the in-progress stroke has already acted on, so an effect tool applies only once
     *  per texel until the next {@link #beginStroke}. */
    private final BitSet strokeVisited = new BitSet();
    /** RNG driving the NOISE tool's per-texel jitter; injectable so results can be made deterministic. */
    private final Random noiseRandom;

    public PaintTools(int[] pixels, PetSpecies species, PetModelPicker picker) {
        this(pixels, species, picker, new Random());
    }

    public PaintTools(int[] pixels, PetSpecies species, PetModelPicker picker, Random random) {
        this.pixels = pixels;
        this.species = species;
        this.picker = picker;
        this.texW = species.texWidth;
        this.texH = species.texHeight;
        this.noiseRandom = random;
    }

    /** The species' base texture; its non-transparent texels mark where paint may live. */
    private int[] base() {
        return PetPaintTextures.baseArgb(species);
    }

    /** Whether {@code index} is a texel the model covers (and so may be painted): exactly the set
     *  of non-transparent texels in the {@link PetPaintTextures#baseArgb base}. */
    public boolean onPet(int index) {
        return base()[index] >>> 24 != 0;
    }

    /** Flattened pixel index for texel (u,v). */
    public int index(int u, int v) {
        return v * texW + u;
    }

    /** Write one texel, and its mirror partner when {@link #mirror} is set. */
    public void writeTexel(int index, int argb) {
        pixels[index] = argb;
        if (mirror) {
            pixels[picker.mirrorIndex(index)] = argb;
        }
    }

    /** Stamp one texel with the active {@link #color}, or clear it when {@code erase} is set. */
    public void paintTexel(int index, boolean erase) {
        writeTexel(index, erase ? 0 : color);
    }

    /** Fill every texel of {@code region} with {@code argb}. */
    public void applyMask(BitSet region, int argb) {
        for (int i = region.nextSetBit(0); i >= 0; i = region.nextSetBit(i + 1)) {
            writeTexel(i, argb);
        }
    }

    /**
     * Texels a {@code tool} touches when its stamp is centred on {@code center}, clipped to the
     * atlas, in row order.
     *
     * <p>{@link PaintTool#isStroke() Stroke}-style tools stamp a square of {@link #brushSize}
     * around the pixel; every other tool stamps the single pixel. Texels off the model
     * ({@link #onPet}) are dropped, except {@code center} itself.
     */
    public List<Integer> footprintTexels(int center, PaintTool tool) {
        int[] base = base();
        // Row-major layout: texel 37 in a 16-wide atlas has u = 37 % 16 = 5 and v = 37 / 16 = 2,
        // matching index(u, v).
        int cu = center % texW;
        int cv = center / texW;
        int size = tool.isStroke() ? brushSize : 1;
        // Even sizes extend one texel further on the positive side.
        int lo = -((size - 1) / 2);
        int hi = size / 2;
        List<Integer> result = new ArrayList<>(size * size);
        for (int dv = lo; dv <= hi; dv++) {
            for (int du = lo; du <= hi; du++) {
                int u = cu + du;
                int v = cv + dv;
                if (u < 0 || u >= texW || v < 0 || v >= texH) continue;
                int i = v * texW + u;
                // The centre is kept even when off the model, so a single click always reaches
                // applyStrokeTexel.
                if (i == center || base[i] >>> 24 != 0) result.add(i);
            }
        }
        return result;
    }

    /** Apply one {@code tool} stamp (its footprint, via {@link #footprintTexels}) centred on
     *  {@code center}. See that method for the footprint and editability rules. */
    public void strokeAt(int center, PaintTool tool, boolean shift) {
        for (int i : footprintTexels(center, tool)) {
            applyStrokeTexel(i, tool, shift);
        }
    }

    private void applyStrokeTexel(int i, PaintTool tool, boolean shift) {
        switch (tool) {
            case BRUSH -> paintTexel(i, shift); // shift held: the brush erases
            case ERASER -> paintTexel(i, true);
            default -> {
                // Effect tools act on each texel at most once per stroke.
                if (strokeVisited.get(i)) return;
                strokeVisited.set(i);
                int current = currentColor(i);
                switch (tool) {
                    case SHADE ->
                        // ±12% brightness: shift darkens, otherwise lightens.
                        {
                            // Texels reading 0 are off the model and unpainted, so SHADE, NOISE
                            // and BLEND leave them alone rather than turning them opaque black.
                            if (current != 0) writeTexel(i, scaleColor(current, shift ? 0.88F : 1.12F));
                        }
                    case FUR ->
                        // ±12% brightness of the working colour, seeded per texel rather than by
                        // noiseRandom so revisiting a texel gives it the same tone.
                        {
                            // hash % 2001 spans 0 to 2000, mapping to a factor of 0.88 to 1.12; a
                            // hash remainder of 1500 gives 1 + 0.5 * 0.12 = 1.06.
                            float shade = 1.0F + (((hashTexel(i) % 2001) / 1000F) - 1.0F) * 0.12F;
                            writeTexel(i, scaleColor(color, shade));
                        }
                    case NOISE -> {
                        // Each channel is scaled by a random factor, clamped to byte range.
                        if (current != 0) {
                            // Alpha is dropped and the result is written opaque whatever the
                            // source alpha was.
                            int r = jitterChannel((current >> 16) & 0xFF);
                            int g = jitterChannel((current >> 8) & 0xFF);
                            int b = jitterChannel(current & 0xFF);
                            writeTexel(i, 0xFF000000 | (r << 16) | (g << 8) | b);
                        }
                    }
                    case BLEND ->
                        // Mean of the texel and its visible 4-connected neighbours.
                        {
                            if (current != 0) writeTexel(i, blendedColor(i, current));
                        }
                    default -> {
                        // Other tools have no per-texel stroke effect.
                    }
                }
            }
        }
    }

    /** Start a fresh once-per-stroke region. */
    public void beginStroke() {
        strokeVisited.clear();
    }

    /** The colour a stroke tool reads for texel {@code i}: the session pixel when painted,
     *  else the opaque base colour, else 0 for texels off the model. */
    public int currentColor(int i) {
        if (pixels[i] != 0) return pixels[i];
        int base = base()[i];
        // Forcing alpha to 0xFF means a partly transparent base texel reads as its fully opaque
        // colour.
        return base >>> 24 == 0 ? 0 : base | 0xFF000000;
    }

    /** The blend result: mean of {@code current} with the visible colours of the texel's
     *  4-connected neighbours (off-atlas neighbours and transparent texels skipped), opaque. */
    private int blendedColor(int i, int current) {
        int u = i % texW;
        int v = i / texW;
        int r = (current >> 16) & 0xFF;
        int g = (current >> 8) & 0xFF;
        int b = current & 0xFF;
        // n starts at 1 for the texel itself; with two visible neighbours the sum covers three
        // colours, divided by 3 with integer truncation.
        int n = 1;
        for (int[] o : NEIGHBORS) {
            int nu = u + o[0];
            int nv = v + o[1];
            if (nu < 0 || nu >= texW || nv < 0 || nv >= texH) continue;
            int c = currentColor(nv * texW + nu);
            if (c != 0) {
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
                n++;
            }
        }
        return 0xFF000000 | ((r / n) << 16) | ((g / n) << 8) | (b / n);
    }

    /** One NOISE channel: scaled by a random ±8% via the injectable RNG, clamped back into
     *  byte range. */
    private int jitterChannel(int channel) {
        // nextFloat lies in [0, 1), so the factor lies in [0.92, 1.08); a channel of 200 lands
        // between 184 and 216.
        float mul = 1.0F + ((noiseRandom.nextFloat() * 2.0F) - 1.0F) * 0.08F;
        return Mth.clamp(Math.round(channel * mul), 0, 255);
    }

    /** Scale a colour's RGB by {@code factor} (each channel clamped to a byte), returning it opaque. */
    public static int scaleColor(int argb, float factor) {
        int r = Mth.clamp(Math.round(((argb >> 16) & 0xFF) * factor), 0, 255);
        int g = Mth.clamp(Math.round(((argb >> 8) & 0xFF) * factor), 0, 255);
        int b = Mth.clamp(Math.round((argb & 0xFF) * factor), 0, 255);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Deterministic per-texel hash for FUR: a golden-ratio multiply followed by xorshift
     *  mixing; the result is forced non-negative. */
    public static int hashTexel(int i) {
        // Integer multiplication wraps silently; the mixing relies on that overflow.
        int h = i * 0x9E3779B1;
        h ^= h >>> 15;
        h *= 0x85EBCA77;
        h ^= h >>> 13;
        // Masking the sign bit keeps the value non-negative, so callers may take a plain % without
        // getting a negative remainder.
        return h & 0x7FFFFFFF;
    }

    /**
     * The 4-connected region of texels sharing {@code center}'s colour, limited to the unwrap
     * face under {@code center}. Empty when no face lies under the texel.
     */
    public BitSet fillRegion(int center) {
        BitSet region = new BitSet();
        PetModelPicker.UnwrapFace face = picker.faceAt(center % texW, center / texW);
        // No face under the pick means an empty region, which floodFill reports as nothing filled.
        if (face == null) return region;
        // Matching uses the raw session pixel, so unpainted texels (0) fill as one colour
        // regardless of the base texture beneath.
        int target = pixels[center];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(center);
        region.set(center);
        while (!queue.isEmpty()) {
            int i = queue.poll();
            int u = i % texW;
            int v = i / texW;
            for (int[] o : NEIGHBORS) {
                int nu = u + o[0];
                int nv = v + o[1];
                // Neighbours are limited to the picked face's rectangle, so a fill never leaks
                // across the atlas into an adjacent face.
                if (nu < face.minU() || nu >= face.minU() + face.width()
                        || nv < face.minV() || nv >= face.minV() + face.height()) continue;
                int ni = nv * texW + nu;
                // Checking the region before enqueueing keeps each texel queued at most once,
                // bounding the work to the face area.
                if (region.get(ni) || pixels[ni] != target) continue;
                region.set(ni);
                queue.add(ni);
            }
        }
        return region;
    }

    /**
     * Bucket fill from {@code center}: repaint the connected texels matching its colour
     * within the face under the pick ({@link #fillRegion}). No-op when the target colour is
     * already the working colour.
     * @return whether anything was filled.
     */
    public boolean floodFill(int center) {
        // Stops at once when nothing would change; the region would otherwise be rebuilt and
        // rewritten with the same colour.
        if (pixels[center] == color) return false;
        BitSet region = fillRegion(center);
        if (region.isEmpty()) return false;
        applyMask(region, color);
        return true;
    }

    /**
     * Texels a colour replace under {@code center} acts on: every texel on the model that
     * currently holds the picked pixel's colour.
     */
    public BitSet replaceRegion(int center) {
        int target = pixels[center];
        int[] base = base();
        BitSet region = new BitSet();
        for (int i = 0; i < pixels.length; i++) {
            // Unlike fillRegion this scans the whole atlas, but only texels the base marks as on
            // the model are replaced.
            if (pixels[i] == target && base[i] >>> 24 != 0) {
                region.set(i);
            }
        }
        return region;
    }

    /**
     * Colour replace under {@code center}: paint the working colour wherever the picked
     * pixel's colour appears on the model ({@link #replaceRegion}).
     * @return whether anything changed.
     */
    public boolean replaceColor(int center) {
        if (pixels[center] == color) return false;
        BitSet region = replaceRegion(center);
        if (region.isEmpty()) return false;
        applyMask(region, color);
        return true;
    }

    /**
     * The texels a shape tool's drag from {@code anchor} to {@code end} covers (not committed —
     * callers apply the mask). With {@code constrain} a rect snaps to a square and a line to the
     * nearest horizontal, vertical or 45° direction, with the end clamped to the atlas.
     * {@link PaintTool#RECT} fills the rectangle; every other tool draws a 1px Bresenham line.
     */
    public BitSet shapeMask(int anchor, int end, PaintTool tool, boolean constrain) {
        BitSet mask = new BitSet();
        int u0 = anchor % texW, v0 = anchor / texW;
        int u1 = end % texW, v1 = end / texW;
        if (constrain) {
            int du = u1 - u0;
            int dv = v1 - v0;
            int absDu = Math.abs(du);
            int absDv = Math.abs(dv);
            // A line more than twice as wide as tall snaps horizontal; e.g. du=9, dv=4 gives dv=0.
            // Within that 2:1 band, and for every rect, both axes take the shorter length,
            // producing a 45° diagonal or a square.
            if (tool == PaintTool.LINE && absDu > 2 * absDv) dv = 0;
            else if (tool == PaintTool.LINE && absDv > 2 * absDu) du = 0;
            else {
                int side = Math.min(absDu, absDv);
                du = Integer.signum(du) * side;
                dv = Integer.signum(dv) * side;
            }
            // Snapping can push the end past the atlas edge only in a direction the drag went, so
            // clamping keeps the end on the atlas.
            u1 = Mth.clamp(u0 + du, 0, texW - 1);
            v1 = Mth.clamp(v0 + dv, 0, texH - 1);
        }
        if (tool == PaintTool.RECT) {
            for (int v = Math.min(v0, v1); v <= Math.max(v0, v1); v++) {
                for (int u = Math.min(u0, u1); u <= Math.max(u0, u1); u++) {
                    mark(mask, v * texW + u);
                }
            }
            return mask;
        }
        int dx = Math.abs(u1 - u0);
        // Error-term Bresenham: dy is kept negative so one err variable tracks both axes, and each
        // step moves u, v or both.
        int dy = -Math.abs(v1 - v0);
        int sx = u0 < u1 ? 1 : -1;
        int sy = v0 < v1 ? 1 : -1;
        int err = dx + dy;
        int u = u0, v = v0;
        while (true) {
            mark(mask, v * texW + u);
            // The exit check comes after marking, so both endpoints are always in the mask,
            // including when anchor equals end.
            if (u == u1 && v == v1) break;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                u += sx;
            }
            if (e2 <= dx) {
                err += dx;
                v += sy;
            }
        }
        return mask;
    }

    /** Add one texel to a shape mask, mirrored when symmetry is on. */
    private void mark(BitSet mask, int texel) {
        mask.set(texel);
        if (mirror) {
            // The mirror partner is added to the mask too, so applyMask's writeTexel mirrors it a
            // second time, landing back on the original texel.
            mask.set(picker.mirrorIndex(texel));
        }
    }

}
