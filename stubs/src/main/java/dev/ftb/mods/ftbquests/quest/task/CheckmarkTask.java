// Stand-in of FTB Quests' CheckmarkTask: a task the player ticks off by hand.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;

public class CheckmarkTask extends Task {
    public CheckmarkTask(long id, Quest quest, Component title) {
        super(id, quest, title);
    }
}
