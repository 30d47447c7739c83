// Stand-in of FTB Quests' QuestObjectBase: anything in the quest file, with a numeric id and a title.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public abstract class QuestObjectBase {
    private final long id;
    private final Component title;

    protected QuestObjectBase(long id, Component title) {
        this.id = id;
        this.title = title;
    }

    public final long getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }
}
