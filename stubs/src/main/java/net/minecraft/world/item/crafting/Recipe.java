// Stand-in of Minecraft's Recipe: ingredients, a result and a recipe type.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T extends RecipeInput> {
    NonNullList<Ingredient> getIngredients();

    ItemStack getResultItem(HolderLookup.Provider registries);

    default boolean isSpecial() {
        return false;
    }

    RecipeType<?> getType();
}
