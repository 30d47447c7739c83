package dev.velvevel.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.velvevel.client.screen.RecipePreviewScreen;
import dev.velvevel.client.screen.VelveVelScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A screen opened from search on the search's behalf (as the quest and guide bridges do) returns to
 * search when it closes to the game.
 */
class NavigationReturnTest {
    static final Minecraft minecraft = Minecraft.getInstance();
    @TempDir
    static Path run;
    static Main game;
    Screen search;
    Screen result;

    @BeforeAll
    static void start() {
        game = Main.start(run, List.of());
    }

    @BeforeEach
    void inWorld() {
        game.run("leave");
        game.run("join");
    }

    /** Opens search, then a result from it, and remembers search as the result's parent. */
    void openResultFromSearch() {
        game.run("key ctrl+k");
        search = minecraft.screen;
        game.run("type stone");
        game.run("key enter");
        result = minecraft.screen;
        assertInstanceOf(RecipePreviewScreen.class, result);
        NavigationReturn.remember(search);
    }

    @Test
    void closingToTheGameReturnsToTheParentOnceAndOnlyInAWorld() {
        openResultFromSearch();
        minecraft.setScreen(null);
        assertSame(search, minecraft.screen);
        minecraft.setScreen(result);
        minecraft.setScreen(null);
        assertNull(minecraft.screen, "the link was used up");

        game.run("key ctrl+k");
        NavigationReturn.remember(minecraft.screen);
        game.run("inventory");
        game.run("key escape");
        assertNull(minecraft.screen, "remembering the open screen itself links nothing");

        game.run("leave");
        openResultFromSearch();
        minecraft.setScreen(null);
        game.run("tick");
        assertNull(minecraft.screen);
    }

    @Test
    void loggingOutForgetsTheLinks() {
        openResultFromSearch();
        // What leave posts before it clears the screen, posted alone so the linked screen stays open.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.setScreen(null);
        assertNull(minecraft.screen);
    }

    @Test
    void aClosingEventReturnsOnTheNextTickUnlessAnotherScreenOpened() {
        openResultFromSearch();
        // A close that reaches only the Closing event, as when the game clears the screen directly.
        minecraft.screen = null;
        NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(result));
        assertNull(minecraft.screen);
        game.run("tick");
        assertSame(search, minecraft.screen);

        game.run("key escape");
        openResultFromSearch();
        minecraft.screen = null;
        NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(result));
        game.run("inventory");
        assertInstanceOf(InventoryScreen.class, minecraft.screen);
    }
}
