// Stand-in of Minecraft's CraftingInput: the input type of crafting recipes.
package net.minecraft.world.item.crafting;

public final class CraftingInput implements RecipeInput {
    private CraftingInput() {
    }
}
