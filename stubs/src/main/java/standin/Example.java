// Part of the stand-in host: the start command's short example of painting a cat in singleplayer.
package standin;

import java.util.Arrays;

import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.client.PaintScreen;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Boots singleplayer, spawns a blank cat and tames it, opens the paint editor by right-clicking
 * the cat with an empty hand, paints on the canvas with the mouse, presses Done, ticks and
 * prints what the server stored and what the client sees.
 */
public final class Example {
    private static final Identifier CANVAS = KittyMod.id("editor_canvas");

    private Example() {}

    public static void main(String[] args) {
        Singleplayer.start();
        try {
            run();
        } finally {
            Singleplayer.stop();
        }
    }

    private static void run() {
        // Every cat spawns blank for this run (the setting is not saved).
        KittyModConfig.blankSpawnChanceCats = 1.0f;
        Cat cat = Singleplayer.spawn(EntityType.CAT, 2.5, 64.0, 0.5, EntitySpawnReason.NATURAL);
        say("spawned a cat; blank variant: " + cat.getVariant().is(KittyMod.BLANK_CAT));

        // Vanilla taming: a cod in hand, right-click.
        Singleplayer.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD));
        InteractionResult tameResult = Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        Singleplayer.tick();
        say("fed it a cod (" + tameResult + "); tame: " + cat.isTame() + ", owned by the player: "
                + cat.isOwnedBy(Singleplayer.player()));
        Screen opened = Singleplayer.client().screen;
        if (opened != null) {
            say("taming opened " + opened.getClass().getSimpleName() + " from the server; closing it");
            opened.onClose();
        }

        // The mod's own interaction: right-click the tamed blank cat with an empty hand.
        InteractionResult editResult = Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        if (!(Singleplayer.client().screen instanceof PaintScreen)) {
            throw new IllegalStateException("Right-clicking the cat did not open the paint editor (" + editResult + ")");
        }
        say("right-click with an empty hand (" + editResult + ") opened the paint editor");

        // Paint: a short stroke and two single clicks on the canvas, where the frame draws it.
        GuiGraphicsExtractor frame = Singleplayer.frame();
        GuiGraphicsExtractor.Blit canvas = frame.blits().stream()
                .filter(blit -> blit.texture().equals(CANVAS))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("The editor drew no canvas"));
        double texel = (canvas.x1() - canvas.x0()) / 64.0;
        double x = canvas.x0() + texel * 8.5;
        double y = canvas.y0() + texel * 20.5;
        Singleplayer.drag(x, y, x + texel * 12, y, GLFW.GLFW_MOUSE_BUTTON_LEFT, 12);
        Singleplayer.click(canvas.x0() + texel * 30.5, canvas.y0() + texel * 22.5, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        Singleplayer.click(canvas.x0() + texel * 31.5, canvas.y0() + texel * 22.5, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        Singleplayer.frame();
        say("painted on the canvas at " + canvas.x0() + "," + canvas.y0() + " (" + (int) texel + " px per texel)");

        Button done = findButton(Singleplayer.client().screen, I18n.get("button.kittymod.done"));
        Singleplayer.click(done.getX() + done.getWidth() / 2.0, done.getY() + done.getHeight() / 2.0,
                GLFW.GLFW_MOUSE_BUTTON_LEFT);
        say("pressed " + done.getMessage().getString() + "; screen now: "
                + (Singleplayer.client().screen == null ? "none" : Singleplayer.client().screen.getClass().getSimpleName()));
        Singleplayer.tick(2);

        PetPaintData stored = PetPaintSync.get(cat);
        Entity clientCat = Singleplayer.clientCopy(cat);
        PetPaintData seen = clientCat == null ? null : PetPaintSync.get(clientCat);
        int storedCount = painted(stored);
        int seenCount = painted(seen);
        say("server stored " + storedCount + " painted pixels" + sample(stored));
        say("client copy decodes " + seenCount + " painted pixels, same paint: "
                + (stored != null && seen != null && Arrays.equals(stored.pixels(), seen.pixels())));
    }

    private static Button findButton(Screen screen, String label) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button && button.getMessage().getString().equals(label)) {
                return button;
            }
        }
        throw new IllegalStateException("No button \"" + label + "\" on " + screen.getClass().getSimpleName());
    }

    private static int painted(PetPaintData data) {
        if (data == null) {
            return 0;
        }
        int count = 0;
        for (int pixel : data.pixels()) {
            if (pixel != 0) {
                count++;
            }
        }
        return count;
    }

    private static String sample(PetPaintData data) {
        if (data == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        int shown = 0;
        for (int i = 0; i < data.pixels().length && shown < 3; i++) {
            if (data.pixels()[i] != 0) {
                text.append(shown == 0 ? "; e.g. " : ", ")
                        .append(String.format("texel (%d,%d) = #%08X", i % data.width(), i / data.width(), data.pixels()[i]));
                shown++;
            }
        }
        return text.toString();
    }

    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
