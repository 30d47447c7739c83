// Stand-in of Minecraft's Ingredient: accepts a stack when its item is one of a fixed set.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Item[0]);

    private final Item[] items;

    private Ingredient(Item[] items) {
        this.items = items;
    }

    /**
     * Matches only fixed items; Minecraft's Ingredient can also match by item tag.
     */
    public static Ingredient of(ItemLike... items) {
        Item[] resolved = Arrays.stream(items).map(ItemLike::asItem).distinct().toArray(Item[]::new);
        return resolved.length == 0 ? EMPTY : new Ingredient(resolved);
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Item item : items) {
            if (stack.is(item)) return true;
        }
        return false;
    }

    public ItemStack[] getItems() {
        return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
    }
}
