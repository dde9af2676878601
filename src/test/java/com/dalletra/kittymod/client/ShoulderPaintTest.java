/*
 * Tests that parrot paint follows the parrot onto the player's shoulder. paint sends one-colour
 * paint of a chosen size and returns the array for comparison, and onShoulder seats a parrot and
 * ticks. render draws the local player: its first submission carries a ShoulderPaintedAvatarState
 * with the left and right shoulder paint, followed by one submission per shoulder parrot.
 * leftOnServer reads the paint back from the server player's left shoulder data.
 */
package com.dalletra.kittymod.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PaintPetPayload;
import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.ShoulderPaintHelper;
import com.dalletra.kittymod.TestGame;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Singleplayer;

@ExtendWith(TestGame.class)
class ShoulderPaintTest {
    private static int[] paint(Parrot parrot, int size, int argb) {
        int[] pixels = new int[size];
        Arrays.fill(pixels, argb);
        ClientPlayNetworking.send(new PaintPetPayload(parrot.getId(), parrot.getUUID(), new PetPaintData(pixels)));
        Singleplayer.tick();
        return pixels;
    }

    private static Parrot onShoulder(Parrot parrot) {
        // The test fails if the parrot cannot sit. The first parrot seated takes the left shoulder
        // and the second the right.
        assertTrue(parrot.setEntityOnShoulder(Singleplayer.player()));
        Singleplayer.tick();
        return parrot;
    }

    /** What the local player's renderer submitted: the player, then each shoulder parrot. */
    private static List<SubmitNodeCollector.Submitted> render() {
        return Singleplayer.render(Singleplayer.localPlayer());
    }

    private static ShoulderPaintedAvatarState state(List<SubmitNodeCollector.Submitted> submitted) {
        // assertInstanceOf returns the state already cast.
        return assertInstanceOf(ShoulderPaintedAvatarState.class, submitted.get(0).state());
    }

    private static int[] leftOnServer() {
        return ShoulderPaintHelper.extractPaint(Singleplayer.player().getShoulderEntityLeft()).orElseThrow().pixels();
    }

    @Test
    void aPaintedParrotKeepsItsPaintOnTheShoulder() {
        Parrot parrot = TestGame.tamedBlankParrot();
        int[] red = paint(parrot, 1024, 0xFFCC2211);
        onShoulder(parrot);

        List<SubmitNodeCollector.Submitted> submitted = render();
        assertArrayEquals(red, state(submitted).kittymod$leftShoulderPaint());
        Identifier texture = submitted.get(1).texture();
        // The shoulder texture id is derived from the pixels themselves through shoulderTexture,
        // not from an entity id.
        assertEquals(PetPaintTextures.shoulderTexture(red), texture);
        DynamicTexture uploaded = (DynamicTexture) Singleplayer.client().getTextureManager().getTexture(texture);
        assertEquals(0xFFCC2211, uploaded.getUploadedPixels()[0]);
    }

    @Test
    void doneInTheEditorPaintsTheParrotThatJumpedOntoTheShoulder() {
        Parrot parrot = TestGame.tamedBlankParrot();
        Singleplayer.interact(Singleplayer.player(), parrot, InteractionHand.MAIN_HAND);
        // The parrot is painted in the editor and only then jumps onto the shoulder; Done must
        // still reach it there.
        TestGame.clickCanvas();
        onShoulder(parrot);
        TestGame.press(TestGame.button("button.kittymod.done"));
        Singleplayer.tick();

        assertTrue(Arrays.stream(leftOnServer()).anyMatch(argb -> argb == 0xFF1E1E1E));
        assertArrayEquals(leftOnServer(), state(render()).kittymod$leftShoulderPaint());
    }

    @Test
    void shoulderPaintIsRefusedForAWrongSizeAnUnpaintedParrotAndTheLock() {
        Parrot painted = TestGame.tamedBlankParrot();
        int[] red = paint(painted, 1024, 0xFFCC2211);
        onShoulder(painted);
        KittyModConfig.blankSpawnChanceParrots = 0.0f;
        // With the blank chance at 0 this parrot is unpainted, and it sits on the right.
        Parrot unpainted = onShoulder(Singleplayer.spawn(EntityType.PARROT, 1, 64, 0, EntitySpawnReason.NATURAL));

        // Paint for the unpainted parrot is refused, so the right shoulder holds none.
        paint(unpainted, 1024, 0xFF00FF00);
        assertTrue(ShoulderPaintHelper.extractPaint(Singleplayer.player().getShoulderEntityRight()).isEmpty());
        // The default lock refuses a second paint. With the lock off, a 2048-pixel sheet is still
        // refused and only a 1024-pixel one replaces the red.
        paint(painted, 1024, 0xFF00FF00);
        assertArrayEquals(red, leftOnServer());
        KittyModConfig.oneTimeEdit = false;
        paint(painted, 2048, 0xFF00FF00);
        assertArrayEquals(red, leftOnServer());
        int[] green = paint(painted, 1024, 0xFF00FF00);
        assertArrayEquals(green, leftOnServer());
        assertArrayEquals(green, state(render()).kittymod$leftShoulderPaint());
    }

    @Test
    void theRightParrotIsPaintedAndItsPaintLeavesWithIt() {
        onShoulder(TestGame.tamedBlankParrot());
        Parrot right = onShoulder(TestGame.tamedBlankParrot());
        int[] blue = paint(right, 1024, 0xFF1133CC);
        // The blank left parrot reports an all-zero sheet of 1024 pixels rather than null.
        assertArrayEquals(new int[1024], state(render()).kittymod$leftShoulderPaint());

        // The right parrot's paint survives a server restart, and its texture is the third
        // submission, after the player and the left parrot.
        Singleplayer.restartServer();
        List<SubmitNodeCollector.Submitted> submitted = render();
        assertArrayEquals(blue, state(submitted).kittymod$rightShoulderPaint());
        assertEquals(PetPaintTextures.shoulderTexture(blue), submitted.get(2).texture());

        // Once both parrots leave, both paint fields are null and only the player is submitted.
        Singleplayer.player().removeEntitiesOnShoulder();
        Singleplayer.tick();
        submitted = render();
        assertNull(state(submitted).kittymod$leftShoulderPaint());
        assertNull(state(submitted).kittymod$rightShoulderPaint());
        assertEquals(1, submitted.size());
    }
}
