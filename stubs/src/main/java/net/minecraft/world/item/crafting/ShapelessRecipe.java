// Stand-in of Minecraft's ShapelessRecipe: crafting ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    /**
     * Takes no group or crafting book category, which Minecraft's constructor requires.
     */
    public ShapelessRecipe(ItemStack result, Ingredient... ingredients) {
        this.result = result.copy();
        this.ingredients = NonNullList.of(Ingredient.EMPTY, ingredients);
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }
}
