/*
 * Finds the item stack under the mouse pointer and returns a copy, or ItemStack.EMPTY when nothing
 * is found. It tries the EMI hovered-stack API, then JEI's ingredient list overlay and recipe
 * screen, then the vanilla container slot, returning the first non-empty match. Each mod is
 * reached only through reflection and only when that mod is loaded, and any failure falls through
 * silently to the next source.
 */
package dev.velvevel.client.compat;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Reads the item currently under the pointer from available EMI, JEI, or vanilla container state. */
public final class HoveredItem {
    private HoveredItem() {}

    public static ItemStack find(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        // The public EMI/JEI overlay queries expect GUI coordinates, not native window pixels.
        int x = (int) (mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth());
        // The native pixel position is scaled into GUI units, e.g. x = 1000 in a 1920-pixel-wide
        // window with a scaled width of 480 gives 1000 * 480 / 1920 = 250.
        int y = (int) (mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight());
        if (ModList.get().isLoaded("emi")) {
            try {
                Object interaction = Class.forName("dev.emi.emi.api.EmiApi").getMethod("getHoveredStack", int.class, int.class, boolean.class).invoke(null, x, y, true);
                Object ingredient = Class.forName("dev.emi.emi.api.stack.EmiStackInteraction").getMethod("getStack").invoke(interaction);
                // The hovered ingredient may hold several stacks; the first one with a non-empty
                // item stack wins.
                for (Object stack : (List<?>) Class.forName("dev.emi.emi.api.stack.EmiIngredient").getMethod("getEmiStacks").invoke(ingredient)) {
                    ItemStack item = (ItemStack) Class.forName("dev.emi.emi.api.stack.EmiStack").getMethod("getItemStack").invoke(stack);
                    if (!item.isEmpty()) return item.copy();
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        if (ModList.get().isLoaded("jei")) {
            try {
                Class<?> internal = Class.forName("mezz.jei.common.Internal");
                Object runtime;
                try {
                    runtime = ((Optional<?>) internal.getMethod("getOptionalJeiRuntime").invoke(null)).orElse(null);
                } catch (NoSuchMethodException olderJei) {
                    runtime = internal.getMethod("getJeiRuntime").invoke(null);
                }
                if (runtime != null) {
                    Class<?> api = Class.forName("mezz.jei.api.runtime.IJeiRuntime");
                    Class<?> type = Class.forName("mezz.jei.api.ingredients.IIngredientType");
                    Object itemType = Class.forName("mezz.jei.api.constants.VanillaTypes").getField("ITEM_STACK").get(null);
                    Object overlay = api.getMethod("getIngredientListOverlay").invoke(runtime);
                    Object item = Class.forName("mezz.jei.api.runtime.IIngredientListOverlay").getMethod("getIngredientUnderMouse", type).invoke(overlay, itemType);
                    if (item instanceof ItemStack stack && !stack.isEmpty()) {
                        return stack.copy();
                    }
                    // The recipe screen is checked only when the ingredient list overlay returns
                    // no item stack; its result is an Optional, which is unwrapped and
                    // type-checked.
                    Object gui = api.getMethod("getRecipesGui").invoke(runtime);
                    Object result = Class.forName("mezz.jei.api.runtime.IRecipesGui").getMethod("getIngredientUnderMouse", type).invoke(gui, itemType);
                    if (result instanceof Optional<?> optional && optional.orElse(null) instanceof ItemStack stack && !stack.isEmpty()) {
                        return stack.copy();
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        if (screen instanceof AbstractContainerScreen<?> container) {
            Slot slot = container.getSlotUnderMouse();
            // Vanilla slots are the last resort, and empty slots give no result.
            if (slot != null && slot.hasItem()) return slot.getItem().copy();
        }
        return ItemStack.EMPTY;
    }
}
