// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: how a model is drawn, here just a name and a texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class RenderType {
    private final String name;
    private final Identifier texture;

    private RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Each call makes a new instance, where Minecraft reuses one per texture, so equals compares
     * name and texture instead.
     */
    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public Identifier texture() {
        return texture;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && name.equals(type.name) && Objects.equals(texture, type.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
