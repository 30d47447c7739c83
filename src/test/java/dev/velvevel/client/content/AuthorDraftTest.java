/*
 * Checks AuthorDraft against pack.json files written into a temporary game folder. Load parses the
 * file, validate lists the errors that block saving, warnings lists problems that do not, and save
 * writes only when validate is empty. Every test writes the file again before loading, so no test
 * depends on what another left behind.
 */
package dev.velvevel.client.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that decide what the author editor may save. */
class AuthorDraftTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void configFolder() throws IOException {
        // Points the config path at the temporary folder, so pack.json resolves under it.
        FMLPaths.loadAbsolutePaths(game);
        // Registers minecraft as loaded, so requiresMods "minecraft" passes while "nomod" gives a
        // warning.
        ModList.get().add(new ModContainer("minecraft", "Minecraft"));
        Files.createDirectories(pack().getParent());
    }

    static Path pack() {
        return game.resolve("config/velvevel/pack.json");
    }

    /**
     * Writes the JSON to pack.json and loads it, which is the only way these tests build a draft.
     */
    static AuthorDraft draft(String json) throws IOException {
        Files.writeString(pack(), json);
        return AuthorDraft.load();
    }

    @Test
    void errorsNameEachBadNoteAndColour() throws IOException {
        AuthorDraft draft = draft("""
                {"accent": "#12345", "background": "blue", "notes": [
                  {"title": "No ID"}, {"id": "Bad ID", "title": "Capitals"}, {"id": "torches"},
                  {"id": "ok", "title": "Fine"}, {"id": "ok", "title": "Again"}, "text"]}""");
        // Notes are numbered from 1 in file order, and note errors come before colour errors. Note
        // 4 is valid, and note 5 repeats its ID. "#12345" has five hex digits, and "blue" is not
        // hex at all.
        assertEquals(List.of("Note 1 has no ID",
                "Note 2 has ID \"Bad ID\"; use only lowercase letters, digits and / . _ -",
                "Note 3 has no title",
                "Note 5 repeats the ID \"ok\"",
                "Note 6 is not a JSON object",
                "Accent must be #RRGGBB",
                "Background must be #RRGGBB"), draft.validate());
        // This ID uses every allowed punctuation mark, and the file has no background, yet it
        // gives no errors.
        assertEquals(List.of(), draft("""
                {"accent": "#ff8800", "notes": [{"id": "a/b.c_d-1", "title": "Fine"}]}""").validate());
    }

    @Test
    void warningsNameUnknownItemsAndMissingMods() throws IOException {
        AuthorDraft draft = draft("""
                {"notes": [{"id": "a", "title": "A", "items": ["minecraft:torch", "minecraft:nothing", "Not An Id"],
                  "requiresMods": ["minecraft", "nomod"]}]}""");
        // One warning per bad item, in list order. "Not An Id" is reported as unknown like any
        // other item that does not exist.
        assertEquals(List.of("Note 1 links unknown item \"minecraft:nothing\"",
                "Note 1 links unknown item \"Not An Id\"",
                "Note 1 requires mod \"nomod\", which is not loaded"), draft.warnings());
        assertTrue(draft.validate().isEmpty(), "warnings do not block saving");
    }

    @Test
    void saveRefusesWhileThereAreErrorsAndWritesOtherwise() throws IOException {
        String invalid = """
                {"notes": [{"id": "torches"}]}""";
        AuthorDraft draft = draft(invalid);
        // The refusal message is the first error from validate.
        IllegalStateException refused = assertThrows(IllegalStateException.class, draft::save);
        assertEquals("Note 1 has no title", refused.getMessage());
        // A refused save leaves the file exactly as it was.
        assertEquals(invalid, Files.readString(pack()));

        // entries() gives the draft's JSON elements, so adding the title here changes what save
        // writes.
        draft.entries().get(0).getAsJsonObject().addProperty("title", "Light your base");
        draft.save();
        assertTrue(Files.readString(pack()).contains("\"title\": \"Light your base\""));
    }

    @Test
    void unreadableFilesThrowOnLoad() throws IOException {
        // A truncated file, a top-level array, and "notes" that is not an array must all fail with
        // IOException.
        for (String broken : List.of("{\"notes\": [", "[1, 2]", "{\"notes\": \"torches\"}")) {
            Files.writeString(pack(), broken);
            assertThrows(IOException.class, AuthorDraft::load, broken);
        }
    }
}
