/*
 * Drives a game with no extra mods through text commands to check how author content shows in
 * search, whether it comes from config/velvevel/pack.json or from resource packs. Before each test
 * every resource pack is deleted, pack.json is rewritten with CONTENT, and the game reloads and
 * rejoins, so each test starts from the same content. The tests cover saving a note from the
 * editor, exporting a draft as a zip that is then used as a resource pack, and which of two packs
 * wins.
 */
package dev.velvevel.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saved and exported author content as the player meets it in search. */
class AuthorContentSearchTest {
    /**
     * The accent is written in upper case but search shows it as "#ff8800". The emi-tips note
     * requires emi, which is not loaded, so it is skipped with a footer warning.
     */
    static final String CONTENT = """
            {"title": "Skyblock Help", "accent": "#FF8800", "queryAliases": {"glowy stick": "torch"},
             "notes": [{"id": "torches", "title": "Light your base", "items": ["minecraft:torch"]},
                       {"id": "emi-tips", "title": "Recipe viewer tips", "requiresMods": ["emi"]}]}""";
    @TempDir
    static Path run;
    static Main game;

    @BeforeAll
    static void start() {
        // An empty mod list, so no recipe viewer and no emi.
        game = Main.start(run, List.of());
    }

    @BeforeEach
    void packContent() throws IOException {
        // Removes zips that earlier tests copied or created, so pack.json is the only source of
        // content.
        try (Stream<Path> packs = Files.list(run.resolve("resourcepacks"))) {
            for (Path pack : packs.toList()) Files.delete(pack);
        }
        // Creates the folder on the first run and does nothing once it exists.
        Files.createDirectories(run.resolve("config/velvevel"));
        Files.writeString(run.resolve("config/velvevel/pack.json"), CONTENT);
        // Reload reads the new pack.json, and leave and join then give a fresh world.
        game.run("reload");
        game.run("leave");
        game.run("join");
    }

    @Test
    void savedContentReachesSearchAndAnOpenSearchRefreshes() {
        String shown = game.run("key ctrl+k");
        // The title takes the lower-cased accent, and the torches note is listed.
        assertTrue(shown.contains("#ff8800 Skyblock Help") && shown.contains("[Light your base"), shown);
        assertTrue(!shown.contains("Recipe viewer tips") && shown.contains("1 pack note skipped: missing mods"),
                "a note for a missing mod is left out, with a footer warning: " + shown);

        // Creates a note in the editor, applies it, saves it, then goes back to the open search.
        game.run("click Edit");
        game.run("click New note");
        game.run("click ID");
        game.run("type smelting");
        game.run("click Title");
        game.run("type Smelt your ore");
        game.run("click Apply");
        game.run("click Save");
        // The saved note shows in search without a manual refresh.
        assertTrue(game.run("click Back").contains("[Smelt your ore"), "search shows the saved note without Refresh");

        // The phrase alias rewrites "glowy stick" to "torch", and the footer says so.
        String aliased = game.run("type glowy stick");
        assertTrue(aliased.contains("read as \"torch\"") && aliased.contains("[Torch."), aliased);
        // The Recent panel uses the same accent.
        assertTrue(game.run("click Recent").contains("#ff8800 Recent"), "the theme's accent on the other panels");
    }

    @Test
    void exportedDraftReachesAnOpenSearchAsAResourcePack() throws IOException {
        game.run("key ctrl+k");
        game.run("click Edit");
        game.run("click New note");
        game.run("click ID");
        game.run("type exported");
        game.run("click Title");
        game.run("type Exported note");
        game.run("click Apply");
        // Export writes one zip under config/velvevel/exports without saving pack.json, and the
        // status names the zip.
        String exported = game.run("click Export");
        List<Path> zips;
        try (Stream<Path> files = Files.list(run.resolve("config/velvevel/exports"))) {
            zips = files.toList();
        }
        assertEquals(1, zips.size());
        assertTrue(exported.contains("Exported " + zips.getFirst().getFileName()), exported);
        game.run("click Back");
        // Back with unapplied saves asks to discard, and Yes discards, so the exported note is not
        // in search.
        assertTrue(!game.run("click Yes").contains("Exported note"), "the note was never saved");

        // Copying the zip into resourcepacks and deleting pack.json leaves the pack as the only
        // source. Its content still carries the branding, the old note and the alias, so the
        // export held the whole draft.
        Files.copy(zips.getFirst(), run.resolve("resourcepacks").resolve(zips.getFirst().getFileName()));
        Files.delete(run.resolve("config/velvevel/pack.json"));
        String shown = game.run("reload");
        assertTrue(shown.contains("#ff8800 Skyblock Help") && shown.contains("[Exported note")
                && shown.contains("[Light your base"), "the open search shows the pack's content: " + shown);
        assertTrue(game.run("type glowy stick").contains("read as \"torch\""));
    }

    /**
     * The lower pack uses namespace zeta and the higher uses beta, so namespace order alone would
     * pick the lower one. Renaming a-lower to c-lower makes it sort after b-higher, and the test
     * then expects it to win.
     */
    @Test
    void aHigherResourcePackWinsWhateverItsNamespace() throws IOException {
        Files.delete(run.resolve("config/velvevel/pack.json"));
        pack("a-lower.zip", "zeta", "Lower Pack", "Shared from lower");
        pack("b-higher.zip", "beta", "Higher Pack", "Shared from higher");
        game.run("reload");
        String shown = game.run("key ctrl+k");
        assertTrue(shown.contains("Higher Pack") && shown.contains("[Shared from higher") && !shown.contains("from lower"), shown);
        Files.move(run.resolve("resourcepacks/a-lower.zip"), run.resolve("resourcepacks/c-lower.zip"));
        String swapped = game.run("reload");
        assertTrue(swapped.contains("Lower Pack") && swapped.contains("[Shared from lower") && !swapped.contains("from higher"), swapped);
    }

    private static void pack(String file, String namespace, String title, String note) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(run.resolve("resourcepacks").resolve(file)))) {
            zip.putNextEntry(new ZipEntry("assets/" + namespace + "/velvevel/pack.json"));
            zip.write("""
                    {"title": "%s", "notes": [{"id": "shared", "title": "%s"}]}""".formatted(title, note).getBytes(StandardCharsets.UTF_8));
        }
    }
}
