// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: a texture backed by an in-memory NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

/**
 * Holds its pixels in a {@link NativeImage}. {@link #upload()} stands for the GPU upload: it counts
 * uploads and keeps a copy of the pixels as they were uploaded, which is what the game would show.
 */
public class DynamicTexture extends AbstractTexture {
    private final String label;
    private NativeImage pixels;
    private int uploadCount;
    private int[] uploaded;

    public DynamicTexture(String label, int width, int height, boolean useCalloc) {
        this.label = label;
        this.pixels = new NativeImage(width, height, useCalloc);
    }

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this(label.get(), pixels);
    }

    public DynamicTexture(String label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
        upload();
    }

    public String getLabel() {
        return label;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /** Replaces the image; the old one is closed. */
    public void setPixels(NativeImage image) {
        if (pixels != null && pixels != image) {
            pixels.close();
        }
        pixels = image;
    }

    public void upload() {
        if (pixels == null || pixels.isClosed()) {
            throw new IllegalStateException("Texture " + label + " has no image to upload");
        }
        uploaded = pixels.getPixels();
        uploadCount++;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    /** The pixels (ARGB) at the last upload, or null if never uploaded. */
    public int[] getUploadedPixels() {
        return uploaded == null ? null : uploaded.clone();
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
