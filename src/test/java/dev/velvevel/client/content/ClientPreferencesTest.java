/*
 * Writes a preferences.json with blanks, a case-variant repeat and too many entries. It loads
 * ClientPreferences from that file once, then checks the cleaned recent list and that remember
 * updates both the list and the file.
 */
package dev.velvevel.client.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recent searches: newest first, no blanks or repeats, at most 20, kept in preferences.json. */
class ClientPreferencesTest {
    @TempDir
    static Path game;
    /**
     * Captured in setup before either test calls remember.
     */
    static List<String> loaded;

    /** The preferences load once per run, from a file written before that. */
    @BeforeAll
    static void loadFromFile() throws IOException {
        FMLPaths.loadAbsolutePaths(game);
        // " " is blank and "Torch" repeats "torch" in another case, so loading drops both.
        List<String> stored = new ArrayList<>(List.of("torch", " ", "Torch", "furnace"));
        // That makes 29 stored entries. Dropping 2 leaves 27, and keeping 20 leaves torch, furnace
        // and query 1 to query 18.
        IntStream.rangeClosed(1, 25).forEach(i -> stored.add("query " + i));
        Files.createDirectories(file().getParent());
        // Uses AuthorDraft's Gson to write the list as a JSON array.
        Files.writeString(file(), "{\"pinned\": [], \"recent\": " + AuthorDraft.GSON.toJson(stored) + "}");
        loaded = ClientPreferences.get().recent();
    }

    static Path file() {
        return game.resolve("config/velvevel/preferences.json");
    }

    @Test
    void aStoredListIsReadNewestFirstWithoutBlanksOrRepeatsUpToTwenty() {
        List<String> expected = new ArrayList<>(List.of("torch", "furnace"));
        IntStream.rangeClosed(1, 18).forEach(i -> expected.add("query " + i));
        assertEquals(expected, loaded);
    }

    @Test
    void rememberPutsTheQueryFirstAndKeepsTheFileInStep() throws IOException {
        ClientPreferences preferences = ClientPreferences.get();
        // A blank query is ignored.
        preferences.remember("  ");
        // Trimmed to "Furnace", which replaces the stored "furnace" and moves to the front.
        preferences.remember(" Furnace ");
        // Worked through: new search, Furnace, torch, query 1 to query 17. This is 20 entries, so
        // query 18 falls off the end.
        preferences.remember("new search");
        List<String> recent = preferences.recent();
        assertEquals(List.of("new search", "Furnace", "torch", "query 1"), recent.subList(0, 4));
        assertEquals(20, recent.size());
        assertTrue(!recent.contains("furnace") && !recent.contains("query 18"), recent.toString());
        // The file's recent array must equal the list in memory after each remember.
        assertEquals(AuthorDraft.GSON.toJsonTree(recent),
                JsonParser.parseString(Files.readString(file())).getAsJsonObject().get("recent"));
    }
}
