// Stand-in of JEI's IRecipesGui: opens the recipes screen, and reads the ingredient under the pointer on it.
package mezz.jei.api.runtime;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;

public interface IRecipesGui {
    void show(List<IFocus<?>> focuses);

    <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
