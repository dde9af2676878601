/*
 * Drives painting through the client networking path. send wraps a PixelData in a PaintPetPayload
 * with the pet's entity id and UUID, session sends a PaintSessionPayload, and paints sends and
 * then compares the normalized paint with what PetPaintSync holds. The tests cover alpha
 * normalization and syncing, sessions that allow painting from afar until the holder leaves,
 * freezing, refusal rules, one-time editing, session expiry by game time, and persistence across a
 * restart.
 */
package com.dalletra.kittymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Singleplayer;

@ExtendWith(TestGame.class)
class PaintingTest {
    /**
     * Only index 7 is set, so each test tells paints apart by one pixel value. size picks the
     * length: 2048 for cats, 1024 for parrots.
     */
    private static PetPaintData paint(int size, int pixel) {
        int[] pixels = new int[size];
        pixels[7] = pixel;
        return new PetPaintData(pixels);
    }

    private static void send(LivingEntity pet, PetPaintData data) {
        ClientPlayNetworking.send(new PaintPetPayload(pet.getId(), pet.getUUID(), data));
    }

    private static void session(LivingEntity pet, boolean active) {
        ClientPlayNetworking.send(new PaintSessionPayload(pet.getId(), active));
    }

    /** Paints as the sender and tells whether the pet took it. */
    private static boolean paints(LivingEntity pet, PetPaintData data) {
        send(pet, data);
        // A refused paint leaves the earlier stored value in place. Since each call uses a new
        // pixel value, equality holds only when this paint was accepted.
        return data.normalized().equals(PetPaintSync.get(pet));
    }

    @Test
    void paintReachesThePetAndTheClientCopy() {
        Cat cat = TestGame.tamedBlankCat();
        // Pixel 7 is sent with alpha 0x01, and the stored copy expected below has 0xFF123456: the
        // alpha is raised to fully opaque.
        send(cat, paint(2048, 0x01123456));
        Singleplayer.tick();

        PetPaintData expected = paint(2048, 0xFF123456);
        assertEquals(expected, cat.getAttached(KittyModAttachments.PET_PAINT));
        // The tick lets the stored paint sync, so the client copy must equal the server's.
        assertEquals(expected, PetPaintSync.get(Singleplayer.clientCopy(cat)));
    }

    @Test
    void sessionLetsTheOwnerPaintFromAfarUntilItsHolderLeaves() {
        // oneTimeEdit is off so several paints on the same cat are each accepted.
        KittyModConfig.oneTimeEdit = false;
        ServerPlayer alex = Singleplayer.join("Alex");
        alex.setPos(1, 64, 0);
        KittyModConfig.blankSpawnChanceCats = 1.0f;
        Cat cat = Singleplayer.spawn(EntityType.CAT, 1, 64, 0, EntitySpawnReason.NATURAL);
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD));
        // Alex tames the blank cat with cod and becomes its owner.
        Singleplayer.interact(alex, cat, InteractionHand.MAIN_HAND);

        Singleplayer.actAs(alex, () -> session(cat, true));
        alex.setPos(500, 64, 0);
        // With Alex's session open, painting works from 500 blocks away.
        Singleplayer.actAs(alex, () -> assertTrue(paints(cat, paint(2048, 0xFF000001))));
        // This close is sent by the default player, not Alex, and Alex can still paint afterwards.
        session(cat, false);
        Singleplayer.actAs(alex, () -> assertTrue(paints(cat, paint(2048, 0xFF000002))));

        Singleplayer.disconnect(alex);
        ServerPlayer back = Singleplayer.join("Alex");
        back.setPos(500, 64, 0);
        // After Alex disconnects, the rejoined Alex at the same distance is refused.
        Singleplayer.actAs(back, () -> assertFalse(paints(cat, paint(2048, 0xFF000003))));
    }

    @Test
    void petStandsStillWhileItsOwnerPaintsIt() {
        Cat cat = TestGame.tamedBlankCat();
        session(cat, true);
        cat.getMoveControl().setWantedPosition(6, 64, 0, 1.0);
        Singleplayer.tick(4);
        // Four ticks with the session open and freezing on leave the cat at x 1.0 on both the
        // server and the client copy.
        assertEquals(1.0, cat.getX());
        assertEquals(1.0, Singleplayer.clientCopy(cat).getX());

        KittyModConfig.freezePetsWhilePainting = false;
        Singleplayer.tick();
        // With freezing off the cat moves one step, to x 1.25.
        assertEquals(1.25, cat.getX());

        KittyModConfig.freezePetsWhilePainting = true;
        session(cat, false);
        Singleplayer.tick();
        // With the session closed it moves again even with freezing back on, to x 1.5, 0.25 per
        // tick.
        assertEquals(1.5, cat.getX());
    }

    @Test
    void rulesRefuseStrangersBabiesNonBlankPetsWrongSizesAndFarPlayers() {
        KittyModConfig.oneTimeEdit = false;
        Cat cat = TestGame.tamedBlankCat();
        ServerPlayer stranger = Singleplayer.join("Stranger");
        // Each refusal uses a new pixel value, so the only earlier stored state is the blank one.
        Singleplayer.actAs(stranger, () -> assertFalse(paints(cat, paint(2048, 0xFF000001))));

        cat.setBaby(true);
        assertFalse(paints(cat, paint(2048, 0xFF000002)));
        cat.setBaby(false);
        // 1024 pixels is the parrot length, so the cat refuses it.
        assertFalse(paints(cat, paint(1024, 0xFF000003)));

        Singleplayer.player().setPos(20, 64, 0);
        session(cat, true);
        // A session opened from 20 blocks away does not let the paint through; back beside the
        // cat, the paint is accepted.
        assertFalse(paints(cat, paint(2048, 0xFF000004)));
        Singleplayer.player().setPos(0.5, 64, 0.5);
        assertTrue(paints(cat, paint(2048, 0xFF000005)));

        KittyModConfig.blankSpawnChanceCats = 0.0f;
        KittyModConfig.blankSpawnChanceParrots = 0.0f;
        Cat plain = Singleplayer.spawn(EntityType.CAT, 1, 64, 0, EntitySpawnReason.NATURAL);
        Parrot bare = Singleplayer.spawn(EntityType.PARROT, 1, 64, 0, EntitySpawnReason.NATURAL);
        for (LivingEntity pet : new LivingEntity[] {plain, bare}) {
            Singleplayer.player().setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(pet == plain ? Items.COD : Items.WHEAT_SEEDS));
            Singleplayer.interact(Singleplayer.player(), pet, InteractionHand.MAIN_HAND);
            // expectedPixels gives the right length, so a tamed pet that is not blank is refused
            // for that reason alone.
            assertFalse(paints(pet, paint(KittyMod.expectedPixels(pet), 0xFF000006)));
        }

        Parrot parrot = TestGame.tamedBlankParrot();
        assertFalse(paints(parrot, paint(2048, 0xFF000007)));
        // The parrot takes only its own 1024-pixel length.
        assertTrue(paints(parrot, paint(1024, 0xFF000008)));
    }

    @Test
    void oneTimeEditLocksAPaintedPetOnTameButNotWithThePaintbrush() {
        Cat cat = TestGame.tamedBlankCat();
        // With oneTimeEdit on, the all-zero paint and then a first real paint are both accepted,
        // but the third paint is refused.
        assertTrue(paints(cat, new PetPaintData(new int[2048])));
        assertTrue(paints(cat, paint(2048, 0xFF000001)));
        assertFalse(paints(cat, paint(2048, 0xFF000002)));

        KittyModConfig.oneTimeEdit = false;
        assertTrue(paints(cat, paint(2048, 0xFF000003)));
        KittyModConfig.oneTimeEdit = true;
        KittyModConfig.paintMode = KittyModConfig.PaintMode.PAINTBRUSH;
        // Paintbrush mode lets the locked cat be painted again even with oneTimeEdit on.
        assertTrue(paints(cat, paint(2048, 0xFF000004)));
    }

    @Test
    void sessionExpiresAfterItsGameTimeEvenWithFreezingOff() {
        KittyModConfig.oneTimeEdit = false;
        KittyModConfig.freezePetsWhilePainting = false;
        // One minute is 60 seconds at 20 ticks each, so 1200 ticks.
        KittyModConfig.sessionExpiryMinutes = 1;
        Cat cat = TestGame.tamedBlankCat();
        session(cat, true);
        Singleplayer.player().setPos(500, 64, 0);

        Singleplayer.tick(1200);
        // At 1200 ticks the session still allows painting from 500 blocks away; one tick later it
        // does not, even though freezing is off.
        assertTrue(paints(cat, paint(2048, 0xFF000001)));
        Singleplayer.tick();
        assertFalse(paints(cat, paint(2048, 0xFF000002)));
    }

    @Test
    void paintSurvivesARestartAndAWrongSizedStoredArrayIsRefused() {
        Cat cat = TestGame.tamedBlankCat();
        send(cat, paint(2048, 0xFF123456));
        // The paint is sent directly, with no tick, before the restart.
        Singleplayer.restartServer();

        Entity loaded = Singleplayer.level().getEntity(cat.getUUID());
        // The reloaded entity has the same paint on the server and on its client copy.
        assertEquals(paint(2048, 0xFF123456), loaded.getAttached(KittyModAttachments.PET_PAINT));
        assertEquals(paint(2048, 0xFF123456), PetPaintSync.get(Singleplayer.clientCopy(loaded)));

        CompoundTag tag = new CompoundTag();
        loaded.save(tag);
        // The stored attachment is overwritten with 100 ints under the paint attachment id.
        // Loading it back yields no paint rather than a wrong-sized one.
        tag.getCompoundOrEmpty(Entity.ATTACHMENTS_KEY).putIntArray(KittyModAttachments.PET_PAINT_ID, new int[100]);
        Entity wrong = EntityType.create(tag, Singleplayer.level(), EntitySpawnReason.LOAD).orElseThrow();
        assertNull(PetPaintSync.get(wrong));
    }
}
