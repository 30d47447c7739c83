// Stand-in of Minecraft's RecipeType: the vanilla recipe kinds, compared by identity.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = named("crafting");
    RecipeType<SmeltingRecipe> SMELTING = named("smelting");
    RecipeType<BlastingRecipe> BLASTING = named("blasting");
    /**
     * Typed as AbstractCookingRecipe; Minecraft uses SmokingRecipe and CampfireCookingRecipe.
     */
    RecipeType<AbstractCookingRecipe> SMOKING = named("smoking");
    RecipeType<AbstractCookingRecipe> CAMPFIRE_COOKING = named("campfire_cooking");
    RecipeType<StonecutterRecipe> STONECUTTING = named("stonecutting");

    private static <T extends Recipe<?>> RecipeType<T> named(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
