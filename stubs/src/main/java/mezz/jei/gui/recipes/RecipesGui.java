// Stand-in of JEI's recipes screen: names and draws the item and says whether it shows its recipes or its uses.
package mezz.jei.gui.recipes;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.RecipeViewers;
import net.minecraft.world.item.ItemStack;

public class RecipesGui extends RecipeViewers.ItemScreen {
    public RecipesGui(Screen parent, ItemStack stack, boolean uses) {
        super(parent, stack, uses);
    }
}
