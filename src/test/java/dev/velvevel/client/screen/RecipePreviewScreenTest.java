/*
 * Checks the built-in recipe view that search opens when no recipe viewer mod is loaded, in a game
 * driven by text commands. Each test joins a fresh world, searches, and opens the first result's
 * recipes, or its uses with Shift. The tests cover clicking ingredients, paging, switching between
 * recipes and uses, cycling ingredient alternatives, and the messages shown with no recipes or no
 * world.
 */
package dev.velvevel.client.screen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The built-in recipe view, opened from search with no recipe viewer mod loaded. */
class RecipePreviewScreenTest {
    /** The first ingredient slot of a recipe page. */
    static final String FIRST_SLOT = "410 212";

    @TempDir
    static Path run;
    static Main game;

    @BeforeAll
    static void start() {
        game = Main.start(run, List.of());
    }

    /**
     * Leaving and joining gives each test a fresh world, so screens opened earlier are closed.
     */
    @BeforeEach
    void inWorld() {
        game.run("leave");
        game.run("join");
    }

    /** Searches for the text and opens the first result's recipes, or its uses with Shift. */
    static String open(String query, boolean uses) {
        game.run("key ctrl+k");
        game.run("type " + query);
        return game.run(uses ? "shift key enter" : "key enter");
    }

    static void assertShows(String shown, String... parts) {
        // The failure message prints the whole output, so a missing part can be found.
        for (String part : parts) assertTrue(shown.contains(part), "expected " + part + " in\n" + shown);
    }

    @Test
    void stoneShowsItsSmeltingRecipeAndIngredientsLeadToTheirRecipesAndUses() {
        // Stone has one recipe, smelting from cobblestone, with its time and XP, shown as page 1
        // of 1.
        assertShows(open("stone", false), "(RecipePreviewScreen)", "Furnace", "405,207  minecraft:cobblestone",
                "503,227  minecraft:stone", "10.0 seconds • 0.1 XP", "1 / 1");
        // Left-clicking an ingredient opens its recipes. Cobblestone has none, so the view
        // explains why.
        assertShows(game.run("clickat " + FIRST_SLOT), "Cobblestone", "No crafting, cooking or stonecutting recipe found.", "No recipes");
        game.run("key escape");
        // Right-clicking opens uses, and the current mode's button shows as inactive. Cobblestone
        // has 2 uses, and the first involves a furnace.
        assertShows(game.run("rclickat " + FIRST_SLOT), "Cobblestone", "[Uses] (inactive)", "1 / 2", "minecraft:furnace");
        assertShows(game.run("click Copy item ID"), "[Copied!]", "clipboard: minecraft:cobblestone");
        // Back returns to stone's own page, not to search.
        assertShows(game.run("click Back"), "0.1 XP", "1 / 1");
        game.run("click Back");
        // A second Back leaves the view and returns to search.
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void pagesFollowRecipeIdsAndStopAtTheEndsInEitherMode() {
        // Pages are ordered by recipe ID. stone_bricks comes before
        // stone_bricks_from_stone_stonecutting, which comes before
        // stone_slab_from_stone_stonecutting. Previous is inactive on page 1.
        assertShows(open("stone", true), "[Uses] (inactive)", "1 / 3", "Crafting • shaped", "minecraft:stone_bricks",
                "[Previous] (inactive)", "[Next]\n");
        assertShows(game.run("click Next"), "2 / 3", "Stonecutter", "minecraft:stone_bricks_from_stone_stonecutting");
        assertShows(game.run("key right"), "3 / 3", "minecraft:stone_slab_from_stone_stonecutting", "[Next] (inactive)");
        // Page Down on the last page stays at 3 of 3.
        game.run("key pagedown");
        assertShows(game.run("show"), "3 / 3");
        assertShows(game.run("key pageup"), "2 / 3", "[Previous]\n");
        // Switching mode starts again at page 1 of the other list.
        assertShows(game.run("click Recipes"), "[Recipes] (inactive)", "1 / 1", "Furnace");
        assertShows(game.run("click Uses"), "1 / 3", "Crafting • shaped");
        game.run("key escape");
        game.run("key escape");
        // The world lists these stick, crafting table, chest.
        assertShows(open("oak planks", true), "1 / 3", "minecraft:chest");
    }

    @Test
    void ingredientAlternativesTakeTurnsAndAClickOpensTheOneShown() {
        // The torch's first ingredient slot shows coal first.
        assertShows(open("torch", false), "405,207  minecraft:coal");
        // After 30 ticks the slot has moved on to charcoal.
        assertShows(game.run("tick 30"), "405,207  minecraft:charcoal");
        // A click opens the alternative shown at that moment, so charcoal's smelting recipe from
        // oak log appears.
        assertShows(game.run("clickat " + FIRST_SLOT), "Charcoal", "Furnace", "minecraft:oak_log");
    }

    @Test
    void withoutAWorldOrAnyRecipeTheViewSaysWhy() {
        // A book has no uses, so both paging buttons are inactive.
        assertShows(open("book", true), "No crafting, cooking or stonecutting uses found.", "No recipes",
                "[Previous] (inactive)", "[Next] (inactive)");
        game.run("leave");
        // Without a world the view has no recipes to read and asks the player to join one.
        assertShows(open("stone", false), "Join a world to view its recipes.", "No recipes");
    }
}
