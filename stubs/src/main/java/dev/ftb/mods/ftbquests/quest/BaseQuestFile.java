// Stand-in of FTB Quests' BaseQuestFile: the chapters and quests of a quest file, read from JSON.
package dev.ftb.mods.ftbquests.quest;

/*
 * The JSON read here; fields other than ids, titles and item are optional.
 * {
 *   "disableGui": false,
 *   "team": {"locked": false, "completed": [ids of completed quests and tasks]},    (read by ClientQuestFile)
 *   "chapters": [{"id": 1, "title": "...", "hidden": false, "hideTextUntilComplete": false,
 *     "quests": [{"id": 10, "title": "...", "subtitle": "...", "description": ["a line", ...],
 *       "hidden": false, "invisible": false, "hideDetailsUntilStartable": false,
 *       "hideTextUntilComplete": "default" | "true" | "false", "requireSequentialTasks": false,
 *       "dependencies": [quest ids],
 *       "tasks": [{"id": 11, "type": "item", "item": "minecraft:torch", "count": 1, "title": "..."}
 *               | {"id": 12, "type": "checkmark", "title": "..."}],
 *       "rewards": [{"id": 13, "type": "item", "item": "minecraft:coal", "count": 1, "title": "...",
 *                    "autoclaim": "default" | "disabled" | "enabled" | "invisible", "blocked": false}]}]}]
 * }
 * Ids are whole numbers, unique in the file; texts are plain. Any mistake rejects the whole file.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftblibrary.config.Tristate;
import dev.ftb.mods.ftbquests.quest.reward.ItemReward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.task.CheckmarkTask;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class BaseQuestFile {
    private final List<Chapter> chapters = new ArrayList<>();
    private final Map<Long, Quest> quests = new HashMap<>();
    private final boolean disableGui;

    protected BaseQuestFile(JsonObject json) {
        disableGui = bool(json, "disableGui");
        Set<Long> ids = new HashSet<>();
        Map<Quest, JsonArray> dependencies = new LinkedHashMap<>();
        for (JsonElement chapterElement : array(json, "chapters")) {
            JsonObject chapterJson = chapterElement.getAsJsonObject();
            Chapter chapter = new Chapter(id(chapterJson, ids), text(chapterJson, "title"),
                    bool(chapterJson, "hidden"), bool(chapterJson, "hideTextUntilComplete"));
            chapters.add(chapter);
            for (JsonElement questElement : array(chapterJson, "quests")) {
                JsonObject questJson = questElement.getAsJsonObject();
                List<Component> description = new ArrayList<>();
                for (JsonElement line : array(questJson, "description")) description.add(Component.literal(line.getAsString()));
                Quest quest = new Quest(id(questJson, ids), chapter, text(questJson, "title"),
                        questJson.has("subtitle") ? text(questJson, "subtitle") : Component.empty(),
                        description, bool(questJson, "hidden") || bool(questJson, "invisible"), bool(questJson, "hideDetailsUntilStartable"),
                        Tristate.parse(questJson.has("hideTextUntilComplete") ? questJson.get("hideTextUntilComplete").getAsString() : "default"),
                        bool(questJson, "requireSequentialTasks"));
                quests.put(quest.getId(), quest);
                dependencies.put(quest, array(questJson, "dependencies"));
                for (JsonElement taskElement : array(questJson, "tasks")) {
                    JsonObject taskJson = taskElement.getAsJsonObject();
                    String type = taskJson.get("type").getAsString();
                    quest.tasks.add(switch (type) {
                        case "item" -> new ItemTask(id(taskJson, ids), quest, optionalText(taskJson, "title"), stack(taskJson));
                        case "checkmark" -> new CheckmarkTask(id(taskJson, ids), quest, text(taskJson, "title"));
                        default -> throw new IllegalArgumentException("Unknown task type " + type);
                    });
                }
                for (JsonElement rewardElement : array(questJson, "rewards")) {
                    JsonObject rewardJson = rewardElement.getAsJsonObject();
                    String type = rewardJson.get("type").getAsString();
                    if (!type.equals("item")) throw new IllegalArgumentException("Unknown reward type " + type);
                    quest.rewards.add(new ItemReward(id(rewardJson, ids), quest, optionalText(rewardJson, "title"), stack(rewardJson),
                            RewardAutoClaim.parse(rewardJson.has("autoclaim") ? rewardJson.get("autoclaim").getAsString() : "default"),
                            bool(rewardJson, "blocked")));
                }
            }
        }
        dependencies.forEach((quest, required) -> {
            for (JsonElement id : required) {
                Quest dependency = quests.get(id.getAsLong());
                if (dependency == null) throw new IllegalArgumentException("Quest " + quest.getId() + " depends on unknown quest " + id);
                quest.dependencies.add(dependency);
            }
        });
    }

    public List<Chapter> getAllChapters() {
        return Collections.unmodifiableList(chapters);
    }

    /** The quest with that id, or null. */
    public Quest getQuest(long id) {
        return quests.get(id);
    }

    public boolean isDisableGui() {
        return disableGui;
    }

    private static long id(JsonObject json, Set<Long> seen) {
        if (!json.has("id")) throw new IllegalArgumentException("Missing id in " + json);
        long id = json.get("id").getAsLong();
        if (!seen.add(id)) throw new IllegalArgumentException("Duplicate id " + id);
        return id;
    }

    private static Component text(JsonObject json, String key) {
        if (!json.has(key)) throw new IllegalArgumentException("Missing " + key + " in " + json);
        return Component.literal(json.get(key).getAsString());
    }

    /** Null when absent, so that the object makes up its own title. */
    private static Component optionalText(JsonObject json, String key) {
        return json.has(key) ? text(json, key) : null;
    }

    private static boolean bool(JsonObject json, String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static ItemStack stack(JsonObject json) {
        ResourceLocation id = ResourceLocation.tryParse(json.has("item") ? json.get("item").getAsString() : null);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item in " + json);
        return new ItemStack(BuiltInRegistries.ITEM.get(id), json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
