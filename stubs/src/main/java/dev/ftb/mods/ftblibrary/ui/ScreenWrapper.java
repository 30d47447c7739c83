// Stand-in of FTB Library's ScreenWrapper: the game screen that shows a BaseScreen; Escape closes it to the game.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class ScreenWrapper extends Screen {
    private final BaseScreen gui;

    public ScreenWrapper(BaseScreen gui) {
        super(gui.getTitle());
        this.gui = gui;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        gui.draw(graphics, font, 20, 16, width - 40);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
