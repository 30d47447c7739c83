// Stand-in of FTB Quests' TeamData: the player's team progress, as the client was told it.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;

import java.util.Set;

public class TeamData {
    private final boolean locked;
    private final Set<Long> completed;

    public TeamData(boolean locked, Set<Long> completed) {
        this.locked = locked;
        this.completed = Set.copyOf(completed);
    }

    /** A locked team may not see or use the quest book. */
    public boolean isLocked() {
        return locked;
    }

    public boolean isCompleted(QuestObject object) {
        return completed.contains(object.getId());
    }

    /** True once every dependency of the quest is completed. */
    public boolean canStartTasks(Quest quest) {
        return quest.getDependencies().stream().allMatch(this::isCompleted);
    }

    public boolean isRewardBlocked(Reward reward) {
        return reward.isBlocked();
    }
}
