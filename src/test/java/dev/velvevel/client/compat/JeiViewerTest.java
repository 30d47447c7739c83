/*
 * Runs the shared recipe viewer tests with the jei mod loaded, expecting a JEI footer and JEI's
 * RecipesGui screen.
 */
package dev.velvevel.client.compat;

import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.gui.screens.Screen;

class JeiViewerTest extends RecipeViewerTest {
    @Override
    String mod() {
        return "jei";
    }

    @Override
    String footer() {
        return "JEI";
    }

    @Override
    Class<? extends Screen> viewerScreen() {
        return RecipesGui.class;
    }
}
