/*
 * Tests the search screen end to end. One game is started for the whole class from a temporary run
 * folder, with a one-note pack written before the start. Before each test the player leaves and
 * rejoins a world. Each test drives the game through text commands passed to game.run, then checks
 * either the returned screen dump or Minecraft's current screen. The game and run folder are
 * shared by every test, so anything a test writes there, or any binding it changes, stays for
 * later tests unless the test undoes it.
 */
package dev.velvevel.client.screen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The search screen as a player drives it through the launcher, with no other mods loaded. */
class SearchScreenTest {
    /**
     * Static, so JUnit makes one folder for the whole class instead of one per test; config files
     * written by one test are still there for the next.
     */
    @TempDir
    static Path run;
    /**
     * Started once in start() and reused by every test, so its key bindings and loaded pack carry
     * over between tests.
     */
    static Main game;

    @BeforeAll
    static void start() throws IOException {
        // pack.json is written before Main.start. Later edits in this class are always followed by
        // a reload command.
        Files.createDirectories(run.resolve("config/velvevel"));
        Files.writeString(run.resolve("config/velvevel/pack.json"), """
                {"notes": [{"id": "torches", "title": "Light your base", "body": "Craft torches from coal and sticks.",
                  "items": ["minecraft:torch"]}]}""");
        game = Main.start(run, List.of());
    }

    @BeforeEach
    void inWorld() {
        // Leaving and rejoining drops whatever screen the previous test left open, so each test
        // begins in-world with no screen; files in the run folder are not touched.
        game.run("leave");
        game.run("join");
    }

    static String screenTitle() {
        // Gives an empty string when no screen is open, so callers can use startsWith without a
        // null check.
        return Minecraft.getInstance().screen == null ? "" : Minecraft.getInstance().screen.getTitle().getString();
    }

    @Test
    void ctrlKOpensSearchAndBackReturnsToTheScreenUnder() {
        // The first round opens search with no screen underneath, so Back leads to no screen. The
        // second round opens it over the inventory, and Back returns there.
        game.run("key ctrl+k");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
        game.run("click Back");
        assertNull(Minecraft.getInstance().screen);

        game.run("inventory");
        game.run("key ctrl+k");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
        game.run("click Back");
        assertInstanceOf(InventoryScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void plainKeyBindingIsIgnoredWhileTypingAndWhileTheControlsScreenCaptures() {
        // After this, J alone opens search and Ctrl+K no longer does.
        rebindOpen("ctrl+k", "j");
        game.run("key j");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen, "J opens search from the game");
        // Inside the note editor with the ID field focused, J must go into the field instead of
        // opening search.
        game.run("click Edit");
        game.run("click New note");
        game.run("click ID");
        game.run("key j");
        assertTrue(game.run("show").contains("= \"j\" (focused)"), "J is typed into the focused field");
        assertInstanceOf(NoteEditorScreen.class, Minecraft.getInstance().screen);
        game.run("leave");
        game.run("join");
        // Restores Ctrl+K, because every other test opens search with it in the same shared game.
        rebindOpen("j", "ctrl+k");
        assertTrue(game.run("key ctrl+k").contains("(VelveVelScreen)"));
    }

    /** Opens the search key's detail screen with the current binding and binds it to the next key. */
    private static void rebindOpen(String current, String next) {
        // Opens search with the current binding, finds the search key's own entry, and Enter opens
        // its detail screen, where Change binding waits for the next key.
        game.run("key " + current);
        game.run("type open velvevel");
        game.run("key enter");
        game.run("click Change binding");
        game.run("key " + next);
        // Checks that the key press was taken by the controls screen as the new binding, rather
        // than handled as a shortcut.
        assertInstanceOf(KeyBindsScreen.class, Minecraft.getInstance().screen, "the controls screen took the key");
        game.run("leave");
        game.run("join");
    }

    @Test
    void configButtonOpensSearchForTheModsNotes() {
        // Opening the mod's config from the mod list prefills the query with the note tag and the
        // mod's namespace, so the pack's note is listed.
        String shown = game.run("config velvevel");
        assertTrue(shown.contains("[Search] = \"#note velvevel\""), shown);
        assertTrue(shown.contains("Light your base"), shown);
        game.run("click Back");
        assertInstanceOf(ModListScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void queriesRankAcrossSourcesWithTagsTyposAndWording() {
        game.run("key ctrl+k");
        String empty = game.run("show");
        // On an empty query, results are grouped by kind: the pack's note first, then key
        // bindings, then items.
        assertTrue(empty.indexOf("Light your base") < empty.indexOf("Open Chat")
                && empty.indexOf("Open Chat") < empty.indexOf("Book"), "notes, then keys, then items");
        String typo = game.run("type torhc");
        assertTrue(typo.contains("· close spelling") && typo.contains("[Torch. Minecraft"), typo);
        // Escape and Ctrl+K reopen search, so each query below starts from an empty box.
        game.run("key escape");
        game.run("key ctrl+k");
        String wording = game.run("type how do i make torch");
        assertTrue(wording.contains("read as \"torch\"") && wording.contains("[Torch. Minecraft"), wording);
        game.run("key escape");
        game.run("key ctrl+k");
        // Only one document is both a note and in the velvevel namespace: the pack's single note.
        String tagged = game.run("type #note @velvevel");
        assertTrue(tagged.contains("Results: 1") && tagged.contains("[Light your base"), tagged);
    }

    @Test
    void filterButtonsNarrowTheKinds() {
        game.run("key ctrl+k");
        String keys = game.run("click Keys");
        // The selected filter button shows as inactive in the dump.
        assertTrue(keys.contains("[Keys] (inactive)") && keys.contains("[Open Chat") && !keys.contains("[Book"), keys);
        String items = game.run("click Items");
        assertTrue(items.contains("[Book") && !items.contains("[Open Chat"), items);
        // Notes gives 1 because pack.json holds one note. Quests gives 0 because no quest file is
        // written in this class.
        assertTrue(game.run("click Notes").contains("Results: 1"));
        assertTrue(game.run("click Quests").contains("Results: 0"));
        assertTrue(game.run("click All").contains("[Open Chat"));
        // After a filter click, typing must still reach the search box, so the box keeps focus.
        game.run("click Items");
        String typed = game.run("type torch");
        assertTrue(typed.contains("[Search] = \"torch\" (focused)") && typed.contains("[Torch. Minecraft"), "the box keeps focus: " + typed);
    }

    @Test
    void pinsShowInSavedAndAreKeptInTheConfigFolder() throws IOException {
        game.run("key ctrl+k");
        game.run("type stone bricks");
        // Ctrl+D pins the selected result. The pin is saved under the item's full id in
        // preferences.json.
        game.run("key ctrl+d");
        String saved = game.run("click Saved");
        assertTrue(saved.contains("Results: 1") && saved.contains("[Stone Bricks") && saved.contains("[★]"), saved);
        assertTrue(Files.readString(run.resolve("config/velvevel/preferences.json")).contains("item:minecraft:stone_bricks"));
        // Clicking the star again unpins. This also leaves the Saved list empty for later tests.
        game.run("click ★");
        assertTrue(game.run("show").contains("Nothing pinned yet"));
        assertTrue(!Files.readString(run.resolve("config/velvevel/preferences.json")).contains("stone_bricks"));
    }

    @Test
    void recentSearchesAreRecordedRecalledAndCleared() throws IOException {
        game.run("key ctrl+k");
        game.run("type furnace");
        // Enter opens the result and records the query. The two Escapes close the result, then the
        // search screen.
        game.run("key enter");
        game.run("key escape");
        game.run("key escape");
        game.run("key ctrl+k");
        assertTrue(game.run("show").contains("#e1e9f0 furnace"), "the preview pane lists recent searches");
        // Alt+Up brings back the last recent search into the box.
        assertTrue(game.run("alt key up").contains("[Search] = \"furnace\""));
        game.run("click Recent");
        assertTrue(game.run("click furnace").contains("[Search] = \"furnace\""));
        // Checked before the clear below, which empties the recent list again.
        assertTrue(Files.readString(run.resolve("config/velvevel/preferences.json")).contains("furnace"));
        game.run("click Recent");
        assertTrue(game.run("click Clear recent searches").contains("No recent searches yet."));
    }

    @Test
    void keyboardAndWheelMoveTheSelectionAndOpenResults() {
        game.run("key ctrl+k");
        game.run("type stone");
        // Down moves the selection from the first result to Stone Bricks. The preview line for the
        // selected entry shows in that colour.
        String moved = game.run("key down");
        assertTrue(moved.contains("#7ce5cc Stone Bricks"), "the preview follows the selection: " + moved);
        game.run("shift key enter");
        assertTrue(game.run("show").contains("Uses] (inactive)"), "Shift+Enter opens uses");
        game.run("key escape");
        game.run("ctrl key f");
        game.run("ctrl key r");
        game.run("ctrl key l");
        assertTrue(screenTitle().startsWith("Related to"), screenTitle());
        game.run("key escape");
        game.run("key escape");
        game.run("key ctrl+k");
        game.run("key pagedown");
        String scrolled = game.run("scroll -1");
        // After Page Down and one wheel notch, the checked entry is no longer among the listed
        // results.
        assertTrue(!scrolled.contains("[Advancements."), "the wheel scrolled the list");
        // A single Escape leaves search straight to the game, because no screen was open under it.
        game.run("key escape");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void keyBindingResultShowsConflictsAndChangeRebinds() {
        game.run("key ctrl+k");
        game.run("type open chat");
        String detail = game.run("key enter");
        // In a fresh run, Open Chat is bound to T and no other binding shares it.
        assertTrue(detail.contains("Bound to: T") && detail.contains("No conflicts"), detail);
        game.run("click Change binding");
        game.run("key q");
        String rebound = game.run("click Done");
        // Rebinding to Q makes the detail list Drop Selected Item, which shares that key.
        assertTrue(rebound.contains("Bound to: Q") && rebound.contains("Drop Selected Item"), rebound);
    }

    @Test
    void noteResultShowsItsTextAndItemButtons() throws IOException {
        Path pack = run.resolve("config/velvevel/pack.json");
        String shortNote = Files.readString(pack);
        // Appends 40 escaped newlines, each followed by a step line. The format pads numbers to
        // two digits, so the lines read "Step 01" through "Step 40", one placeholder per boxed
        // integer from 1 to 40.
        Files.writeString(pack, shortNote.replace("sticks.", "sticks." + "\\nStep %02d".repeat(40).formatted(IntStream.rangeClosed(1, 40).boxed().toArray())));
        game.run("reload");
        game.run("key ctrl+k");
        game.run("type light your base");
        String note = game.run("key enter");
        assertTrue(note.contains("Craft torches from coal and sticks.") && note.contains("[Torch]"), note);
        for (int step = 0; step < 3; step++) {
            game.run("scroll -1");
        }
        String end = game.run("show");
        // The short pack is restored and reloaded before the asserts, so a failing check cannot
        // leave the long note for later tests.
        Files.writeString(pack, shortNote);
        game.run("reload");
        assertTrue(end.contains("Step 40") && end.contains("8 / 8"), "the last line of a long note scrolls into view: " + end);
        // The note's item button opens a recipe preview. Back returns to the note.
        assertTrue(game.run("click Torch").contains("(RecipePreviewScreen)"));
        assertTrue(game.run("click Back").contains("(NoteScreen)"));
    }
}
