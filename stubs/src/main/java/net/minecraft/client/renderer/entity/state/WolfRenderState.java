// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.WolfRenderState: render state of a wolf.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public class WolfRenderState extends LivingEntityRenderState {
    public boolean isAngry;
    public boolean isSitting;
    /** Tail lift in radians. */
    public float tailAngle = (float) Math.PI / 5.0F;
    public float headRollAngle;
    public float shakeAnim;
    /** Colour factor while wet; 1 when dry. */
    public float wetShade = 1.0F;
    /** Null when the wolf wears no collar. */
    public DyeColor collarColor;
    public ItemStack bodyArmorItem = ItemStack.EMPTY;
    /** The skin the wolf is drawn with. */
    public Identifier texture;
}
