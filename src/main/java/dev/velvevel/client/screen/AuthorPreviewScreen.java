/*
 * Shows the draft's unsaved branding and one note at a time. Overriding theme makes the base panel
 * use the draft's colors instead of the saved ones. The title and body are wrapped to the panel
 * width and drawn under the widgets, and the Next note button cycles the index.
 */
package dev.velvevel.client.screen;

import com.google.gson.JsonObject;

import dev.velvevel.client.content.AuthorDraft;
import dev.velvevel.client.content.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Renders unsaved draft branding and notes. */
final class AuthorPreviewScreen extends AuthorFormScreen {
    private final AuthorDraft draft;
    private int note;

    AuthorPreviewScreen(Screen parent, AuthorDraft draft) {
        // Building the theme here throws on a bad theme, which is why the editor tries it before
        // opening this screen.
        super(parent, draft.theme().title() + " · Preview");
        this.draft = draft;
    }

    @Override
    protected Theme theme() {
        return draft.theme();
    }

    @Override
    protected void init() {
        super.init();
        label("Preview of unsaved branding and instructions", 35);
        button("Back", 12, panelHeight - 28, 60, this::onClose);
        button("Next note", 76, panelHeight - 28, 84,
                () -> { if (!draft.entries().isEmpty()) note = (note + 1) % draft.entries().size(); });
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float tick) {
        // The base draws the panel, labels, status and buttons first, and the note text is drawn
        // over that.
        super.render(g, mx, my, tick);
        if (draft.entries().isEmpty()) {
            g.drawString(font, "Create a note to preview its content.", left + 12, top + 60, 0xe1e9f0, false);
            return;
        }
        try {
            JsonObject entry = draft.entries().get(note).getAsJsonObject();
            int y = top + 60;
            for (FormattedCharSequence line : font.split(
                    Component.literal(AuthorDraft.value(entry, "title")), panelWidth - 24)) {
                // Stops before a line would reach the bottom 60 px, which hold the status and the
                // buttons.
                if (y + 12 > top + panelHeight - 60) break;
                g.drawString(font, line, left + 12, y, theme().accent(), false);
                y += 12;
            }
            y += 10;
            for (FormattedCharSequence line : font.split(
                    Component.literal(AuthorDraft.value(entry, "body")), panelWidth - 24)) {
                if (y + 12 > top + panelHeight - 60) break;
                g.drawString(font, line, left + 12, y, 0xe1e9f0, false);
                y += 12;
            }
        } catch (RuntimeException error) {
            status = "Invalid note; repair it in the editor.";
        }
    }
}
