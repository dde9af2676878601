/*
 * Boots the game once through TestGame.start and, in a single test, checks that the mixin agent
 * ran, that the mod and exactly one modmenu entrypoint loaded, and that the paint-sync interfaces
 * were applied to a server cat, its client copy and the player. It also checks that the config
 * file was written with a paintMode key. The AfterEach stops the singleplayer world so the next
 * test starts from a fresh one.
 */
package com.dalletra.kittymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.feline.Cat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Loader;
import standin.MixinAgent;
import standin.Singleplayer;

class BootTest {
    @AfterEach
    void stop() {
        Singleplayer.stop();
    }

    @Test
    void bootingLoadsTheModWithItsMixinsAndWritesTheConfig() throws Exception {
        TestGame.start();

        assertTrue(MixinAgent.isBooted());
        assertTrue(Loader.modIds().contains(KittyMod.MOD_ID));
        // Exactly one entrypoint is expected under the "modmenu" key; a second registration would
        // fail this.
        assertEquals(1, Loader.entrypoints("modmenu").size());
        Cat cat = Singleplayer.spawn(EntityType.CAT, 0, 64, 0, EntitySpawnReason.NATURAL);
        // These instanceof checks pass only if the mixins added the interfaces, checked on both
        // the server entity and its client copy.
        assertInstanceOf(PaintSynced.class, cat);
        assertInstanceOf(PaintSynced.class, Singleplayer.clientCopy(cat));
        assertInstanceOf(ShoulderPaintSynced.class, Singleplayer.player());
        // Reading the file from the loader's config directory shows the config was saved to disk
        // as well as loaded.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("kittymod.json"))
                .contains("\"paintMode\""));
    }
}
