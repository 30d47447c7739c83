// Stand-in of Minecraft's ShapedRecipe: a crafting pattern of width x height ingredients, row by row.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * Takes a size and the ingredients directly, with no group, category or pattern keys;
     * Minecraft builds this recipe from a ShapedRecipePattern.
     */
    public ShapedRecipe(int width, int height, ItemStack result, Ingredient... ingredients) {
        if (width <= 0 || height <= 0 || ingredients.length != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " pattern needs " + width * height + " ingredients");
        }
        this.width = width;
        this.height = height;
        this.ingredients = NonNullList.of(Ingredient.EMPTY, ingredients);
        this.result = result.copy();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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
