// Stand-in of EMI's recipe screen: names and draws the item and says whether it shows its recipes or its uses.
package dev.emi.emi.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.RecipeViewers;
import net.minecraft.world.item.ItemStack;

public class RecipeScreen extends RecipeViewers.ItemScreen {
    public RecipeScreen(Screen parent, ItemStack stack, boolean uses) {
        super(parent, stack, uses);
    }
}
