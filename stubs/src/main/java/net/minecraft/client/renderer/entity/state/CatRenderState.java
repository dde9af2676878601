// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.CatRenderState: render state of a cat.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

public class CatRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    public boolean isSprinting;
    public boolean isSitting;
    public float lieDownAmount;
    public float lieDownAmountTail;
    public float relaxStateOneAmount;
    public boolean isLyingOnTopOfSleepingPlayer;
    /** Null when the cat wears no collar. */
    public DyeColor collarColor;
    /** The skin the cat is drawn with. */
    public Identifier texture;
}
