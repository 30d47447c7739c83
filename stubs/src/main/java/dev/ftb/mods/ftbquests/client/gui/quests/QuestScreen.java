// Stand-in of FTB Quests' QuestScreen: the quest book opened on one quest's details.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.ItemReward;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Draws one quest's details as wrapped plain text from top to bottom (title, subtitle, chapter,
 * description, ticked task lines, shown rewards and a status line), each text call returning the y
 * for the next. FTB Quests' own quest book is instead a screen of chapter and quest panels around
 * a quest map.
 */
public class QuestScreen extends BaseScreen {
    private final ClientQuestFile file;
    private final Quest quest;

    public QuestScreen(ClientQuestFile file, Quest quest) {
        this.file = file;
        this.quest = quest;
    }

    public Quest getQuest() {
        return quest;
    }

    @Override
    public Component getTitle() {
        return quest.getTitle();
    }

    /** Completed, can start, or locked with the quests still to complete. */
    public static String status(Quest quest, TeamData team) {
        if (team.isCompleted(quest)) return "Completed";
        if (team.canStartTasks(quest)) return "Can start";
        return "Locked: first complete " + quest.getDependencies().stream().filter(dependency -> !team.isCompleted(dependency))
                .map(dependency -> dependency.getTitle().getString()).collect(Collectors.joining(", "));
    }

    @Override
    public void draw(GuiGraphics graphics, Font font, int x, int y, int width) {
        TeamData team = file.selfTeamData;
        Chapter chapter = quest.getChapter();
        y = text(graphics, font, quest.getTitle().getString(), x, y, width, 0xFFD24A);
        y = text(graphics, font, quest.getSubtitle().getString(), x, y, width, 0xA0A0A0);
        y = text(graphics, font, "Chapter: " + chapter.getTitle().getString(), x, y, width, 0xA0A0A0) + 4;
        if (quest.getHideTextUntilComplete().get(chapter.isHideTextUntilComplete()) && !team.isCompleted(quest)) {
            y = text(graphics, font, "(The description shows once the quest is complete.)", x, y, width, 0xA0A0A0);
        } else {
            for (Component line : quest.getDescription()) y = text(graphics, font, line.getString(), x, y, width, 0xFFFFFF);
        }
        y = text(graphics, font, "Tasks:", x, y + 4, width, 0xFFD24A);
        boolean waiting = false;
        for (Task task : quest.getTasks()) {
            boolean done = team.isCompleted(task);
            int top = y;
            if (task instanceof ItemTask item) graphics.renderItem(item.getItemStack(), x, top);
            y = text(graphics, font, (done ? "[x] " : "[ ] ") + (waiting ? "(after the task before)" : task.getTitle().getString()),
                    x + 20, y, width - 20, done ? 0x80FF80 : 0xFFFFFF);
            if (task instanceof ItemTask) y = Math.max(y, top + 18);
            waiting |= quest.getRequireSequentialTasks() && !done;
        }
        y = text(graphics, font, "Rewards:", x, y + 4, width, 0xFFD24A);
        for (Reward reward : quest.getRewards()) {
            if (reward.getAutoClaimType() == RewardAutoClaim.INVISIBLE) continue;
            int top = y;
            if (reward instanceof ItemReward item) graphics.renderItem(item.getItem(), x, top);
            y = text(graphics, font, reward.getTitle().getString() + (team.isRewardBlocked(reward) ? " (blocked)" : ""),
                    x + 20, y, width - 20, 0xFFFFFF);
            if (reward instanceof ItemReward) y = Math.max(y, top + 18);
        }
        text(graphics, font, "Status: " + status(quest, team), x, y + 4, width, 0x80C0FF);
    }

    /** Draws the text wrapped to the width and returns the y below it; empty text takes no room. */
    private static int text(GuiGraphics graphics, Font font, String text, int x, int y, int width, int color) {
        if (text.isEmpty()) return y;
        for (FormattedCharSequence line : font.split(Component.literal(text), width)) {
            graphics.drawString(font, line, x, y, color, false);
            y += font.lineHeight + 1;
        }
        return y;
    }
}
