// Stand-in of FTB Quests' Chapter: a titled group of quests, possibly hidden.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Chapter extends QuestObject {
    final List<Quest> quests = new ArrayList<>();
    private final boolean hidden;
    private final boolean hideTextUntilComplete;

    public Chapter(long id, Component title, boolean hidden, boolean hideTextUntilComplete) {
        super(id, title);
        this.hidden = hidden;
        this.hideTextUntilComplete = hideTextUntilComplete;
    }

    public List<Quest> getQuests() {
        return Collections.unmodifiableList(quests);
    }

    public boolean isVisible(TeamData team) {
        return !hidden;
    }

    /** The default for its quests whose own setting is DEFAULT. */
    public boolean isHideTextUntilComplete() {
        return hideTextUntilComplete;
    }
}
