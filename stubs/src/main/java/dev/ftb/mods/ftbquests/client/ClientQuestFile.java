// Stand-in of FTB Quests' ClientQuestFile: the quest file the client holds while in a world, read from the run folder.
package dev.ftb.mods.ftbquests.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ClientQuestFile extends BaseQuestFile {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static ClientQuestFile instance;
    private static Object loadedLevel;
    private static FileTime loadedTime;
    private static long loadedSize = -1;
    /** The player's team, or null while its data has not arrived (the file has no "team"). */
    public TeamData selfTeamData;

    private ClientQuestFile(JsonObject json) {
        super(json);
        if (json.has("team")) {
            JsonObject team = json.getAsJsonObject("team");
            Set<Long> completed = new HashSet<>();
            if (team.has("completed")) for (JsonElement id : team.getAsJsonArray("completed")) completed.add(id.getAsLong());
            selfTeamData = new TeamData(team.has("locked") && team.get("locked").getAsBoolean(), completed);
        }
    }

    /** The run folder's ftbquests/quests.json. */
    public static Path path() {
        return FMLPaths.GAMEDIR.get().resolve("ftbquests").resolve("quests.json");
    }

    public static boolean exists() {
        return getInstance() != null;
    }

    /**
     * The joined world's quest file; null with no world, no file, or a file that could not be read. A new
     * instance is read on joining a world and whenever the file's modification time or size changes.
     */
    public static synchronized ClientQuestFile getInstance() {
        Object level = Minecraft.getInstance().level;
        if (level == null) {
            instance = null;
            loadedLevel = null;
            return null;
        }
        Path path = path();
        FileTime time;
        long size;
        try {
            time = Files.getLastModifiedTime(path);
            size = Files.size(path);
        } catch (NoSuchFileException missing) {
            time = null;
            size = -1;
        } catch (IOException error) {
            LOGGER.warn("Could not look at the quest file {}: {}", path, error.toString());
            return instance;
        }
        if (level != loadedLevel || !Objects.equals(time, loadedTime) || size != loadedSize) {
            loadedLevel = level;
            loadedTime = time;
            loadedSize = size;
            instance = null;
            if (time != null) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    instance = new ClientQuestFile(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (IOException | RuntimeException error) {
                    LOGGER.warn("Could not read the quest file {}: {}", path, error.toString());
                }
            }
        }
        return instance;
    }

    /**
     * Opens the quest book on the quest's details on the next tick. Null when the book cannot be opened (no file, team not known or locked, GUI
     * disabled, or a quest that is not in the current file).
     */
    public static QuestScreen openGui(Quest quest, boolean focus) {
        ClientQuestFile file = getInstance();
        if (file == null || file.selfTeamData == null || file.selfTeamData.isLocked() || file.isDisableGui()
                || file.getQuest(quest.getId()) != quest) {
            return null;
        }
        QuestScreen screen = new QuestScreen(file, quest);
        screen.openGui();
        return screen;
    }
}
