// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: registered textures in a map by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new LinkedHashMap<>();

    /** Registers {@code texture} under {@code id}; a different texture already there is closed. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** Removes and closes the texture under {@code id}, if any. */
    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    /** The texture registered under {@code id}, or null. */
    public AbstractTexture getTexture(Identifier id) {
        // The game loads a missing texture instead of returning null.
        return textures.get(id);
    }
}
