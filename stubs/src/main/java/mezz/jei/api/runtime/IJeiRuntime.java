// Stand-in of JEI's IJeiRuntime: JEI's parts that exist while a world is joined.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
    IJeiHelpers getJeiHelpers();

    IIngredientListOverlay getIngredientListOverlay();

    IRecipesGui getRecipesGui();
}
