// Stand-in of EMI's EmiStackInteraction: the ingredient found under the pointer.
package dev.emi.emi.api.stack;

public final class EmiStackInteraction {
    private final EmiIngredient stack;

    public EmiStackInteraction(EmiIngredient stack) {
        this.stack = stack;
    }

    public EmiIngredient getStack() {
        return stack;
    }
}
