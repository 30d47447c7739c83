/*
 * Shows the stored recent queries as a scrolling column of buttons, and pressing one passes its
 * full text to the select callback. Each init builds the visible rows from the current preferences
 * list and clamps scroll so the window stays inside that list. Mouse scrolling and the Clear
 * button both call rebuildWidgets to redraw the rows with the new state. Back reopens the parent
 * screen.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.ClientPreferences;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RecentSearchScreen extends Screen {
    private final Screen parent;
    private final ClientPreferences preferences;
    private final Consumer<String> select;
    private int left;
    private int panelWidth;
    private int scroll;
    private int capacity;

    public RecentSearchScreen(Screen parent, ClientPreferences preferences, Consumer<String> select) {
        super(Component.translatable("velvevel.recent"));
        this.parent = parent; this.preferences = preferences; this.select = select;
    }

    @Override protected void init() {
        this.panelWidth = Math.min(420, this.width - 32); this.left = (this.width - panelWidth) / 2;
        // This is the number of 24-pixel rows between the title and the bottom buttons, never
        // below 1. A height of 340 gives (340 - 100) / 24 = 10.
        this.capacity = Math.max(1, (this.height - 100) / 24);
        // Re-clamps after a resize or a clear. With 12 entries and a capacity of 10, scroll is at
        // most 2, and after clearing it drops to 0.
        this.scroll = Math.min(scroll, Math.max(0, preferences.recent().size() - capacity));
        int y = 42;
        for (String query : preferences.recent().stream().skip(scroll).limit(capacity).toList()) {
            // Stops a row from overlapping the Clear button at height - 54 when rounding leaves
            // less room than capacity suggests.
            if (y + 22 > height - 58) break;
            // Long queries are cut to the button width only for display; the lambda still passes
            // the whole query to select.
            addRenderableWidget(Button.builder(Component.literal(font.plainSubstrByWidth(query, panelWidth - 20)),
                b -> select.accept(query)).bounds(left, y, panelWidth, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("velvevel.recent.clear"),
            b -> { preferences.clearRecent(); rebuildWidgets(); }).bounds(left, height - 54, Math.min(150, panelWidth), 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
            .bounds(left, height - 28, 90, 20).build());
    }

    @Override public void render(GuiGraphics g, int mx, int my, float tick) {
        // The override below is empty, so super.render draws no background. The base background is
        // drawn here first, under the title and the buttons.
        super.renderBackground(g, mx, my, tick);
        g.drawString(font, title, left, 20, AuthorContent.theme().accent(), false);
        if (preferences.recent().isEmpty()) g.drawString(font, Component.translatable("velvevel.recent.empty"), left, 45, 0x93A7B8, false);
        super.render(g, mx, my, tick);
    }

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    @Override public void onClose() { this.minecraft.setScreen(parent); }
    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Math.signum turns any wheel amount into one row up or down. The result is clamped to 0
        // through size - capacity.
        scroll = Math.max(0, Math.min(Math.max(0, preferences.recent().size() - capacity), scroll - (int) Math.signum(vertical)));
        rebuildWidgets(); return true;
    }
    @Override public boolean isPauseScreen() { return false; }
}
