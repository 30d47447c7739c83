// Stand-in of EMI's EmiIngredient: something that stands for one or more stacks.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();
}
