// Stand-in of FTB Quests' ItemTask: a task asking for a number of one item.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ItemTask extends Task {
    private final ItemStack stack;

    /** With no title, the title is the item's name, led by the count when more than one is asked for. */
    public ItemTask(long id, Quest quest, Component title, ItemStack stack) {
        super(id, quest, title != null ? title
                : Component.literal((stack.getCount() > 1 ? stack.getCount() + " × " : "") + stack.getHoverName().getString()));
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack.copy();
    }
}
