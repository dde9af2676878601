// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what a renderer reads off an entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

/** Plain public fields, filled by the renderer's extractRenderState. */
public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    /** Full brightness in packed block/sky light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public Component nameTag;
    public int lightCoords = FULL_BRIGHT;
    public int outlineColor = NO_OUTLINE;
}
