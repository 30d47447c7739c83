/*
 * Edits one note as a deep copy of a draft entry, or as a new object when the index is negative,
 * so Cancel leaves the draft untouched. The Text tab and the Links & aliases tab write into the
 * same copy, so switching tabs keeps what was typed. Apply adds or replaces the draft entry with
 * another copy and marks the draft dirty. List fields are shown as comma-separated text and turned
 * back into JSON arrays by csv and array.
 */
package dev.velvevel.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.velvevel.client.content.AuthorDraft;

import java.util.Arrays;

import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Creates or edits one user-authored instruction. Text and metadata are explicit, tabbed forms. */
public final class NoteEditorScreen extends AuthorFormScreen {
    private final AuthorDraft draft;
    private final int index;
    private final JsonObject entry;
    private boolean links;

    public NoteEditorScreen(Screen parent, AuthorDraft draft, int index) {
        super(parent, index < 0 ? "New pack instruction" : "Edit pack instruction");
        this.draft = draft;
        this.index = index;
        JsonObject copy;
        // A malformed entry is edited as an empty object, and Apply then replaces it at the same
        // index.
        try { copy = index < 0 ? new JsonObject() : draft.entries().get(index).getAsJsonObject().deepCopy(); }
        catch (RuntimeException error) { copy = new JsonObject(); }
        entry = copy;
    }

    @Override
    protected void init() {
        super.init();
        button("Text", 12, 33, 68, () -> { links = false; rebuildWidgets(); });
        button("Links & aliases", 84, 33, 116, () -> { links = true; rebuildWidgets(); });
        if (links) {
            field("Aliases (comma separated)", 76, csv("aliases"), 2048, value -> array("aliases", value));
            field("Item IDs (comma separated)", 114, csv("items"), 4096, value -> array("items", value));
            field("Required mods (optional, comma separated)", 152, csv("requiresMods"), 1024, value -> array("requiresMods", value));
            // The picked item ID is appended to the existing item list.
            button("Pick an item", 204, 33, Math.min(108, panelWidth - 216),
                    () -> minecraft.setScreen(new ItemPickerScreen(this, id -> {
                        // The item list is rebuilt from the current text; e.g. "a, b" plus c
                        // becomes "a, b, c", and array drops a repeated pick.
                        String previous = csv("items");
                        array("items", previous.isBlank() ? id : previous + ", " + id);
                    })));
        } else {
            field("ID (unique; lowercase letters, digits, / . _ -)", 76, AuthorDraft.value(entry, "id"), 160,
                    value -> entry.addProperty("id", value));
            field("Title", 114, AuthorDraft.value(entry, "title"), 256,
                    value -> entry.addProperty("title", value));
            label("Instructions", 141);
            MultiLineEditBox body = addRenderableWidget(new MultiLineEditBox(font, left + 12, top + 154,
                    panelWidth - 24, Math.max(20, panelHeight - 210),
                    Component.literal("Write instructions players can search for…"), Component.literal("Instructions")));
            // The text is set before the listener is attached, so loading the body does not write
            // it back.
            body.setValue(AuthorDraft.value(entry, "body"));
            body.setValueListener(value -> entry.addProperty("body", value));
        }
        button("Cancel", 12, panelHeight - 28, 64, this::onClose);
        button("Apply", 80, panelHeight - 28, 64, () -> {
            // A second copy is stored, so the draft never shares the object that this screen keeps
            // editing.
            if (index < 0) draft.entries().add(entry.deepCopy());
            else draft.entries().set(index, entry.deepCopy());
            draft.dirty = true;
            minecraft.setScreen(parent);
        });
        status = "Apply stages this note; Save in the author editor writes it.";
    }

    private String csv(String key) {
        // A missing key, a value that is not an array or a non-string element all give an empty
        // field.
        if (!entry.has(key)) return "";
        try {
            return String.join(", ", entry.getAsJsonArray(key).asList().stream()
                    .map(value -> value.getAsString()).toList());
        } catch (RuntimeException error) { return ""; }
    }

    private void array(String key, String text) {
        JsonArray values = new JsonArray();
        // Splits on commas, trims, drops blanks and repeats while keeping order; e.g. " a, ,b, a"
        // becomes ["a","b"]. Blank text still stores an empty array under the key.
        Arrays.stream(text.split(",")).map(String::strip).filter(value -> !value.isBlank())
                .distinct().forEach(values::add);
        entry.add(key, values);
    }
}
