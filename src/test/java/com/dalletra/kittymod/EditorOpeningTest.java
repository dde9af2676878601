/*
 * Checks when interacting with a pet opens the paint editor, with TestGame supplying the world as
 * a JUnit extension. click puts an item, or nothing, in the player's main hand and interacts with
 * the pet. editorOpenFor requires both the client PaintScreen and a server session for that pet
 * and player. Tests set KittyModConfig static fields directly before acting, switching between the
 * default empty-hand mode and paintbrush mode and changing blank-spawn chances and per-species
 * toggles.
 */
package com.dalletra.kittymod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletra.kittymod.client.PaintScreen;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Singleplayer;

@ExtendWith(TestGame.class)
class EditorOpeningTest {
    /**
     * A null item means an empty hand, as ItemStack.EMPTY.
     */
    private static InteractionResult click(TamableAnimal pet, Item held) {
        Singleplayer.player().setItemInHand(InteractionHand.MAIN_HAND, held == null ? ItemStack.EMPTY : new ItemStack(held));
        return Singleplayer.interact(Singleplayer.player(), pet, InteractionHand.MAIN_HAND);
    }

    /** The editor is open on the client, and its session is for this pet. */
    private static boolean editorOpenFor(TamableAnimal pet) {
        // A client screen alone is not enough; the server must also hold a session for this pet id
        // and player UUID.
        return Singleplayer.client().screen instanceof PaintScreen
                && PaintingSessions.isActive(pet.getId(), Singleplayer.player().getUUID());
    }

    /**
     * All pets spawn at 1,64,0, next to the player, so distance rules do not get in the way.
     */
    private static <T extends TamableAnimal> T spawn(EntityType<T> type, EntitySpawnReason reason) {
        return Singleplayer.spawn(type, 1, 64, 0, reason);
    }

    @Test
    void emptyHandOnATamedBlankPetOpensTheEditor() {
        Cat cat = TestGame.tamedBlankCat();

        assertEquals(InteractionResult.SUCCESS, click(cat, null));
        assertTrue(editorOpenFor(cat));
    }

    @Test
    void tamingABlankPetOpensTheEditor() {
        // A chance of 1.0 makes the wild wolf blank, so taming it with a bone should open the
        // editor by itself.
        KittyModConfig.blankSpawnChanceWolves = 1.0f;
        Wolf wolf = spawn(EntityType.WOLF, EntitySpawnReason.NATURAL);

        click(wolf, Items.BONE);

        assertTrue(wolf.isOwnedBy(Singleplayer.player()));
        // The payload is compared by value: the client must have received an
        // OpenPaintScreenPayload carrying this wolf's entity id.
        assertTrue(Singleplayer.clientReceived().contains(new OpenPaintScreenPayload(wolf.getId())));
        assertTrue(editorOpenFor(wolf));
    }

    @Test
    void thePaintbrushAndItsRecipeBelongToPaintbrushMode() {
        // The item is registered in both modes, but its recipe appears only once paintMode is set
        // to PAINTBRUSH.
        assertEquals(KittyModItems.PAINTBRUSH, BuiltInRegistries.ITEM.getValue(KittyMod.id("paintbrush")));
        assertFalse(Singleplayer.recipes().contains(KittyMod.id("paintbrush")));
        Cat cat = TestGame.tamedBlankCat();

        KittyModConfig.paintMode = KittyModConfig.PaintMode.PAINTBRUSH;
        assertTrue(Singleplayer.recipes().contains(KittyMod.id("paintbrush")));
        click(cat, KittyModItems.PAINTBRUSH);
        assertTrue(editorOpenFor(cat));
    }

    @Test
    void blankSpawnsTakeTheBlankVariantOrAnEmptyPaint() {
        KittyModConfig.blankSpawnChanceCats = 1.0f;
        KittyModConfig.blankSpawnChanceWolves = 1.0f;
        KittyModConfig.blankSpawnChanceParrots = 1.0f;

        assertTrue(spawn(EntityType.CAT, EntitySpawnReason.NATURAL).getVariant().is(KittyMod.BLANK_CAT));
        assertTrue(spawn(EntityType.WOLF, EntitySpawnReason.NATURAL).getVariant().is(KittyMod.BLANK_WOLF));
        // Parrots have no blank variant here and instead start with paint: 1024 pixels, all zero,
        // against the 2048 used for cats.
        assertArrayEquals(new int[1024], PetPaintSync.get(spawn(EntityType.PARROT, EntitySpawnReason.NATURAL)).pixels());
    }

    @Test
    void theWrongHandForTheModeLeavesItToTheGame() {
        Cat cat = TestGame.tamedBlankCat();
        // In the default mode the paintbrush opens nothing.
        click(cat, KittyModItems.PAINTBRUSH);
        assertNull(Singleplayer.client().screen);

        KittyModConfig.paintMode = KittyModConfig.PaintMode.PAINTBRUSH;
        // In paintbrush mode an empty hand returns PASS, so the game handles the click.
        assertEquals(InteractionResult.PASS, click(cat, null));
        assertNull(Singleplayer.client().screen);
        KittyModConfig.blankSpawnChanceCats = 1.0f;
        Cat stray = spawn(EntityType.CAT, EntitySpawnReason.NATURAL);
        // Taming a blank stray still succeeds in paintbrush mode, yet no editor opens, unlike the
        // default mode.
        assertEquals(InteractionResult.SUCCESS, click(stray, Items.COD));
        assertTrue(stray.isTame());
        assertNull(Singleplayer.client().screen);
    }

    @Test
    void aPetThatCannotBeEditedPasses() {
        Cat cat = TestGame.tamedBlankCat();
        // A 2048-pixel cat paint with one opaque pixel; after the tick syncs it, the empty-hand
        // click returns PASS and no editor opens.
        int[] paint = new int[2048];
        paint[0] = 0xFF112233;
        PetPaintSync.set(cat, new PetPaintData(paint));
        Singleplayer.tick();
        assertEquals(InteractionResult.PASS, click(cat, null));
        assertNull(Singleplayer.client().screen);

        Parrot parrot = TestGame.tamedBlankParrot();
        // With paintableParrots off, even a tamed blank parrot returns PASS.
        KittyModConfig.paintableParrots = false;
        assertEquals(InteractionResult.PASS, click(parrot, null));
        // With chance 0.0 the stray is not blank, and after taming an empty-hand click still
        // returns PASS.
        KittyModConfig.blankSpawnChanceCats = 0.0f;
        Cat plain = spawn(EntityType.CAT, EntitySpawnReason.NATURAL);
        click(plain, Items.COD);
        assertEquals(InteractionResult.PASS, click(plain, null));
        assertNull(Singleplayer.client().screen);

        KittyModConfig.paintMode = KittyModConfig.PaintMode.PAINTBRUSH;
        Cat strangers = TestGame.tamedBlankCat();
        // Giving the cat a random owner makes the player a stranger, so the paintbrush click
        // returns PASS.
        strangers.setOwnerUUID(UUID.randomUUID());
        Singleplayer.tick();
        assertEquals(InteractionResult.PASS, click(strangers, KittyModItems.PAINTBRUSH));
        assertNull(Singleplayer.client().screen);
        // The cat painted earlier, which the empty hand could not open, does open with the
        // paintbrush.
        assertEquals(InteractionResult.SUCCESS, click(cat, KittyModItems.PAINTBRUSH));
        assertTrue(editorOpenFor(cat));
    }

    @Test
    void theClientOpensTheEditorOnlyForALivingPet() {
        Cat cat = TestGame.tamedBlankCat();
        // The first id is meant to match no entity, and the second is the player itself, a living
        // entity that is not a pet. Neither opens a screen; only the cat's id does.
        ServerPlayNetworking.send(Singleplayer.player(), new OpenPaintScreenPayload(99999));
        assertNull(Singleplayer.client().screen);
        ServerPlayNetworking.send(Singleplayer.player(), new OpenPaintScreenPayload(Singleplayer.player().getId()));
        assertNull(Singleplayer.client().screen);
        ServerPlayNetworking.send(Singleplayer.player(), new OpenPaintScreenPayload(cat.getId()));
        assertInstanceOf(PaintScreen.class, Singleplayer.client().screen);
    }

    @Test
    void blankChanceFollowsTheSettingsAndBreeding() {
        KittyModConfig.blankSpawnChanceCats = 0.0f;
        KittyModConfig.blankSpawnChanceWolves = 1.0f;
        KittyModConfig.blankSpawnChanceParrots = 1.0f;
        KittyModConfig.paintableParrots = false;
        // Twenty rounds guard against a lucky roll. Breeding yields no blank wolf even at chance
        // 1.0, and with paintableParrots off a parrot gets no paint at all.
        for (int i = 0; i < 20; i++) {
            assertFalse(spawn(EntityType.CAT, EntitySpawnReason.NATURAL).getVariant().is(KittyMod.BLANK_CAT));
            assertFalse(spawn(EntityType.WOLF, EntitySpawnReason.BREEDING).getVariant().is(KittyMod.BLANK_WOLF));
            assertNull(PetPaintSync.get(spawn(EntityType.PARROT, EntitySpawnReason.NATURAL)));
        }
        // Turning paintableWolves off stops a natural spawn from being blank even at chance 1.0.
        KittyModConfig.paintableWolves = false;
        assertFalse(spawn(EntityType.WOLF, EntitySpawnReason.NATURAL).getVariant().is(KittyMod.BLANK_WOLF));
    }
}
