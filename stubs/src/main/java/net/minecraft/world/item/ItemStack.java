// Stand-in of Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private final int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public Component getHoverName() {
        // Gives only the item's name; Minecraft shows a stack's custom name first.
        return getItem().getDescription();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public Optional<TooltipComponent> getTooltipImage() {
        // Always empty here; Minecraft asks the item, so a bundle gives one.
        return Optional.empty();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
