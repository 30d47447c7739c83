// Stand-in of FTB Quests' QuestObject: a quest file object a team can complete (chapter, quest or task).
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id, Component title) {
        super(id, title);
    }
}
