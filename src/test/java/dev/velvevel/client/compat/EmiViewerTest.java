/*
 * Runs the shared recipe viewer tests with the emi mod loaded, expecting an EMI footer and EMI's
 * RecipeScreen.
 */
package dev.velvevel.client.compat;

import dev.emi.emi.screen.RecipeScreen;

import net.minecraft.client.gui.screens.Screen;

class EmiViewerTest extends RecipeViewerTest {
    @Override
    String mod() {
        return "emi";
    }

    @Override
    String footer() {
        return "EMI";
    }

    @Override
    Class<? extends Screen> viewerScreen() {
        return RecipeScreen.class;
    }
}
