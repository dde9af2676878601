// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: a texture backed by an in-memory NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Holds its pixels in a {@link NativeImage}. {@link #upload()} stands for the GPU upload: it keeps
 * a copy of the pixels as they were uploaded, which is what the game would show.
 */
public class DynamicTexture extends AbstractTexture {
    private final String label;
    private NativeImage pixels;
    private int[] uploaded;

    public DynamicTexture(String label, int width, int height, boolean useCalloc) {
        this.label = label;
        this.pixels = new NativeImage(width, height, useCalloc);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        // Throws here when closed; the game's upload only logs a warning.
        if (pixels == null || pixels.isClosed()) {
            throw new IllegalStateException("Texture " + label + " has no image to upload");
        }
        uploaded = pixels.getPixels();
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
