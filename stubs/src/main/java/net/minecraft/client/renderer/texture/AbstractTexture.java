// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: base of textures kept by the TextureManager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Does nothing here; the game's close releases the GPU texture.
     */
    @Override
    public void close() {
    }
}
