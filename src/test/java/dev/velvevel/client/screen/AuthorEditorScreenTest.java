/*
 * Drives the author editor through text commands in a game with no extra mods, always reaching it
 * from search's Edit button. Each test replaces pack.json through openEditor and reads the saved
 * file back as JSON. The first test stages notes with Apply, deletes one, saves, and discards
 * later changes. The second checks branding, phrase aliases, the preview, and how errors and
 * warnings are counted and listed.
 */
package dev.velvevel.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The author editor as a pack author drives it from search's Edit button. */
class AuthorEditorScreenTest {
    @TempDir
    static Path run;
    static Main game;

    @BeforeAll
    static void start() {
        game = Main.start(run, List.of());
    }

    /** Replaces pack.json, then opens search and its author editor in a fresh world. */
    static void openEditor(String packJson) throws IOException {
        Files.createDirectories(run.resolve("config/velvevel"));
        Files.writeString(pack(), packJson);
        // Reload makes the game read the new pack.json before search opens.
        game.run("reload");
        game.run("leave");
        game.run("join");
        game.run("key ctrl+k");
        game.run("click Edit");
        // Every test must start on the editor screen.
        assertInstanceOf(AuthorEditorScreen.class, Minecraft.getInstance().screen);
    }

    static Path pack() {
        return run.resolve("config/velvevel/pack.json");
    }

    static JsonObject saved() throws IOException {
        // Parses the file as written, so comparisons ignore formatting.
        return JsonParser.parseString(Files.readString(pack())).getAsJsonObject();
    }

    /**
     * Clicks the field and presses backspace 12 times before typing. Only text up to 12 characters
     * long is fully replaced, which holds for every field these tests refill.
     */
    static void fill(String field, String text) {
        game.run("click " + field);
        for (int i = 0; i < 12; i++) game.run("key backspace");
        game.run("type " + text);
    }

    @Test
    void notesAreCreatedEditedDeletedStagedAndSaved() throws IOException {
        openEditor("""
                {"notes": [{"id": "gone", "title": "Gone note"}, {"id": "old", "title": "Old note"}]}""");
        game.run("click New note");
        fill("ID", "torches");
        fill("Title", "Light your base");
        fill("Instructions", "Craft torches.");
        game.run("click Links & aliases");
        // The repeated "lamps" is saved once, as the expected file shows.
        fill("Aliases", "lamps, lamps, lights");
        fill("Item IDs", "minecraft:torch");
        fill("Required mods", "minecraft");
        game.run("click Pick an item");
        game.run("type iron ingot");
        game.run("click Iron Ingot");
        // A picked item is appended after the typed item IDs.
        assertTrue(game.run("show").contains("= \"minecraft:torch, minecraft:iron_ingot\""), "the picked item is added");
        assertTrue(game.run("click Apply").contains("[Light your base]"));
        // Apply only stages the note, so the file has no "torches" until Save.
        assertTrue(!Files.readString(pack()).contains("torches"), "Apply only stages the note");

        game.run("click Old note");
        fill("Title", "Old note v2");
        game.run("click Apply");
        game.run("click Delete");
        game.run("click Yes");
        assertTrue(game.run("click Save").contains("Saved config/velvevel/pack.json"));
        // The saved file drops "gone", keeps "old" under its new title, and appends the new note.
        // Instructions are saved as body, and empty fields are left out.
        assertEquals(JsonParser.parseString("""
                {"notes": [{"id": "old", "title": "Old note v2"},
                  {"id": "torches", "title": "Light your base", "body": "Craft torches.", "aliases": ["lamps", "lights"],
                   "items": ["minecraft:torch", "minecraft:iron_ingot"], "requiresMods": ["minecraft"]}]}"""), saved());

        game.run("click Old note v2");
        fill("Title", "Old note v3");
        game.run("click Apply");
        // Back with applied but unsaved changes asks before discarding.
        assertTrue(game.run("click Back").contains("Discard unsaved changes?"));
        assertTrue(game.run("click No").contains("[Old note v3]"), "No stays with the draft");
        game.run("click Back");
        game.run("click Yes");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
        // Only Save writes, so the file still holds v2.
        assertTrue(Files.readString(pack()).contains("Old note v2"), "discarded changes are not written");
    }

    @Test
    void brandingAliasesPreviewAndValidation() throws IOException {
        openEditor("""
                {"notes": [{"id": "torches", "title": "Light your base", "body": "Craft torches."}]}""");
        game.run("click Branding");
        fill("Window title", "Skyblock Help");
        fill("Accent", "#FF8800");
        fill("Background", "#202020");
        game.run("click Phrase aliases");
        // Saved as the key "glowy stick", in lower case with the double space reduced to one.
        fill("Phrase aliases", "Glowy  Stick = torch");
        game.run("click Apply");
        String preview = game.run("click Preview");
        // The preview shows the accent in lower case on both the title and the note.
        assertTrue(preview.contains("#ff8800 Skyblock Help · Preview") && preview.contains("#ff8800 Light your base")
                && preview.contains("Craft torches."), preview);
        game.run("click Back");
        game.run("click Save");
        JsonObject saved = saved();
        assertEquals("Skyblock Help", saved.get("title").getAsString());
        assertEquals("#202020", saved.get("background").getAsString());
        assertEquals("torch", saved.getAsJsonObject("queryAliases").get("glowy stick").getAsString());

        game.run("click Accent");
        // One backspace leaves "#FF880", only five hex digits, and the error shows when the Notes
        // tab opens.
        game.run("key backspace");
        assertTrue(game.run("click Notes").contains("Accent must be #RRGGBB"));
        game.run("click New note");
        fill("ID", "torches");
        game.run("click Links & aliases");
        fill("Item IDs", "minecraft:nothing");
        fill("Required mods", "nomod");
        String status = game.run("click Apply");
        // There are three errors: no title, the repeated ID "torches", and the accent. The status
        // shows the first and "+2" for the others. The two warnings are not counted.
        assertTrue(status.contains("Note 2 has no title (+2)"), status);
        // "!" lists every error and warning.
        String details = game.run("click !");
        for (String line : List.of("Note 2 repeats the ID \"torches\"", "Accent must be #RRGGBB",
                "Note 2 links unknown item \"minecraft:nothing\"", "Note 2 requires mod \"nomod\", which is not loaded")) {
            assertTrue(details.contains(line), details);
        }
    }
}
