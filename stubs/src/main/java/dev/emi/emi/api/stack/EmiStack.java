// Stand-in of EMI's EmiStack: one item stack as an ingredient.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class EmiStack implements EmiIngredient {
    /**
     * This stub keeps only the item stack, while EMI's EmiStack also carries a chance and a
     * remainder.
     */
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.copy());
    }

    public ItemStack getItemStack() {
        return stack.copy();
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }
}
