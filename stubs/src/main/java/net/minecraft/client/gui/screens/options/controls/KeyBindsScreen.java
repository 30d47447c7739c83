// Stand-in of Minecraft's KeyBindsScreen: lists the bindings and rebinds the selected one to the next key pressed.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    public KeyMapping selectedKey;
    public long lastKeySelection;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Only a Done button is added; the game's screen also builds the scrolling list of binding
        // buttons, which is what sets selectedKey on a click, and a Reset All button.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 29, 200, 20).build());
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (selectedKey == null) return super.keyPressed(key, scanCode, modifiers);
        InputConstants.Key pressed = InputConstants.getKey(key, scanCode);
        // A modifier alone waits for the key it modifies.
        if (KeyModifier.CONTROL.matches(pressed) || KeyModifier.SHIFT.matches(pressed) || KeyModifier.ALT.matches(pressed)) return true;
        if (key == GLFW.GLFW_KEY_ESCAPE) selectedKey.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.UNKNOWN);
        else selectedKey.setKeyModifierAndCode(KeyModifier.getActiveModifier(), pressed);
        selectedKey = null;
        lastKeySelection = Util.getMillis();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title.getString(), width / 2, 8, 0xFFFFFF);
        int y = 24;
        for (KeyMapping mapping : options.keyMappings) {
            String bound = mapping == selectedKey ? "> press a key <" : mapping.getTranslatedKeyMessage().getString();
            graphics.drawString(font, mapping.getDisplayName().getString() + ": " + bound, width / 2 - 150, y, 0xFFFFFF);
            y += 12;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
