/*
 * Defines the tests each recipe viewer subclass runs, with the game started from the mod list that
 * subclass's mod() gives. Ctrl+H over an item fills the search field with that item and its
 * @minecraft tag, and a missing item only gives an action bar message. Item results open the
 * viewer's recipes, or its uses with Shift, and escape returns to search. Without a world, the
 * same result falls back to the built-in RecipePreviewScreen.
 */
package dev.velvevel.client.compat;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvevel.client.screen.RecipePreviewScreen;
import dev.velvevel.client.screen.VelveVelScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hovered-item key and opening item results with one recipe viewer loaded, as each subclass names. */
abstract class RecipeViewerTest {
    /**
     * Static fields, so a started game outlives single tests.
     */
    @TempDir
    static Path run;
    static Main game;

    /** The viewer's mod id, the name the footer shows and its recipe screen's class. */
    abstract String mod();

    /**
     * The footer text is checked as a prefix before " · ".
     */
    abstract String footer();

    /**
     * Its simple class name is what show prints for the open screen.
     */
    abstract Class<? extends Screen> viewerScreen();

    @BeforeEach
    void inWorld() {
        // mod() is an instance method, so a static @BeforeAll cannot call it. The game starts here
        // on the first test and is reused while game is set.
        if (game == null) game = Main.start(run, List.of(mod()));
        game.run("leave");
        game.run("join");
    }

    @Test
    void ctrlHOverASlotTheOverlayOrNothing() {
        game.run("inventory");
        // Moves the cursor to the point that the first assertion's message calls the hotbar's
        // torches.
        game.run("move 405 335");
        assertTrue(game.run("key ctrl+h").contains("[Search] = \"Torch @minecraft\""), "the hotbar's torches");
        game.run("key escape");
        // Escape closes search and returns to the inventory it was opened from.
        assertInstanceOf(InventoryScreen.class, Minecraft.getInstance().screen);
        // Moves to the point that the message calls the viewer's item list.
        game.run("move 945 285");
        assertTrue(game.run("key ctrl+h").contains("[Search] = \"Iron Ingot @minecraft\""), "the viewer's item list");
        game.run("key escape");
        // A corner with no item under it, so Ctrl+H only shows a message and the inventory stays
        // open.
        game.run("move 1 1");
        assertTrue(game.run("key ctrl+h").contains("message: [action bar] No item under the cursor"));
        assertInstanceOf(InventoryScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void itemResultsOpenInTheViewerAndCloseBackToSearch() {
        game.run("key ctrl+k");
        game.run("type torch");
        assertTrue(game.run("show").contains(footer() + " · "), "the footer names the viewer");
        // show labels the open screen with its class's simple name, so that name identifies the
        // viewer's screen.
        String name = viewerScreen().getSimpleName();
        assertTrue(game.run("key enter").contains("== Recipes for Torch (" + name + ")"));
        game.run("key escape");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
        // Shift with Enter opens uses instead of recipes.
        assertTrue(game.run("shift key enter").contains("== Uses of Torch (" + name + ")"));
        game.run("key escape");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);

        // Without a world, Enter opens RecipePreviewScreen instead of the viewer's screen.
        game.run("leave");
        game.run("key ctrl+k");
        game.run("type torch");
        game.run("key enter");
        assertInstanceOf(RecipePreviewScreen.class, Minecraft.getInstance().screen, "no world: the built-in view");
            }
}
