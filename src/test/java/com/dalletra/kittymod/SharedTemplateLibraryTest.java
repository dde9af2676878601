/*
 * Drives the shared template library across the singleplayer client, its server and extra joined
 * players such as Bob. It covers sharing through Share payloads, listing, fetching, deleting, the
 * on/off switch, cooldown, quota, overwrite, survival across a server restart, and the client's
 * SharedTemplateCache. Players send payloads on their own behalf, and replies are read from each
 * player's inbox or the client's received list, taking the newest match with last. Editor tests
 * open the paint screen on a tamed cat and click template strip cells placed relative to the Done
 * button.
 */
package com.dalletra.kittymod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.dalletra.kittymod.SharedTemplatePayloads.*;
import com.dalletra.kittymod.client.PaintScreen;
import com.dalletra.kittymod.client.SharedTemplateCache;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.feline.Cat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Singleplayer;

class SharedTemplateLibraryTest {
    /**
     * Folder of the world's save where the server keeps one id.nbt file per shared template, as
     * the restart test shows.
     */
    private static final Path LIBRARY = FabricLoader.getInstance().getGameDir().resolve("saves/world/kittymod/templates");

    @BeforeEach
    void start() throws IOException {
        wipe();
        TestGame.start();
    }

    @AfterEach
    void stop() throws IOException {
        Singleplayer.stop();
        wipe();
    }

    private static void wipe() throws IOException {
        for (Path dir : List.of(LIBRARY, FabricLoader.getInstance().getGameDir().resolve("config/kittymod/templates/cat"))) {
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Reverse path order deletes each file before the folder holding it, so the
                    // folders themselves can be removed.
                    for (Path p : files.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(p);
                    }
                }
            }
        }
    }

    private static int[] paint(int argb) {
        // All 2048 entries get one colour, a canvas the server accepts; the tests use 1024-entry
        // arrays as ones it refuses.
        int[] pixels = new int[2048];
        Arrays.fill(pixels, argb);
        return pixels;
    }

    private static void share(ServerPlayer who, String name, int argb) {
        // Sends from who's client, so the server records who as owner and replies into who's
        // inbox.
        Singleplayer.actAs(who, () -> ClientPlayNetworking.send(new Share("cat", name, new PetPaintData(paint(argb)))));
    }

    private static void clickStrip(int slot, int button, int mods) {
        Button done = TestGame.button("button.kittymod.done");
        // Cell n starts at done.x − done.width − 2 + 20n and is hit 9 px in, 33 px below Done's
        // top: with Done at x 200 and 60 wide, slot 3 is clicked at 207. Slot 2 switches the
        // source between Me and Srv, and slot 3 holds the first listed template.
        Singleplayer.click(done.getX() - done.getWidth() - 2 + slot * 20 + 9, done.getY() + 24 + 9, button, mods);
    }

    private static void openServerStrip(Cat cat) {
        // Interacting opens the editor. The strip keeps its state from the previous editor, so
        // each following step checks before toggling.
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        assertInstanceOf(PaintScreen.class, Singleplayer.client().screen);
        Button done = TestGame.button("button.kittymod.done");
        // ▸ means the strip is closed, so its toggle is clicked to open it.
        if (drawn("▸")) {
            Singleplayer.click(done.getX() - done.getWidth() + 5, done.getY() + 5, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        // Slot 2 toggles the source, so it is clicked only when Srv is not already drawn.
        if (!drawn("Srv")) {
            clickStrip(2, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        }
        assertTrue(drawn("Srv"));
    }

    /** The strip's open state and source are kept across editors: back to closed and Me. */
    private static void restoreStrip() {
        clickStrip(2, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        Button done = TestGame.button("button.kittymod.done");
        Singleplayer.click(done.getX() - done.getWidth() + 5, done.getY() + 5, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertTrue(drawn("▸"));
    }

    private static boolean drawn(String text) {
        // Looks at the strings of a freshly rendered frame, so it sees the screen as left by the
        // last input.
        return Singleplayer.frame().strings().stream().anyMatch(s -> s.contains(text));
    }

    @Test
    void aTemplateSharedByOnePlayerIsRefreshedFetchedAndAppliedByAnotherInTheEditor() {
        Cat cat = TestGame.tamedBlankCat();
        openServerStrip(cat);
        ServerPlayer bob = Singleplayer.join("Bob");
        // Bob shares after the editor is open; the slash in Sun/Moon comes back as an underscore.
        share(bob, "Sun/Moon", 0xFF3366CC);
        // Bob receives a success Result first, then a ListReply holding his one template.
        assertEquals(new Result("msg.kittymod.shared_ok", "Sun_Moon", true), Singleplayer.inbox(bob).get(0));
        assertEquals(1, ((ListReply) Singleplayer.inbox(bob).get(1)).entries().size());

        // Slot 1 is clicked before slot 3 applies the first entry; the label with Bob's name
        // confirms which template it is.
        clickStrip(1, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        clickStrip(3, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        assertTrue(drawn("Sun_Moon by Bob"));
        restoreStrip();
        TestGame.press(TestGame.button("button.kittymod.done"));
        // Done applies the canvas to the cat, whose synced pixels now equal Bob's template.
        assertArrayEquals(paint(0xFF3366CC), PetPaintSync.get(cat).pixels());
    }

    @Test
    void theEditorSharesTheCanvasCopiesAndDeletesItsOwnTemplate() throws IOException {
        Cat cat = TestGame.tamedBlankCat();
        // oneTimeEdit is turned off before the cat gets paint, and the tick lets that paint reach
        // the client before the editor opens.
        KittyModConfig.oneTimeEdit = false;
        PetPaintSync.set(cat, new PetPaintData(paint(0xFF00FF00)));
        Singleplayer.tick();
        openServerStrip(cat);
        // Slot 0 asks for a name; the share button sends the canvas, and the cache then lists it
        // as Leaf.
        clickStrip(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        Singleplayer.type("Leaf");
        TestGame.press(TestGame.button("button.kittymod.share"));
        assertTrue(drawn("Shared Leaf"));
        List<Summary> listed = SharedTemplateCache.summaries("cat");
        assertEquals("Leaf", listed.get(0).name());

        // Ctrl with a left click copies the first server template into the local cat folder as
        // Leaf.png.
        clickStrip(3, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_MOD_CONTROL);
        Singleplayer.frame();
        assertTrue(drawn("Copied Leaf"));
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("kittymod/templates/cat/Leaf.png")));

        // Shift with a right click asks for confirmation first; Delete removes the template from
        // both the client cache and the server library.
        clickStrip(3, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_MOD_SHIFT);
        assertTrue(drawn("Delete template Leaf?"));
        TestGame.press(TestGame.button("button.kittymod.delete"));
        assertTrue(drawn("Deleted shared template Leaf"));
        assertTrue(SharedTemplateCache.summaries("cat").isEmpty());
        assertNull(SharedTemplates.get(listed.get(0).id()));
        restoreStrip();
    }

    private static <T> T last(List<?> received, Class<T> type) {
        // Walks backwards so the newest message of the type wins; null when none of that type
        // arrived.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) {
                return type.cast(received.get(i));
            }
        }
        return null;
    }

    private static Result clientSends(CustomPacketPayload payload) {
        // Clearing first ties the returned Result to this payload; null means the server sent no
        // Result back.
        Singleplayer.clientReceived().clear();
        ClientPlayNetworking.send(payload);
        return last(Singleplayer.clientReceived(), Result.class);
    }

    @Test
    void deletesFetchesAndListsFollowOwnershipAndTheSwitch() {
        ServerPlayer bob = Singleplayer.join("Bob");
        share(bob, "Stripes", 0xFF112233);
        Summary stripes = last(Singleplayer.inbox(bob), ListReply.class).entries().get(0);
        Path file = LIBRARY.resolve(stripes.id() + ".nbt");
        assertTrue(Files.exists(file));

        // The local player did not share Stripes, so its delete is refused and the template stays.
        // As an operator, the same request succeeds and removes both the file and the cached
        // entry.
        assertEquals(new Result("msg.kittymod.shared_not_owner", "Stripes", false), clientSends(new Delete(stripes.id())));
        assertNotNull(SharedTemplates.get(stripes.id()));
        Singleplayer.player().permissions().setOp(true);
        assertEquals(new Result("msg.kittymod.shared_deleted", "Stripes", true), clientSends(new Delete(stripes.id())));
        assertFalse(Files.exists(file));
        assertTrue(SharedTemplateCache.summaries("cat").isEmpty());
        // Fetching the deleted id answers shared_missing with an empty name.
        assertEquals(new Result("msg.kittymod.shared_missing", "", false), clientSends(new Fetch(stripes.id())));

        // A 1024-entry canvas is refused as invalid, and a list request for an unknown species
        // gets no reply at all.
        assertEquals("msg.kittymod.shared_invalid",
                clientSends(new Share("cat", "Small", new PetPaintData(new int[1024]))).key());
        clientSends(new ListRequest("dragon"));
        assertTrue(Singleplayer.clientReceived().isEmpty());

        // With the switch off, sharing answers shared_disabled, and a list reply carries enabled
        // false with no entries, which the client cache records for cat.
        KittyModConfig.sharedTemplatesEnabled = false;
        share(bob, "Dots", 0xFF445566);
        assertEquals("msg.kittymod.shared_disabled", last(Singleplayer.inbox(bob), Result.class).key());
        clientSends(new ListRequest("cat"));
        assertEquals(new ListReply("cat", false, List.of()), last(Singleplayer.clientReceived(), ListReply.class));
        assertFalse(SharedTemplateCache.enabled("cat"));
    }

    private static ServerPlayer restartAs(String name) {
        // A restart replaces the ServerPlayer objects, so the rejoined one is looked up by its
        // plain name; get fails the test if none is found.
        Singleplayer.restartServer();
        return Singleplayer.server().getPlayers().stream().filter(p -> p.getPlainTextName().equals(name)).findFirst().get();
    }

    @Test
    void theLibraryOutlivesARestartSkippingBadFilesWithCooldownQuotaAndOverwrite() throws IOException {
        ServerPlayer bob = Singleplayer.join("Bob");
        share(bob, "Stripes", 0xFF112233);
        // A second share straight after the first is refused by the cooldown. That leaves one
        // template, whose id the later checks compare against.
        share(bob, "Spots", 0xFF112233);
        assertEquals("msg.kittymod.shared_cooldown", last(Singleplayer.inbox(bob), Result.class).key());
        UUID id = last(Singleplayer.inbox(bob), ListReply.class).entries().get(0).id();
        // A file that is not NBT and an NBT file with a 1024-entry canvas are planted beside the
        // real one; after the restart the listing holds only the real id.
        Files.writeString(LIBRARY.resolve("0-garbage.nbt"), "not nbt");
        CompoundTag small = new CompoundTag();
        small.putString("species", "cat");
        small.putIntArray("pixels", new int[1024]);
        NbtIo.writeCompressed(small, LIBRARY.resolve("1-small.nbt"));

        bob = restartAs("Bob");
        Singleplayer.actAs(bob, () -> ClientPlayNetworking.send(new ListRequest("cat")));
        List<Summary> listed = last(Singleplayer.inbox(bob), ListReply.class).entries();
        assertEquals(List.of(id), listed.stream().map(Summary::id).toList());

        // With a quota of one, Bob's second name is refused with the quota in the message.
        KittyModConfig.sharedTemplatesPerPlayer = 1;
        share(bob, "Spots", 0xFF445566);
        assertEquals(new Result("msg.kittymod.shared_quota", "1", false), last(Singleplayer.inbox(bob), Result.class));
        // After another restart, sharing stripes in lower case is accepted and replaces Stripes in
        // place: the list still holds the single old id, and fetching it returns the new colour.
        bob = restartAs("Bob");
        share(bob, "stripes", 0xFF445566);
        assertTrue(last(Singleplayer.inbox(bob), Result.class).ok());
        listed = last(Singleplayer.inbox(bob), ListReply.class).entries();
        assertEquals(List.of(id), listed.stream().map(Summary::id).toList());
        Singleplayer.actAs(bob, () -> ClientPlayNetworking.send(new Fetch(id)));
        assertArrayEquals(paint(0xFF445566), last(Singleplayer.inbox(bob), Data.class).paint().pixels());
    }

    @Test
    void theClientCacheKeepsListedPixelsOnlyUntilTheListOrConnectionChanges() {
        ServerPlayer bob = Singleplayer.join("Bob");
        share(bob, "Stripes", 0xFF112233);
        SharedTemplateCache.requestList("cat");
        Summary stripes = SharedTemplateCache.summaries("cat").get(0);
        // The first call returns false and the second true, so the pixels arrive between them and
        // an icon texture is registered for the id.
        assertFalse(SharedTemplateCache.ensurePixels(stripes));
        assertTrue(SharedTemplateCache.ensurePixels(stripes));
        Identifier icon = SharedTemplateCache.icon(stripes.id());
        assertNotNull(Singleplayer.client().getTextureManager().getTexture(icon));

        UUID stray = UUID.randomUUID();
        // Data for an id the list never held is not cached, and Data carrying a 1024-entry canvas
        // for a listed id leaves its cached pixels unchanged.
        ServerPlayNetworking.send(Singleplayer.player(), new Data(stray, 0, new PetPaintData(paint(1))));
        ServerPlayNetworking.send(Singleplayer.player(), new Data(stripes.id(), 0, new PetPaintData(new int[1024])));
        assertNull(SharedTemplateCache.pixels(stray));
        assertArrayEquals(paint(0xFF112233), SharedTemplateCache.pixels(stripes.id()));

        // After Bob deletes and the list is fetched again, the cached pixels and the icon texture
        // of the dropped id are gone.
        Singleplayer.actAs(bob, () -> ClientPlayNetworking.send(new Delete(stripes.id())));
        SharedTemplateCache.requestList("cat");
        assertNull(SharedTemplateCache.pixels(stripes.id()));
        assertNull(Singleplayer.client().getTextureManager().getTexture(icon));

        share(Singleplayer.player(), "Dots", 0xFF445566);
        Summary dots = SharedTemplateCache.summaries("cat").get(0);
        SharedTemplateCache.ensurePixels(dots);
        assertNotNull(SharedTemplateCache.pixels(dots.id()));
        // Disconnecting clears the cache: pixels of a listed template and the knowledge of the cat
        // list are both dropped.
        Singleplayer.stop();
        assertNull(SharedTemplateCache.pixels(dots.id()));
        assertFalse(SharedTemplateCache.known("cat"));
    }
}
