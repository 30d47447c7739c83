/*
 * Drives one game, started with ftbquests and patchouli in its mod list, through text commands to
 * check which quests and guide pages search indexes, where opening them leads and what Related
 * lists for an item. Setup writes a quest file, a pack note and a Patchouli book into the run
 * folder once, and every test shares that game and those files. Each test begins in a freshly
 * joined world with search open. The last test edits files while search is open and writes the
 * original contents back, so later tests see the data setup wrote.
 */
package dev.velvevel.client.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvevel.client.screen.VelveVelScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FTB Quests quests and Patchouli pages in search, opened and returned from. */
class QuestsAndGuidesTest {
    /**
     * The team has completed quest 1 and task 51. That makes quest 2, which depends on 1,
     * startable, while quest 3 depends on the unfinished quest 2 and hides its details until
     * startable. Quest 4 and chapter 20 are hidden, and quest 5 hides its text until complete.
     * Quests 1, 2 and 5 are visible, which is the count of 3 the footer must show.
     */
    static final String QUESTS = """
            {"team": {"locked": false, "completed": [1, 51]},
             "chapters": [
              {"id": 10, "title": "Basics", "quests": [
                {"id": 1, "title": "Punch a Tree", "tasks": [{"id": 11, "type": "item", "item": "minecraft:oak_log"}]},
                {"id": 2, "title": "Light the Way", "subtitle": "Torches keep the dark away", "dependencies": [1],
                 "tasks": [{"id": 21, "type": "item", "item": "minecraft:torch"}],
                 "rewards": [{"id": 22, "type": "item", "item": "minecraft:coal"},
                             {"id": 23, "type": "item", "item": "minecraft:raw_iron", "autoclaim": "invisible"},
                             {"id": 24, "type": "item", "item": "minecraft:chest", "blocked": true}]},
                {"id": 3, "title": "Iron Age", "dependencies": [2], "hideDetailsUntilStartable": true,
                 "tasks": [{"id": 31, "type": "item", "item": "minecraft:iron_ingot"}]},
                {"id": 4, "title": "Secret Stash", "hidden": true, "tasks": [{"id": 41, "type": "item", "item": "minecraft:chest"}]},
                {"id": 5, "title": "Stone Mason", "description": ["Use the stonecutter wisely."], "hideTextUntilComplete": "true",
                 "requireSequentialTasks": true, "tasks": [{"id": 51, "type": "item", "item": "minecraft:cobblestone"},
                   {"id": 52, "type": "item", "item": "minecraft:stone"}, {"id": 53, "type": "item", "item": "minecraft:stone_bricks"}]}]},
              {"id": 20, "title": "Deep", "hidden": true, "quests": [
                {"id": 6, "title": "Ancient Furnace", "tasks": [{"id": 61, "type": "item", "item": "minecraft:furnace"}]}]}]}""";
    /**
     * Static, so JUnit makes one folder for the whole class and the game and every test work in
     * it.
     */
    @TempDir
    static Path run;
    static Main game;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(run.resolve("ftbquests"));
        Files.writeString(run.resolve("ftbquests/quests.json"), QUESTS);
        Files.createDirectories(run.resolve("config/velvevel"));
        // The note lists torch by its short ID, and the Related test expects it to match
        // minecraft:torch.
        Files.writeString(run.resolve("config/velvevel/pack.json"), """
                {"notes": [{"id": "night", "title": "Night Safety", "body": "Place them around your base.", "items": ["torch"]}]}""");
        // Search names this book by the name in book.json, "Survival Handbook".
        Path book = run.resolve("patchouli_books/guide/handbook");
        Files.createDirectories(book.resolve("categories"));
        Files.createDirectories(book.resolve("entries"));
        Files.writeString(book.resolve("book.json"), "{\"name\": \"Survival Handbook\"}");
        Files.writeString(book.resolve("categories/basics.json"), "{\"name\": \"Basics\"}");
        // The secrets category is locked, so the Old Maps entry inside it must stay out even
        // though the entry itself is not locked.
        Files.writeString(book.resolve("categories/secrets.json"), "{\"name\": \"Secrets\", \"locked\": true}");
        // Pages 1 and 3 hold the same text, so each one must be indexed and opened at its own
        // place. Page 2 is a titled crafting page for minecraft:torch, which Related reports as
        // explaining Torch.
        Files.writeString(book.resolve("entries/torches.json"), """
                {"name": "Torches", "category": "basics", "pages": [
                  {"type": "patchouli:text", "text": "Torches stop monsters spawning."},
                  {"type": "patchouli:crafting", "title": "Crafting Torches", "recipe": "minecraft:torch", "text": "Stick under coal."},
                  {"type": "patchouli:text", "text": "Torches stop monsters spawning."}]}""");
        // Locked entry, which must not show until the last test unlocks it on disk.
        Files.writeString(book.resolve("entries/furnace.json"), """
                {"name": "Furnace Tips", "category": "basics", "locked": true, "pages": [{"type": "patchouli:text", "text": "Smelt ore."}]}""");
        // Hidden entry, expected never to appear.
        Files.writeString(book.resolve("entries/cache.json"), """
                {"name": "Hidden Cache", "category": "basics", "hidden": true, "pages": [{"type": "patchouli:text", "text": "Diamonds."}]}""");
        Files.writeString(book.resolve("entries/maps.json"), """
                {"name": "Old Maps", "category": "secrets", "pages": [{"type": "patchouli:text", "text": "Past the waterfall."}]}""");
        // The flag names a mod that is not in the list passed to Main.start, so the entry must
        // stay out.
        Files.writeString(book.resolve("entries/pipes.json"), """
                {"name": "Pipes", "category": "basics", "flag": "mod:pipemod", "pages": [{"type": "patchouli:text", "text": "Pipes."}]}""");
        game = Main.start(run, List.of("ftbquests", "patchouli"));
    }

    /**
     * Leaving and joining gives every test a fresh world. Ctrl+K then opens search, the screen
     * that escape must return to after a quest or book closes.
     */
    @BeforeEach
    void inWorld() {
        game.run("leave");
        game.run("join");
        game.run("key ctrl+k");
    }

    @Test
    void visibleQuestsAreListedAndOpenTheQuestScreenThatReturnsToSearch() {
        String quests = game.run("click Quests");
        // The three visible quests are 1, 2 and 5, and all three are listed.
        assertTrue(quests.contains("FTB Quests: 3 visible quests"), "the footer shows the quest status");
        assertTrue(quests.contains("[Light the Way.") && quests.contains("[Punch a Tree.") && quests.contains("[Stone Mason."), quests);
        // Enter opens the top result, here quest 2, on the quest screen that show reports as
        // ScreenWrapper.
        game.run("click Search");
        game.run("type light the way");
        game.run("key enter");
        assertTrue(game.run("show").contains("== Light the Way (ScreenWrapper)"));
        game.run("key escape");
        // Escape from the quest screen comes back to search, not to the game.
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void unlockedGuidePagesOpenTheBookAtThatPageAndReturnToSearch() {
        // "#guide" limits results to guide pages. "torches" matches the identical pages 1 and 3,
        // each labelled with its book and page number.
        String pages = game.run("type #guide torches");
        assertTrue(pages.contains("Survival Handbook · Page 1 · Patchouli") && pages.contains("Page 3 · Patchouli"), pages);
        // Escape and Ctrl+K reopen search with an empty query before the next search.
        game.run("key escape");
        game.run("key ctrl+k");
        game.run("type #guide crafting torches");
        String opened = game.run("key enter");
        // The crafting page is the second of the entry's three pages.
        assertTrue(opened.contains("Page 2 of 3"), opened);
        game.run("key escape");
        assertInstanceOf(VelveVelScreen.class, Minecraft.getInstance().screen);
        game.run("key escape");
        game.run("key ctrl+k");
        game.run("type #guide monsters spawning");
        // Both identical pages match. Down moves the selection to the second match, which must
        // open at page 3, not page 1.
        game.run("key down");
        assertTrue(game.run("key enter").contains("Page 3 of 3"), "the second of two identical pages opens at its own place");
    }

    @Test
    void hiddenLockedAndFilteredContentStaysOut() {
        // Why each query must find nothing: a hidden quest, a quest in a hidden chapter, a quest
        // not yet startable that hides its details, text hidden until complete, a later sequential
        // task, a locked entry, a hidden entry, an entry in a locked category, and an entry whose
        // mod flag is unmet.
        for (String query : List.of("secret stash", "ancient furnace", "iron age", "wisely", "stone bricks #quest",
                "furnace tips", "hidden cache", "old maps", "pipes #guide")) {
            // Each query starts from a newly opened search, so no earlier text stays in the field.
            game.run("key escape");
            game.run("key ctrl+k");
            assertTrue(game.run("type " + query).contains("Results: 0"), query);
        }
        game.run("key escape");
        game.run("key ctrl+k");
        // Task 51 is done, so task 52 (stone) is the next one and is indexed, while task 53 (stone
        // bricks) is not.
        assertTrue(game.run("type stone #quest").contains("[Stone Mason."), "the first unfinished sequential task is indexed");
    }

    @Test
    void relatedListsQuestRequirementsRewardsAndGuideExplanations() {
        game.run("type torch #item");
        // Ctrl+L lists what mentions torch: quest 2 through its task 21, the crafting page on the
        // Torches entry, and the pack note.
        String related = game.run("key ctrl+l");
        assertTrue(related.contains("Light the Way") && related.contains("Needs Torch"), related);
        assertTrue(related.contains("Crafting Torches") && related.contains("Explains Torch"), related);
        assertTrue(related.contains("Night Safety"), "a note naming the item by its short ID: " + related);
        game.run("key escape");
        // The first escape leaves Related and the second leaves search, so Ctrl+K starts a clean
        // search.
        game.run("key escape");
        game.run("key ctrl+k");
        game.run("type coal #item");
        // Coal is a plain reward of quest 2.
        assertTrue(game.run("click Related").contains("Gives Coal as a reward"));
        // The raw iron reward auto-claims invisibly and the chest reward is blocked. The chest
        // task belongs to the hidden quest 4. So neither item may get a Related entry.
        for (String hiddenReward : List.of("raw iron #item", "chest #item")) {
            game.run("key escape");
            game.run("key escape");
            game.run("key ctrl+k");
            game.run("type " + hiddenReward);
            assertTrue(game.run("click Related").contains("No quests or guides mention this item."), hiddenReward);
        }
    }

    @Test
    void questChangesShowWhileSearchIsOpenAndLogoutForgetsThem() throws IOException {
        // Search stays open on the quest list while the files change under it.
        game.run("type #quest");
        // Completing quest 2 and task 21 makes quest 3 startable. The open search must pick this
        // up within 100 ticks and now count 4 visible quests, Iron Age included.
        Files.writeString(run.resolve("ftbquests/quests.json"), QUESTS.replace("[1, 51]", "[1, 2, 21, 51]"));
        String after = game.run("tick 100");
        assertTrue(after.contains("[Iron Age.") && after.contains("4 visible quests"), after);
        // Writes back the original progress, so other tests still see quest 3 locked.
        Files.writeString(run.resolve("ftbquests/quests.json"), QUESTS);
        game.run("key escape");
        game.run("key ctrl+k");
        game.run("type #guide");
        Path entries = run.resolve("patchouli_books/guide/handbook/entries");
        String furnace = Files.readString(entries.resolve("furnace.json"));
        // Unlocks Furnace Tips and adds a new Lanterns entry on disk while the guide list is open.
        Files.writeString(entries.resolve("furnace.json"), furnace.replace("\"locked\": true", "\"locked\": false"));
        Files.writeString(entries.resolve("lanterns.json"), """
                {"name": "Lanterns", "category": "basics", "pages": [{"type": "patchouli:text", "text": "Brighter."}]}""");
        String pages = game.run("tick 100");
        // Put back before the assertion, so a failure cannot leave the changed files for other
        // tests.
        Files.writeString(entries.resolve("furnace.json"), furnace);
        Files.delete(entries.resolve("lanterns.json"));
        assertTrue(pages.contains("[Furnace Tips.") && pages.contains("[Lanterns."), "new and unlocked pages show: " + pages);
        game.run("leave");
        // After leaving the world, the reopened search must list no quests.
        assertFalse(game.run("key ctrl+k").contains("[Light the Way."), "no quests without a world");
    }
}
