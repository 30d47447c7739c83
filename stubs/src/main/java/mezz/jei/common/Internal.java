// Stand-in of JEI's Internal: the runtime, present only while a world is joined.
package mezz.jei.common;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IIngredientListOverlay;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.RecipeViewers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Builds its own runtime for each joined world, whose overlay and recipes screen read the item
 * drawn under the pointer through RecipeViewers and whose show opens a RecipesGui.
 */
public final class Internal {
    private static ClientLevel runtimeLevel;
    private static IJeiRuntime runtime;

    private Internal() {
    }

    /** One runtime per joined world; none without a world. */
    public static Optional<IJeiRuntime> getOptionalJeiRuntime() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != runtimeLevel) {
            runtimeLevel = level;
            runtime = level == null ? null : newRuntime();
        }
        return Optional.ofNullable(runtime);
    }

    private record Focus<V>(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) implements IFocus<V> {
    }

    private static IJeiRuntime newRuntime() {
        IFocusFactory focusFactory = new IFocusFactory() {
            @Override
            public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
                return new Focus<>(role, ingredientType, ingredient);
            }
        };
        IJeiHelpers helpers = () -> focusFactory;
        IIngredientListOverlay overlay = new IIngredientListOverlay() {
            /** On any screen but the recipes screen: the item drawn under the pointer, the ingredient list included. */
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType) {
                Screen screen = Minecraft.getInstance().screen;
                // Any item drawn under the pointer on any other screen counts here, whereas JEI's
                // overlay reports only an ingredient under the pointer in its own ingredient list.
                if (screen == null || screen instanceof RecipesGui || ingredientType != VanillaTypes.ITEM_STACK) return null;
                ItemStack stack = itemUnderMouse(screen);
                @SuppressWarnings("unchecked")
                T ingredient = stack.isEmpty() ? null : (T) stack;
                return ingredient;
            }
        };
        IRecipesGui recipesGui = new IRecipesGui() {
            /** Opens the recipes screen over the current one for the first item focus. */
            @Override
            public void show(List<IFocus<?>> focuses) {
                // Only the first non-empty item-stack focus is used and all other foci are
                // dropped, whereas JEI shows the recipes for all the given foci.
                for (IFocus<?> focus : focuses) {
                    if (focus instanceof Focus<?> item && item.type() == VanillaTypes.ITEM_STACK
                            && item.ingredient() instanceof ItemStack stack && !stack.isEmpty()) {
                        Minecraft minecraft = Minecraft.getInstance();
                        minecraft.setScreen(new RecipesGui(minecraft.screen, stack.copy(), item.role() == RecipeIngredientRole.INPUT));
                        return;
                    }
                }
            }

            /** On the recipes screen: the item drawn under the pointer. */
            @Override
            public <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> ingredientType) {
                Screen screen = Minecraft.getInstance().screen;
                if (!(screen instanceof RecipesGui) || ingredientType != VanillaTypes.ITEM_STACK) return Optional.empty();
                ItemStack stack = itemUnderMouse(screen);
                @SuppressWarnings("unchecked")
                Optional<T> ingredient = stack.isEmpty() ? Optional.empty() : Optional.of((T) stack);
                return ingredient;
            }
        };
        return new IJeiRuntime() {
            @Override
            public IJeiHelpers getJeiHelpers() {
                return helpers;
            }

            @Override
            public IIngredientListOverlay getIngredientListOverlay() {
                return overlay;
            }

            @Override
            public IRecipesGui getRecipesGui() {
                return recipesGui;
            }
        };
    }

    /** The item under the pointer, which JEI reads itself. */
    private static ItemStack itemUnderMouse(Screen screen) {
        Minecraft minecraft = Minecraft.getInstance();
        int x = (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
        int y = (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
        return RecipeViewers.itemAt(screen, x, y);
    }
}
