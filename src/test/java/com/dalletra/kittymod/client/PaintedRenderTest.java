/*
 * Checks how painted pets are drawn on the client. Once the server accepts paint for a cat, wolf
 * or parrot, its body is submitted with a per-pet dynamic texture and the species' painted model.
 * Each check sends one-colour paint as the client's payload and ticks once so the server applies
 * it. It then renders the client copy of the pet and inspects the first submission. Further tests
 * cover the shared live-preview texture while the editor is open, the fallbacks for babies and
 * unpainted parrots, and dropping the texture when the pet is removed.
 */
package com.dalletra.kittymod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PaintPetPayload;
import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.TestGame;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Singleplayer;

@ExtendWith(TestGame.class)
class PaintedRenderTest {
    private static void paint(LivingEntity pet, int argb) {
        // The array is sized to the species' full sheet.
        int[] pixels = new int[PetSpecies.of(pet).pixelCount()];
        Arrays.fill(pixels, argb);
        ClientPlayNetworking.send(new PaintPetPayload(pet.getId(), pet.getUUID(), new PetPaintData(pixels)));
        Singleplayer.tick();
    }

    /** The pet's body as its renderer submitted it on the client. */
    private static SubmitNodeCollector.Submitted render(LivingEntity pet) {
        return Singleplayer.render(Singleplayer.clientCopy(pet)).get(0);
    }

    private static int[] uploaded(Identifier texture) {
        return ((DynamicTexture) Singleplayer.client().getTextureManager().getTexture(texture)).getUploadedPixels();
    }

    private static void assertPaintedRender(LivingEntity pet) {
        paint(pet, 0xFF336699);
        SubmitNodeCollector.Submitted body = render(pet);
        // The texture id carries the pet's entity id, so a pet with id 42 uses
        // kittymod:pet_paint/42.
        assertEquals(Identifier.fromNamespaceAndPath("kittymod", "pet_paint/" + pet.getId()), body.texture());
        assertEquals(0xFF336699, uploaded(body.texture())[0]);
        assertSame(PetSpecies.of(pet).paintedRenderModel(), body.model());
    }

    @Test
    void aPaintedCatIsDrawnWithItsPaint() {
        assertPaintedRender(TestGame.tamedBlankCat());
    }

    @Test
    void aPaintedWolfIsDrawnWithItsPaint() {
        assertPaintedRender(TestGame.tamedBlankWolf());
    }

    @Test
    void aPaintedParrotIsDrawnWithItsPaint() {
        assertPaintedRender(TestGame.tamedBlankParrot());
    }

    @Test
    void thePetInTheEditorShowsTheLivePreviewUntilTheEditorCloses() {
        Cat cat = TestGame.tamedBlankCat();
        Identifier own = render(cat).texture();
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        // The canvas click paints DARK (0xFF1E1E1E), which the preview texture must then contain.
        TestGame.clickCanvas();
        Singleplayer.frame();

        SubmitNodeCollector.Submitted body = render(cat);
        // All preview rendering uses one fixed texture id rather than a per-pet one.
        assertEquals(Identifier.fromNamespaceAndPath("kittymod", "pet_paint_preview"), body.texture());
        assertTrue(Arrays.stream(uploaded(body.texture())).anyMatch(argb -> argb == 0xFF1E1E1E));
        assertSame(PetSpecies.CAT.paintedRenderModel(), body.model());

        TestGame.press(TestGame.button("button.kittymod.cancel"));
        body = render(cat);
        // Cancel returns the cat to the texture it had before the editor opened and to its usual
        // model.
        assertEquals(own, body.texture());
        assertNotSame(PetSpecies.CAT.paintedRenderModel(), body.model());
    }

    @Test
    void babiesUnpaintedPetsChangedPaintAndUnloading() {
        Cat cat = TestGame.tamedBlankCat();
        paint(cat, 0xFF336699);
        // Under the default lock only the first paint takes effect; turning oneTimeEdit off lets
        // the red replace the blue.
        KittyModConfig.oneTimeEdit = false;
        paint(cat, 0xFFAA0000);
        Identifier texture = render(cat).texture();
        assertEquals(0xFFAA0000, uploaded(texture)[0]);

        // A baby falls back to an ordinary texture and model even though it was painted.
        cat.setBaby(true);
        Singleplayer.tick();
        SubmitNodeCollector.Submitted baby = render(cat);
        assertNotSame(PetSpecies.CAT.paintedRenderModel(), baby.model());
        assertFalse(baby.texture().getPath().startsWith("pet_paint"));

        // With no chance of a blank spawn, a naturally spawned parrot keeps its variant texture
        // and usual model.
        KittyModConfig.blankSpawnChanceParrots = 0.0f;
        Parrot parrot = Singleplayer.spawn(EntityType.PARROT, 1, 64, 0, EntitySpawnReason.NATURAL);
        SubmitNodeCollector.Submitted plain = render(parrot);
        assertEquals(ParrotRenderer.getVariantTexture(parrot.getVariant()), plain.texture());
        assertNotSame(PetSpecies.PARROT.paintedRenderModel(), plain.model());

        // Discarding the cat and ticking removes its paint texture from the texture manager.
        cat.discard();
        Singleplayer.tick();
        assertNull(Singleplayer.client().getTextureManager().getTexture(texture));
    }
}
