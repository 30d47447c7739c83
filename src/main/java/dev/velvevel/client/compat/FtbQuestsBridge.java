/*
 * Reads FTB Quests' client quest data through reflection and turns each quest the local team may
 * view into a SearchEntry whose action reopens that quest's screen. collect validates the world
 * and mod, then obtains a ready quest file from Api.readyFile, walks chapters and quests, filters
 * them with Api.canView and builds entries with Api.entry. All reflective handles live in one
 * lazily built Api instance; a failed lookup latches unsupportedApi so later calls return nothing
 * instead of retrying. Every step writes a human-readable reason into currentStatus, which
 * status() exposes, and fail() logs only the first error.
 */
package dev.velvevel.client.compat;

import com.mojang.logging.LogUtils;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.NavigationReturn;
import dev.velvevel.client.SearchEntry;
import dev.velvevel.search.ItemLink;
import dev.velvevel.search.SearchDocument;
import dev.velvevel.search.SearchKind;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/** Reflection-only read/navigate bridge; no FTB class is loaded unless FTB Quests is present. */
public final class FtbQuestsBridge {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Api api;
    private static boolean unsupportedApi;
    private static boolean loggedFailure;
    private static String currentStatus = "FTB Quests: not installed";

    /**
     * Two tokens are equal when both the quest file and the team data objects are equal under
     * their own equals methods, so a new file or team data object yields a different token.
     */
    private record IdentityToken(Object file, Object team) {
    }

    private FtbQuestsBridge() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("ftbquests");
    }

    public static String status() {
        return currentStatus;
    }

    public static List<SearchEntry> collect(Screen parent) {
        // The world check comes before the mod check so an installed mod outside a world reports
        // "join a world" rather than "not installed".
        if (Minecraft.getInstance().level == null || Minecraft.getInstance().player == null) {
            currentStatus = isLoaded() ? "FTB Quests: join a world" : "FTB Quests: not installed";
            return List.of();
        }
        if (!isLoaded()) {
            currentStatus = "FTB Quests: not installed";
            return List.of();
        }
        try {
            Api bridge = api();
            if (bridge == null) {
                return List.of();
            }
            Object file = bridge.readyFile();
            if (file == null) {
                return List.of();
            }
            Object team = bridge.selfTeamData.get(file);
            List<SearchEntry> result = new ArrayList<>();
            // Quests from hidden chapters are skipped before any quest in them is inspected;
            // canView checks the chapter again because open calls it on its own.
            for (Object chapter : collection(bridge.chapters.invoke(file))) {
                if (!flag(bridge.chapterVisible.invoke(chapter, team))) {
                    continue;
                }
                for (Object quest : collection(bridge.quests.invoke(chapter))) {
                    if (bridge.canView(quest, chapter, team)) {
                        result.add(bridge.entry(quest, chapter, team, parent));
                    }
                }
            }
            currentStatus = "FTB Quests: " + result.size() + " visible quests";
            // The returned list is unmodifiable, and on any failure the caller gets an empty list
            // rather than partial results.
            return List.copyOf(result);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            fail(error);
            return List.of();
        }
    }

    public static Object revisionToken() {
        if (!isLoaded()) {
            return null;
        }
        try {
            Api bridge = api();
            if (bridge == null) {
                return null;
            }
            // This skips readyFile's locked, loading and disabled checks, so a token can exist
            // while collect returns nothing.
            Object file = bridge.instance.invoke(null);
            return file == null ? null : new IdentityToken(file, bridge.selfTeamData.get(file));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            fail(error);
            return null;
        }
    }

    /**
     * After the first construction failure, unsupportedApi stays true for the rest of the session.
     * A RuntimeException from construction leaves it false, so the next call tries again.
     */
    private static Api api() throws ReflectiveOperationException {
        if (unsupportedApi) {
            return null;
        }
        if (api == null) {
            try {
                api = new Api();
            } catch (ReflectiveOperationException | LinkageError error) {
                unsupportedApi = true;
                throw error;
            }
        }
        return api;
    }

    /**
     * Runs later than collect, from an entry's action, so it re-reads the file and re-checks
     * visibility by id instead of reusing the earlier quest object.
     */
    private static void open(long questId, Screen parent) {
        try {
            Api bridge = api();
            if (bridge == null) {
                return;
            }
            Object file = bridge.readyFile();
            if (file == null) { notifyPlayer(currentStatus); return; }
            Object team = bridge.selfTeamData.get(file);
            Object quest = bridge.questById.invoke(file, questId);
            if (quest == null || !bridge.canView(quest, bridge.questChapter.invoke(quest), team)) {
                currentStatus = "FTB Quests: this quest is no longer available";
                notifyPlayer(currentStatus);
            } else if (bridge.openGui.invoke(null, quest, true) == null) {
                currentStatus = "FTB Quests: the quest screen could not be opened";
                notifyPlayer(currentStatus);
            } else {
                NavigationReturn.remember(parent);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            fail(error);
            notifyPlayer(currentStatus);
        }
    }

    private static void notifyPlayer(String message) {
        if (Minecraft.getInstance().player != null) Minecraft.getInstance().player.displayClientMessage(Component.literal(message), false);
    }

    /**
     * The status is overwritten on every failure, but only the first error is logged. An
     * InvocationTargetException is unwrapped so the log shows the exception thrown inside FTB
     * Quests rather than the reflection wrapper.
     */
    private static void fail(Throwable error) {
        currentStatus = "FTB Quests: integration unavailable; see the VelveVel log";
        if (!loggedFailure) {
            loggedFailure = true;
            Throwable cause = error instanceof InvocationTargetException invocation && invocation.getCause() != null
                    ? invocation.getCause() : error;
            LOGGER.warn("VelveVel could not read/open FTB Quests. No quest data will be exposed without verified visibility checks.", cause);
        }
    }

    /**
     * These unchecked casts throw ClassCastException on an unexpected type (flag also throws on
     * null); callers catch it as a RuntimeException and route it to fail.
     */
    private static boolean flag(Object value) { return (Boolean) value; }
    private static Collection<?> collection(Object value) { return (Collection<?>) value; }
    private static String text(Object value) { return ((Component) value).getString(); }

    private static final class Api {
        private static final String QUEST_PACKAGE = "dev.ftb.mods.ftbquests.quest.";
        /**
         * These two lookups run as field initializers before the constructor body, so a missing
         * task or reward class fails construction just like a missing method below.
         */
        final Class<?> itemTask = Class.forName(QUEST_PACKAGE + "task.ItemTask");
        final Class<?> itemReward = Class.forName(QUEST_PACKAGE + "reward.ItemReward");
        final Field selfTeamData;
        final Method exists;
        final Method instance;
        final Method openGui;
        final Method chapters;
        final Method quests;
        final Method questById;
        final Method disabledGui;
        final Method chapterVisible;
        final Method chapterHideText;
        final Method questChapter;
        final Method searchable;
        final Method hiddenDetails;
        final Method title;
        final Method id;
        final Method subtitle;
        final Method description;
        final Method hiddenText;
        final Method tristateGet;
        final Method tasks;
        final Method rewards;
        final Method sequential;
        final Method locked;
        final Method canStart;
        final Method completed;
        final Method rewardBlocked;
        final Method autoClaim;
        final Method taskStack;
        final Method rewardStack;

        /**
         * Resolves every class, method and field up front, so any mismatch with the installed FTB
         * Quests surfaces here as one ReflectiveOperationException instead of midway through a
         * collection.
         */
        Api() throws ReflectiveOperationException {
            Class<?> clientFile = Class.forName("dev.ftb.mods.ftbquests.client.ClientQuestFile");
            Class<?> baseFile = Class.forName(QUEST_PACKAGE + "BaseQuestFile");
            Class<?> quest = Class.forName(QUEST_PACKAGE + "Quest");
            Class<?> chapter = Class.forName(QUEST_PACKAGE + "Chapter");
            Class<?> team = Class.forName(QUEST_PACKAGE + "TeamData");
            Class<?> object = Class.forName(QUEST_PACKAGE + "QuestObject");
            Class<?> base = Class.forName(QUEST_PACKAGE + "QuestObjectBase");
            Class<?> reward = Class.forName(QUEST_PACKAGE + "reward.Reward");
            exists = clientFile.getMethod("exists");
            instance = clientFile.getMethod("getInstance");
            selfTeamData = clientFile.getField("selfTeamData");
            openGui = clientFile.getMethod("openGui", quest, boolean.class);
            chapters = baseFile.getMethod("getAllChapters");
            quests = chapter.getMethod("getQuests");
            questById = baseFile.getMethod("getQuest", long.class);
            disabledGui = baseFile.getMethod("isDisableGui");
            chapterVisible = chapter.getMethod("isVisible", team);
            chapterHideText = chapter.getMethod("isHideTextUntilComplete");
            questChapter = quest.getMethod("getChapter");
            searchable = quest.getMethod("isSearchable", team);
            hiddenDetails = quest.getMethod("hideDetailsUntilStartable");
            title = base.getMethod("getTitle");
            id = base.getMethod("getId");
            subtitle = quest.getMethod("getSubtitle");
            description = quest.getMethod("getDescription");
            hiddenText = quest.getMethod("getHideTextUntilComplete");
            // The get(boolean) method is looked up on whatever type getHideTextUntilComplete
            // returns, so it depends on that return type rather than a named class.
            tristateGet = hiddenText.getReturnType().getMethod("get", boolean.class);
            tasks = quest.getMethod("getTasks");
            rewards = quest.getMethod("getRewards");
            sequential = quest.getMethod("getRequireSequentialTasks");
            locked = team.getMethod("isLocked");
            canStart = team.getMethod("canStartTasks", quest);
            completed = team.getMethod("isCompleted", object);
            rewardBlocked = team.getMethod("isRewardBlocked", reward);
            autoClaim = reward.getMethod("getAutoClaimType");
            taskStack = itemTask.getMethod("getItemStack");
            rewardStack = itemReward.getMethod("getItem");
        }

        /**
         * The checks run in a fixed order: existence before getInstance, then team data presence
         * and lock, then the pack's GUI switch. The first failing check sets the status and yields
         * null.
         */
        Object readyFile() throws ReflectiveOperationException {
            if (!flag(exists.invoke(null))) { currentStatus = "FTB Quests: waiting for server quest data"; return null; }
            Object file = instance.invoke(null);
            Object team = selfTeamData.get(file);
            if (team == null || flag(locked.invoke(team))) {
                currentStatus = "FTB Quests: quest book locked or team data loading";
                return null;
            }
            if (flag(disabledGui.invoke(file))) {
                currentStatus = "FTB Quests: quest book disabled by the pack";
                return null;
            }
            return file;
        }

        /**
         * A quest is viewable only if its chapter exists and is visible, the quest is searchable
         * for the team, and, when its details are hidden until startable, the team can already
         * start it.
         */
        boolean canView(Object quest, Object chapter, Object team) throws ReflectiveOperationException {
            if (chapter == null || !flag(chapterVisible.invoke(chapter, team)) || !flag(searchable.invoke(quest, team))) return false;
            return !flag(hiddenDetails.invoke(quest)) || flag(canStart.invoke(team, quest));
        }

        SearchEntry entry(Object quest, Object chapter, Object team, Screen parent) throws ReflectiveOperationException {
            // The id becomes the document key in unsigned hex, e.g. 255 gives "ftbquests:ff" and
            // -1 gives "ftbquests:ffffffffffffffff".
            long questId = ((Number) id.invoke(quest)).longValue();
            String questTitle = text(title.invoke(quest));
            String chapterTitle = text(title.invoke(chapter));
            List<String> keywords = new ArrayList<>();
            List<ItemLink> links = new ArrayList<>();
            keywords.add(chapterTitle);
            StringBuilder body = new StringBuilder(text(subtitle.invoke(quest)));
            // The quest's hide-text setting is resolved with the chapter's hide-text flag passed
            // to get. Description lines are indexed only if the result is false or the team has
            // completed the quest; the subtitle is always included.
            boolean showText = !flag(tristateGet.invoke(hiddenText.invoke(quest), flag(chapterHideText.invoke(chapter))))
                    || flag(completed.invoke(team, quest));
            if (showText) {
                for (Object line : collection(description.invoke(quest))) body.append('\n').append(text(line));
            }
            ItemStack icon = ItemStack.EMPTY;
            boolean sequentialTasks = flag(sequential.invoke(quest));
            // Each task adds its title. Item tasks also add the item's display name and registry
            // id plus a REQUIREMENT link, and the first non-empty task item becomes the icon.
            for (Object task : collection(tasks.invoke(quest))) {
                keywords.add(text(title.invoke(task)));
                if (itemTask.isInstance(task)) {
                    ItemStack stack = (ItemStack) taskStack.invoke(task);
                    if (!stack.isEmpty()) {
                        keywords.add(ItemNames.get(stack).getString());
                        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                        keywords.add(itemId);
                        links.add(new ItemLink(itemId, ItemLink.Role.REQUIREMENT));
                        if (icon.isEmpty()) {
                            icon = stack.copy();
                        }
                    }
                }
                // With sequential tasks, indexing stops after the first incomplete task, so that
                // task is included but later ones are not. For example, with tasks A (done), B
                // (open) and C, only A and B are indexed.
                if (sequentialTasks && !flag(completed.invoke(team, task))) {
                    break;
                }
            }
            for (Object reward : collection(rewards.invoke(quest))) {
                // Rewards the team is blocked from, and rewards whose auto-claim type is named
                // INVISIBLE, contribute no keywords or links.
                if (flag(rewardBlocked.invoke(team, reward)) || ((Enum<?>) autoClaim.invoke(reward)).name().equals("INVISIBLE")) {
                    continue;
                }
                keywords.add(text(title.invoke(reward)));
                if (itemReward.isInstance(reward)) {
                    ItemStack stack = (ItemStack) rewardStack.invoke(reward);
                    if (!stack.isEmpty()) {
                        keywords.add(ItemNames.get(stack).getString());
                        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                        keywords.add(itemId);
                        links.add(new ItemLink(itemId, ItemLink.Role.REWARD));
                        // A reward item becomes the icon only when no task supplied one; a book is
                        // used if neither did.
                        if (icon.isEmpty()) {
                            icon = stack.copy();
                        }
                    }
                }
            }
            if (icon.isEmpty()) icon = new ItemStack(Items.BOOK);
            SearchDocument document = new SearchDocument("ftbquests:" + Long.toUnsignedString(questId, 16), questTitle,
                    chapterTitle + " · FTB Quests", body.toString(), "ftbquests", SearchKind.QUEST, List.copyOf(keywords));
            // Keywords may repeat, but links are deduplicated by equals, so an item that is both
            // required twice keeps one REQUIREMENT link.
            return new SearchEntry(document, icon, () -> open(questId, parent), links.stream().distinct().toList());
        }
    }
}
