/*
 * Edits the draft's queryAliases JSON object as plain text, one "phrase = target" per line. The
 * constructor flattens the stored object into that text, and the edit box listener keeps the text
 * field current while the user types. Apply parses the text back into a fresh object, which
 * replaces the old one and sets the draft's dirty flag before the parent screen is reopened.
 */
package dev.velvevel.client.screen;

import com.google.gson.JsonObject;

import dev.velvevel.client.content.AuthorDraft;

import java.util.Locale;

import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class QueryAliasesScreen extends AuthorFormScreen {
    private final AuthorDraft draft;
    /**
     * Holds the edit box contents between init calls, so typed text survives a resize that
     * rebuilds the widgets.
     */
    private String text;

    QueryAliasesScreen(Screen parent, AuthorDraft draft) {
        super(parent, "Player wording aliases");
        this.draft = draft;
        StringBuilder lines = new StringBuilder();
        // If queryAliases is not an object, the exception is swallowed and the editor opens empty;
        // values that are not primitives, which search ignores, are left out.
        if (draft.root.has("queryAliases")) try {
            draft.root.getAsJsonObject("queryAliases").entrySet().stream()
                .filter(entry -> entry.getValue().isJsonPrimitive())
                .forEach(entry -> lines.append(entry.getKey()).append(" = ").append(entry.getValue().getAsString()).append('\n'));
        } catch (RuntimeException ignored) {}
        this.text = lines.toString();
    }

    @Override
    protected void init() {
        super.init();
        label("One phrase = search target per line. Exact matches stay strongest.", 38);
        MultiLineEditBox edit = new MultiLineEditBox(font, left + 12, top + 54,
            panelWidth - 24, panelHeight - 110, Component.literal("protect my base = claim\njetpack fuel = hydrogen"), Component.literal("Phrase aliases"));
        edit.setValue(text); edit.setValueListener(value -> text = value); addRenderableWidget(edit);
        button("Cancel", 12, panelHeight - 28, 64, this::onClose);
        button("Apply", 80, panelHeight - 28, 64, () -> {
            JsonObject aliases = new JsonObject();
            // The "\R" pattern splits on any line break, so text pasted with Windows line endings
            // still yields clean lines.
            for (String line : text.split("\\R")) {
                if (line.isBlank()) continue;
                int separator = line.indexOf('=');
                // A missing '=', an '=' in the first column (separator 0, as in "= claim"), or an
                // empty target aborts the whole Apply, so the draft is left unchanged.
                if (separator < 1 || line.substring(separator + 1).isBlank()) { status = "Use phrase = target on each nonempty line."; return; }
                // Only the first '=' splits the line, so a target may contain '='. The phrase "
                // Protect  My Base " becomes "protect my base", so lines differing only in case or
                // spacing collide as duplicates.
                String phrase = line.substring(0, separator).strip().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
                if (aliases.has(phrase)) { status = "Duplicate phrase: " + phrase; return; }
                aliases.addProperty(phrase, line.substring(separator + 1).strip());
            }
            // The draft is touched only after every line has parsed.
            draft.root.add("queryAliases", aliases); draft.dirty = true; minecraft.setScreen(parent);
        });
    }
}
