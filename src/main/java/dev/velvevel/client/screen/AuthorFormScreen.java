/*
 * Base for the author screens: init sizes a centered panel, and the helper methods place labels,
 * fields and buttons relative to it. render draws the panel in the theme's colors, then the title,
 * the stored labels and the status line, and then the widgets on top. Subclasses must call
 * super.init() first so left and top are set and old labels are cleared before they add widgets.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.Theme;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

abstract class AuthorFormScreen extends Screen {
    protected final Screen parent;
    protected int left, top, panelWidth, panelHeight;
    protected String status = "";
    /**
     * Keyed by text, so two labels with the same text keep only the last y.
     */
    private final Map<String, Integer> labels = new LinkedHashMap<>();

    protected AuthorFormScreen(Screen parent, String title) {
        super(Component.literal(title));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel is capped at 620x450 with a margin; e.g. a 400-wide window gives 376.
        panelWidth = Math.min(620, width - 24);
        panelHeight = Math.min(450, height - 20);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        labels.clear();
    }

    protected Theme theme() {
        return AuthorContent.theme();
    }

    protected void label(String text, int y) {
        labels.put(text, y);
    }

    protected EditBox field(String label, int y, String value, int limit, Consumer<String> change) {
        label(label, y - 11);
        EditBox edit = new EditBox(font, left + 12, top + y, panelWidth - 24, 20, Component.literal(label));
        // The limit is never below the current value's length, so setValue cannot cut off a longer
        // stored value.
        edit.setMaxLength(Math.max(limit, value.length()));
        edit.setValue(value);
        // The responder is attached after setValue, so filling in the initial text does not count
        // as a change.
        edit.setResponder(change);
        return addRenderableWidget(edit);
    }

    protected Button button(String text, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(text), b -> action.run())
                .bounds(left + x, top + y, w, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The vanilla background is drawn here, and renderBackground is emptied so the
        // super.render call below does not paint it again over the panel.
        super.renderBackground(g, mx, my, partialTick);
        Theme theme = theme();
        g.fill(left, top, left + panelWidth, top + panelHeight, theme.background());
        g.fill(left, top, left + panelWidth, top + 2, theme.accent());
        g.drawString(font, font.plainSubstrByWidth(title.getString(), panelWidth - 24),
                left + 12, top + 13, theme.accent(), false);
        labels.forEach((text, y) -> g.drawString(font, font.plainSubstrByWidth(text, panelWidth - 24),
                left + 12, top + y, 0x93a7b8, false));
        // The status sits 44 px above the panel's bottom, clear of the button row at 28 px.
        g.drawString(font, font.plainSubstrByWidth(status, panelWidth - 24),
                left + 12, top + panelHeight - 44, 0xffb879, false);
        super.render(g, mx, my, partialTick);
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float tick) {}
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
