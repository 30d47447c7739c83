// Stand-in of Minecraft's SingleRecipeInput: the one stack a furnace or stonecutter works on.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
