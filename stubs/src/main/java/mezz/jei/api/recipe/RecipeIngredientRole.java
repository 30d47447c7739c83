// Stand-in of JEI's RecipeIngredientRole: whether a focus is a recipe's input or its output.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
