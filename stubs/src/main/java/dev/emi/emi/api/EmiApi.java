// Stand-in of EMI's EmiApi: the stack under the pointer, and opening recipes or uses of an ingredient.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.screen.RecipeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.RecipeViewers;
import net.minecraft.world.item.ItemStack;

public final class EmiApi {
    private EmiApi() {
    }

    /**
     * The stack drawn at that point (GUI coordinates) of the current screen, EMI's ingredient list
     * included; its stack is empty when nothing is drawn there.
     */
    public static EmiStackInteraction getHoveredStack(int mouseX, int mouseY, boolean notClick) {
        Screen screen = Minecraft.getInstance().screen;
        return new EmiStackInteraction(EmiStack.of(screen == null ? ItemStack.EMPTY : RecipeViewers.itemAt(screen, mouseX, mouseY)));
    }

    public static void displayRecipes(EmiIngredient ingredient) {
        display(ingredient, false);
    }

    public static void displayUses(EmiIngredient ingredient) {
        display(ingredient, true);
    }

    /** Opens the recipe screen over the current one for the ingredient's first item. */
    private static void display(EmiIngredient ingredient, boolean uses) {
        for (EmiStack stack : ingredient.getEmiStacks()) {
            if (!stack.getItemStack().isEmpty()) {
                Minecraft minecraft = Minecraft.getInstance();
                minecraft.setScreen(new RecipeScreen(minecraft.screen, stack.getItemStack(), uses));
                return;
            }
        }
    }
}
