/*
 * Shows one key mapping's name, category, current key and the mappings it clashes with. The
 * conflict list is computed again each frame from the game's options, so it stays current after a
 * rebind. The change button does not rebind here: it opens the vanilla key binds screen with this
 * mapping already selected. Both buttons sit at fixed offsets from the window bottom, and the text
 * is drawn above them.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.content.AuthorContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

/**
 * Shows a specific shortcut and its conflicts. The vanilla key binds screen performs the actual
 * rebinding.
 */
public final class KeybindDetailScreen extends Screen {
    private final Screen parent;
    private final KeyMapping mapping;
    private int left;
    private int panelWidth;

    public KeybindDetailScreen(Screen parent, KeyMapping mapping) {
        super(mapping.getDisplayName());
        this.parent = parent;
        this.mapping = mapping;
    }

    @Override
    protected void init() {
        // The panel is up to 540 wide with a 16 px margin on each side; e.g. a 500-wide window
        // gives 468.
        panelWidth = Math.min(540, width - 32);
        left = (width - panelWidth) / 2;
        addRenderableWidget(Button.builder(Component.translatable("velvevel.key.change"), button -> {
            KeyBindsScreen screen = new KeyBindsScreen(this, minecraft.options);
            minecraft.setScreen(screen);
            // The fields are set on the screen actually shown after setScreen, which makes it
            // start out waiting for a new key for this mapping.
            if (minecraft.screen instanceof KeyBindsScreen keyBinds) {
                keyBinds.selectedKey = mapping;
                keyBinds.lastKeySelection = Util.getMillis();
            }
        }).bounds(left, height - 54, Math.min(180, panelWidth), 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                .bounds(left, height - 28, 90, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // Colors come from the saved author theme, not from any draft.
        g.fill(left - 8, 12, left + panelWidth + 8, height - 8, AuthorContent.theme().background());
        int y = 26;
        g.drawString(font, font.plainSubstrByWidth(title.getString(), panelWidth), left, y, AuthorContent.theme().accent(), false);
        y += 18;
        g.drawString(font, Component.translatable(mapping.getCategory()), left, y, 0x93A7B8, false);
        y += 22;
        g.drawString(font, Component.translatable(
                "velvevel.key.current", mapping.getTranslatedKeyMessage()), left, y, 0xE1E9F0, false);
        y += 22;
        // Rebuilt each frame; an unbound mapping never lists conflicts. The modifier check runs in
        // both directions, so a clash counts whichever mapping carries the modifier.
        List<String> conflicts = new ArrayList<>();
        if (!mapping.isUnbound()) {
            for (KeyMapping other : minecraft.options.keyMappings) {
                if (other != mapping
                        && (mapping.same(other) || mapping.hasKeyModifierConflict(other)
                        || other.hasKeyModifierConflict(mapping))) {
                    conflicts.add(other.getDisplayName().getString());
                }
            }
        }
        // The heading turns orange only when at least one conflict was found.
        g.drawString(font, Component.translatable(conflicts.isEmpty()
                        ? "velvevel.key.no_conflicts" : "velvevel.key.conflicts"),
                left, y, conflicts.isEmpty() ? 0x93A7B8 : 0xFFC481, false);
        y += 18;
        for (String conflict : conflicts) {
            // Conflicts that would reach the button area near the bottom are dropped instead of
            // overlapping it.
            if (y + 12 >= height - 60) break;
            g.drawString(font, font.plainSubstrByWidth(conflict, panelWidth),
                    left + 8, y, 0xE1E9F0, false);
            y += 13;
        }
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
