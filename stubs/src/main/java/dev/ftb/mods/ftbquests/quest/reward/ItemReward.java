// Stand-in of FTB Quests' ItemReward: a reward of a number of one item.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ItemReward extends Reward {
    private final ItemStack item;

    /** With no title, the title is the item's name, led by the count when more than one is given. */
    public ItemReward(long id, Quest quest, Component title, ItemStack item, RewardAutoClaim autoClaim, boolean blocked) {
        super(id, quest, title != null ? title
                : Component.literal((item.getCount() > 1 ? item.getCount() + " × " : "") + item.getHoverName().getString()),
                autoClaim, blocked);
        this.item = item;
    }

    public ItemStack getItem() {
        return item.copy();
    }
}
