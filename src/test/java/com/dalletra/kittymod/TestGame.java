package com.dalletra.kittymod;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.lwjgl.glfw.GLFW;

import standin.Singleplayer;

/**
 * Shared steps of the tests: a fresh game with default settings around each test (as a JUnit
 * extension), and pets as players get them.
 */
public final class TestGame implements BeforeEachCallback, AfterEachCallback {
    @Override
    public void beforeEach(ExtensionContext context) {
        start();
    }

    @Override
    public void afterEach(ExtensionContext context) {
        // Only stops the game. Settings are reset by the next start().
        Singleplayer.stop();
    }

    /** Starts a fresh singleplayer game with the mod's default settings. */
    public static void start() {
        // Reset before the world starts, so nothing in it is made under the last test's settings.
        KittyModConfig.resetToDefaults();
        Singleplayer.start();
    }

    /** A blank cat spawned next to the player and tamed with a cod, as the game does it. */
    public static Cat tamedBlankCat() {
        // Chance 1 before spawning, so the cat always spawns blank.
        KittyModConfig.blankSpawnChanceCats = 1.0f;
        return tame(Singleplayer.spawn(EntityType.CAT, 1, 64, 0, EntitySpawnReason.NATURAL), new ItemStack(Items.COD));
    }

    /** A blank wolf spawned next to the player and tamed with a bone. */
    public static Wolf tamedBlankWolf() {
        KittyModConfig.blankSpawnChanceWolves = 1.0f;
        return tame(Singleplayer.spawn(EntityType.WOLF, 1, 64, 0, EntitySpawnReason.NATURAL), new ItemStack(Items.BONE));
    }

    /** A parrot that spawned with blank paint, tamed with seeds. */
    public static Parrot tamedBlankParrot() {
        KittyModConfig.blankSpawnChanceParrots = 1.0f;
        return tame(Singleplayer.spawn(EntityType.PARROT, 1, 64, 0, EntitySpawnReason.NATURAL),
                new ItemStack(Items.WHEAT_SEEDS));
    }

    private static <T extends TamableAnimal> T tame(T pet, ItemStack food) {
        // The food goes in the hand only for taming. Emptying the hand afterwards makes later
        // interactions with the pet empty-handed.
        Singleplayer.player().setItemInHand(InteractionHand.MAIN_HAND, food);
        Singleplayer.interact(Singleplayer.player(), pet, InteractionHand.MAIN_HAND);
        Singleplayer.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Taming a blank pet in on_tame mode opens the editor; tests open it themselves.
        Singleplayer.client().setScreen(null);
        // One tick so the taming is processed before the pet is handed back.
        Singleplayer.tick();
        return pet;
    }

    /** The button of the open screen whose label is the translation of {@code key}. */
    public static Button button(String key) {
        Screen screen = Singleplayer.client().screen;
        String label = I18n.get(key);
        for (GuiEventListener child : screen.children()) {
            // The label must match exactly, unlike the settings widgets, which carry a value after
            // the label.
            if (child instanceof Button button && button.getMessage().getString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("No button " + label);
    }

    /** Paints with the open editor's brush: a left click on the canvas's right-most column, halfway down. */
    public static void clickCanvas() {
        // The canvas viewport starts 20 px below Undo and ends 20 px above Done. Ten pixels left
        // of Simple lands on its right-most column.
        int canvasY = button("button.kittymod.undo").getY() + 20;
        int viewportH = button("button.kittymod.done").getY() - 20 - canvasY;
        Singleplayer.click(button("button.kittymod.simple").getX() - 10, canvasY + viewportH / 2.0,
                GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /** Clicks the middle of a button with the left mouse button. */
    public static void press(Button button) {
        Singleplayer.click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0,
                GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }
}
