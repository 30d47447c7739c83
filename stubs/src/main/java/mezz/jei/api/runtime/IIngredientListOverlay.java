// Stand-in of JEI's IIngredientListOverlay: the ingredient under the pointer outside the recipes screen.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientListOverlay {
    /** The ingredient of that type under the pointer, or null. */
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
