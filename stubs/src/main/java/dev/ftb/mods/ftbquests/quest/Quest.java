// Stand-in of FTB Quests' Quest: texts, dependencies, tasks and rewards, with its visibility settings.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.Tristate;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Quest extends QuestObject {
    private final Chapter chapter;
    private final Component subtitle;
    private final List<Component> description;
    private final boolean hidden;
    private final boolean hideDetailsUntilStartable;
    private final Tristate hideTextUntilComplete;
    private final boolean requireSequentialTasks;
    final List<Quest> dependencies = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();

    /** Adds itself to the chapter's quests. */
    public Quest(long id, Chapter chapter, Component title, Component subtitle, List<Component> description, boolean hidden,
            boolean hideDetailsUntilStartable, Tristate hideTextUntilComplete, boolean requireSequentialTasks) {
        super(id, title);
        this.chapter = chapter;
        this.subtitle = subtitle;
        this.description = List.copyOf(description);
        this.hidden = hidden;
        this.hideDetailsUntilStartable = hideDetailsUntilStartable;
        this.hideTextUntilComplete = hideTextUntilComplete;
        this.requireSequentialTasks = requireSequentialTasks;
        chapter.quests.add(this);
    }

    public Chapter getChapter() {
        return chapter;
    }

    public Component getSubtitle() {
        return subtitle;
    }

    public List<Component> getDescription() {
        return description;
    }

    /** False for a hidden or invisible quest. */
    public boolean isSearchable(TeamData team) {
        // The team argument is ignored and only the quest's own hidden flag counts, unlike FTB
        // Quests, which also checks whether the team can see the quest.
        return !hidden;
    }

    public boolean hideDetailsUntilStartable() {
        return hideDetailsUntilStartable;
    }

    public Tristate getHideTextUntilComplete() {
        return hideTextUntilComplete;
    }

    public boolean getRequireSequentialTasks() {
        return requireSequentialTasks;
    }

    public List<Quest> getDependencies() {
        return Collections.unmodifiableList(dependencies);
    }

    public List<Task> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    public List<Reward> getRewards() {
        return Collections.unmodifiableList(rewards);
    }
}
