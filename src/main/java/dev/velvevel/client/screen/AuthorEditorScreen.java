/*
 * Edits the pack's note list and branding through one AuthorDraft loaded in the constructor. Every
 * widget is rebuilt by init, which reruns on tab switches, on scrolling and when a sub-screen
 * returns here. Sub-screens get this screen as parent and the same draft object, so anything they
 * stage shows up in the rebuilt list and status line. Edits only change the in-memory draft and
 * set its dirty flag; Save, Export and Preview act on the draft, and onClose asks before dropping
 * dirty changes.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.content.AuthorDraft;

import java.util.List;

import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Edits a working copy of config/velvevel/pack.json. Deletes, note edits and branding changes
 * only mark the draft dirty; nothing is written until Save.
 */
public final class AuthorEditorScreen extends AuthorFormScreen {
    private AuthorDraft draft;
    private String loadError;
    private boolean branding;
    private int scroll;

    public AuthorEditorScreen(Screen parent) {
        super(parent, "VelveVel author editor");
        // A failed load leaves draft null; init and onClose both check for that and fall back to a
        // read-only repair message with only a Back button.
        try {
            draft = AuthorDraft.load();
        } catch (Exception error) {
            loadError = "Could not read pack.json: " + error.getMessage();
        }
    }

    @Override
    protected void init() {
        super.init();
        if (draft == null) {
            label("Repair config/velvevel/pack.json, then reopen the editor.", 47);
            status = loadError;
            button("Back", 12, panelHeight - 28, 60, this::onClose);
            return;
        }
        // Each tab button only flips the flag and rebuilds, so every widget is declared again from
        // the current draft state.
        button("Notes", 12, 33, 64, () -> { branding = false; rebuildWidgets(); });
        button("Branding", 80, 33, 76, () -> { branding = true; rebuildWidgets(); });
        if (branding) {
            // A missing key shows the default text, but only a keystroke calls put, so opening the
            // tab alone does not mark the draft dirty.
            field("Window title", 76, draft.text("title", "VelveVel"), 80,
                    value -> put("title", value));
            field("Accent (#RRGGBB)", 114, draft.text("accent", "#7CE5CC"), 7,
                    value -> put("accent", value));
            field("Background (#RRGGBB)", 152, draft.text("background", "#111B25"), 7,
                    value -> put("background", value));
            button("Phrase aliases", 160, 33, 112,
                    () -> minecraft.setScreen(new QueryAliasesScreen(this, draft)));
        } else {
            button("New note", 160, 33, 84, () -> minecraft.setScreen(new NoteEditorScreen(this, draft, -1)));
            // Rows are 29 px tall starting at y 78, with room reserved at the bottom; e.g.
            // panelHeight 450 gives (450 - 120) / 29 = 11 rows, and the result is never below 1.
            int capacity = Math.max(1, (panelHeight - 120) / 29);
            // mouseScrolled changes scroll with no bounds and deletes shrink the list, so it is
            // clamped here to 0..size-capacity; e.g. 15 notes and 11 rows allow offsets 0 to 4.
            scroll = Math.max(0, Math.min(scroll, Math.max(0, draft.entries().size() - capacity)));
            label("Local notes · scroll for more · exported notes work in resource packs", 62);
            for (int i = scroll; i < draft.entries().size() && i < scroll + capacity; i++) {
                final int index = i;
                String name;
                // An entry that is not an object or has an unreadable title is still listed under
                // a 1-based placeholder name, so it can be opened or deleted.
                try { name = AuthorDraft.value(draft.entries().get(i).getAsJsonObject(), "title"); }
                catch (RuntimeException error) { name = "Invalid note " + (i + 1); }
                button(font.plainSubstrByWidth(name.isBlank() ? "Untitled note" : name, panelWidth - 102),
                        12, 78 + (i - scroll) * 29, panelWidth - 78,
                        () -> minecraft.setScreen(new NoteEditorScreen(this, draft, index)));
                button("Delete", panelWidth - 62, 78 + (i - scroll) * 29, 50,
                        () -> minecraft.setScreen(new ConfirmScreen(yes -> {
                            if (yes) {
                                // The index was captured when the row was built; returning with
                                // setScreen(this) rebuilds the rows, so later indices are fresh.
                                draft.entries().remove(index);
                                draft.dirty = true;
                            }
                            minecraft.setScreen(this);
                        }, Component.literal("Delete this note?"),
                                Component.literal("The change is saved only when you press Save."))));
            }
        }
        button("Back", 12, panelHeight - 28, 48, this::onClose);
        button("Preview", 64, panelHeight - 28, 68, () -> {
            // The theme is built first so a failure lands in the status line, not in the preview's
            // constructor, which builds it again.
            try { draft.theme(); minecraft.setScreen(new AuthorPreviewScreen(this, draft)); }
            catch (RuntimeException error) { status = error.getMessage(); }
        });
        button("Save", 136, panelHeight - 28, 54, () -> {
            try { draft.save(); status = "Saved config/velvevel/pack.json"; }
            catch (Exception error) { status = error.getMessage(); }
        });
        button("Export", 194, panelHeight - 28, 62, () -> {
            try { status = "Exported " + draft.export().getFileName(); }
            catch (Exception error) { status = error.getMessage(); }
        }).setTooltip(Tooltip.create(Component.literal("Creates a resource-pack ZIP in config/velvevel/exports, including a copy of branding and phrase aliases.")));
        List<String> errors = draft.validate();
        List<String> warnings = draft.warnings();
        // The status shows the first error, then the first warning, then the dirty state, with a
        // count of the rest; e.g. three errors give "first (+2)". It is set at the end of init, so
        // a rebuild replaces any earlier Save or Export message.
        status = !errors.isEmpty()
                ? errors.getFirst() + (errors.size() > 1 ? " (+" + (errors.size() - 1) + ")" : "")
                : !warnings.isEmpty() ? warnings.getFirst() + (warnings.size() > 1 ? " (+" + (warnings.size() - 1) + ")" : "")
                : draft.dirty ? "Unsaved changes" : "Ready · edit a working copy, then Save";
        if (!errors.isEmpty() || !warnings.isEmpty()) {
            // Errors come before warnings; the "!" button opens the full text, which is also its
            // tooltip.
            String details = String.join("\n", errors) + "\n" + String.join("\n", warnings);
            button("!", panelWidth - 30, 33, 18, () -> minecraft.setScreen(new ValidationScreen(this, details)))
                    .setTooltip(Tooltip.create(Component.literal(details)));
        }
    }

    /**
     * Called from the field responders on every keystroke, writing straight into the draft's root
     * object.
     */
    private void put(String key, String value) {
        draft.root.addProperty(key, value);
        draft.dirty = true;
        status = "Unsaved changes";
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Only the notes tab scrolls itself: each wheel notch moves two rows by the sign of the
        // delta, and init then clamps the offset.
        if (branding) return super.mouseScrolled(x, y, horizontal, vertical);
        scroll -= (int) Math.signum(vertical) * 2;
        rebuildWidgets();
        return true;
    }

    @Override
    public void onClose() {
        if (draft != null && draft.dirty) {
            minecraft.setScreen(new ConfirmScreen(discard -> {
                // Declining the discard prompt returns to this editor, and init rebuilds it from
                // the unchanged draft.
                if (discard) minecraft.setScreen(parent); else minecraft.setScreen(this);
            }, Component.literal("Discard unsaved changes?"),
                    Component.literal("Use Save to update pack.json, or Export to keep a shareable copy.")));
        } else super.onClose();
    }

    /**
     * Shows the joined validation text in a multi-line box; anything typed there is not sent back
     * to the draft.
     */
    private static final class ValidationScreen extends AuthorFormScreen {
        private final String text;

        ValidationScreen(Screen parent, String text) {
            super(parent, "Content validation");
            this.text = text;
        }

        @Override
        protected void init() {
            super.init();
            var view = addRenderableWidget(new MultiLineEditBox(
                    font, left + 12, top + 38, panelWidth - 24, panelHeight - 92,
                    Component.empty(),
                    Component.literal("Validation details")));
            view.setValue(text);
            button("Back", 12, panelHeight - 28, 60, this::onClose);
        }
    }
}
