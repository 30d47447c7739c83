/*
 * Opens a recipe or usage view for an item by trying EMI, then JEI, through reflection, and falls
 * back to the built-in RecipePreviewScreen. The viewers are tried only while a world and player
 * exist. Each attempt counts as successful only if the current screen changed during the call.
 * Before calling EMI from a non-container screen, the code installs a placeholder container
 * screen. That placeholder sends the player back to the parent once EMI returns to it.
 */
package dev.velvevel.client.compat;

import com.mojang.logging.LogUtils;

import dev.velvevel.client.screen.RecipePreviewScreen;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/** Reflection bridge to the viewer in the current pack without adding a compile dependency on any viewer. */
public final class RecipeNavigation {
    private static final Logger LOGGER = LogUtils.getLogger();

    private RecipeNavigation() {
    }

    /**
     * uses selects usages rather than recipes; empty stacks open nothing.
     */
    public static void open(Screen parent, ItemStack stack, boolean uses) {
        if (stack.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null && minecraft.player != null) {
            if (ModList.get().isLoaded("emi") && openEmi(parent, stack, uses)) {
                return;
            }
            if (ModList.get().isLoaded("jei") && openJei(stack, uses)) {
                return;
            }
        }
        // Reached without a world, when no viewer is loaded, or when each loaded viewer declined
        // or failed.
        minecraft.setScreen(new RecipePreviewScreen(parent, stack, uses));
    }

    /**
     * Reports which viewer is preferred by mod presence only, not whether opening it will succeed.
     */
    public static String status() {
        if (ModList.get().isLoaded("emi")) {
            return "EMI";
        }
        if (ModList.get().isLoaded("jei")) {
            return "JEI";
        }
        return "Built-in crafting / cooking";
    }

    /**
     * Returns true only if the screen changed during displayUses or displayRecipes. On success
     * with a placeholder, it marks the placeholder to return to the parent. Otherwise, and on any
     * error, it restores the screen that was showing before.
     */
    private static boolean openEmi(Screen parent, ItemStack stack, boolean uses) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen before = minecraft.screen;
        ViewerContextScreen context = null;
        try {
            Class<?> api = Class.forName("dev.emi.emi.api.EmiApi");
            Class<?> emiStack = Class.forName("dev.emi.emi.api.stack.EmiStack");
            Class<?> ingredientClass = Class.forName("dev.emi.emi.api.stack.EmiIngredient");
            // A copy is passed so the viewer cannot alter the caller's stack.
            Object ingredient = emiStack.getMethod("of", ItemStack.class).invoke(null, stack.copy());
            Method method = api.getMethod(uses ? "displayUses" : "displayRecipes", ingredientClass);
            if (!(before instanceof AbstractContainerScreen<?>)) {
                context = new ViewerContextScreen(parent);
                minecraft.setScreen(context);
            }
            // Read after the possible placeholder switch, so a change is measured against the
            // placeholder when one was installed.
            Screen expectedScreen = minecraft.screen;
            method.invoke(null, ingredient);
            if (minecraft.screen != expectedScreen) {
                if (context != null) {
                    context.returnToParent = true;
                }
                return true;
            }
            if (context != null) {
                minecraft.setScreen(before);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            LOGGER.debug("VelveVel could not open EMI; using the next available recipe view", exception);
            if (context != null) {
                minecraft.setScreen(before);
            }
        }
        return false;
    }

    /**
     * Looks up createFocus by shape rather than by exact signature: three parameters, an enum
     * first and a type that accepts VanillaTypes.ITEM_STACK second, taking the first match. The
     * role constant is INPUT for uses and OUTPUT for recipes. Success again means the screen
     * changed.
     */
    private static boolean openJei(ItemStack stack, boolean uses) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen before = minecraft.screen;
        try {
            Class<?> internal = Class.forName("mezz.jei.common.Internal");
            Object runtime = jeiRuntime(internal);
            if (runtime == null) {
                return false;
            }
            Class<?> runtimeApi = Class.forName("mezz.jei.api.runtime.IJeiRuntime");
            Class<?> helpersApi = Class.forName("mezz.jei.api.helpers.IJeiHelpers");
            Class<?> focusFactoryApi = Class.forName("mezz.jei.api.recipe.IFocusFactory");
            Class<?> recipesGuiApi = Class.forName("mezz.jei.api.runtime.IRecipesGui");
            Object helpers = runtimeApi.getMethod("getJeiHelpers").invoke(runtime);
            Object focusFactory = helpersApi.getMethod("getFocusFactory").invoke(helpers);
            Object itemType = Class.forName("mezz.jei.api.constants.VanillaTypes").getField("ITEM_STACK").get(null);
            Method method = null;
            for (Method candidate : focusFactoryApi.getMethods()) {
                Class<?>[] parameters = candidate.getParameterTypes();
                if (candidate.getName().equals("createFocus") && parameters.length == 3
                        && parameters[0].isEnum() && parameters[1].isInstance(itemType)) {
                    method = candidate;
                    break;
                }
            }
            if (method == null) {
                return false;
            }
            Object role = enumConstant(method.getParameterTypes()[0], uses ? "INPUT" : "OUTPUT");
            Object focus = method.invoke(focusFactory, role, itemType, stack.copy());
            Object recipeGui = runtimeApi.getMethod("getRecipesGui").invoke(runtime);
            recipesGuiApi.getMethod("show", List.class).invoke(recipeGui, List.of(focus));
            return minecraft.screen != before;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            LOGGER.debug("VelveVel could not open JEI; using the built-in recipe view", exception);
            return false;
        }
    }

    /**
     * Enum constants are public static fields, so getField reads them with a null receiver.
     */
    private static Object enumConstant(Class<?> enumClass, String name) throws NoSuchFieldException, IllegalAccessException {
        return enumClass.getField(name).get(null);
    }

    // Newer JEI exposes an Optional runtime; older versions only have the direct getter.
    private static Object jeiRuntime(Class<?> internal) throws ReflectiveOperationException {
        // An empty Optional or a non-Optional result gives null, which makes openJei return false.
        try {
            Object optionalRuntime = internal.getMethod("getOptionalJeiRuntime").invoke(null);
            return optionalRuntime instanceof Optional<?> optional ? optional.orElse(null) : null;
        } catch (NoSuchMethodException exception) {
            return internal.getMethod("getJeiRuntime").invoke(null);
        }
    }

    /**
     * Empty, transparent container screen built on the player's current container menu. It ignores
     * clicks, and closing it goes back to the parent.
     */
    private static final class ViewerContextScreen extends AbstractContainerScreen<AbstractContainerMenu> {
        private final Screen parent;
        private boolean returnToParent;

        private ViewerContextScreen(Screen parent) {
            // Dereferences the player, which is safe only because open checks for a player before
            // any viewer is tried.
            super(Minecraft.getInstance().player.containerMenu, Minecraft.getInstance().player.getInventory(), Component.literal("VelveVel"));
            this.parent = parent;
        }

        @Override
        protected void init() {
            // Once a viewer has opened over this placeholder, showing it again means the viewer
            // closed back to it. The jump to the parent is deferred to a later task and skipped if
            // another screen has taken over by then.
            if (returnToParent) {
                minecraft.execute(() -> {
                    if (minecraft.screen == this) {
                        minecraft.setScreen(parent);
                    }
                });
            }
        }

        @Override
        protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            renderTransparentBackground(graphics);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }

        @Override
        public void removed() {
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }
    }
}
