// Stand-in of FTB Quests' Task: one thing a quest asks for.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import net.minecraft.network.chat.Component;

public abstract class Task extends QuestObject {
    private final Quest quest;

    protected Task(long id, Quest quest, Component title) {
        super(id, title);
        this.quest = quest;
    }

    public Quest getQuest() {
        return quest;
    }
}
