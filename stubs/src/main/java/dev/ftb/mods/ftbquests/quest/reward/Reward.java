// Stand-in of FTB Quests' Reward: what completing a quest gives.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import net.minecraft.network.chat.Component;

public abstract class Reward extends QuestObjectBase {
    private final Quest quest;
    private final RewardAutoClaim autoClaim;
    private final boolean blocked;

    protected Reward(long id, Quest quest, Component title, RewardAutoClaim autoClaim, boolean blocked) {
        super(id, title);
        this.quest = quest;
        this.autoClaim = autoClaim;
        this.blocked = blocked;
    }

    public Quest getQuest() {
        return quest;
    }

    public RewardAutoClaim getAutoClaimType() {
        return autoClaim;
    }

    /** A blocked reward cannot be claimed by the team. */
    public boolean isBlocked() {
        return blocked;
    }
}
