// Stand-in of FTB Library's BaseScreen: a GUI drawn inside a ScreenWrapper, opened on the next client tick.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class BaseScreen {
    public abstract Component getTitle();

    /** Draws the contents in a column starting at x, y and width wide. */
    public abstract void draw(GuiGraphics graphics, Font font, int x, int y, int width);

    /** Queues the opening: the wrapper becomes the game's screen on the next tick, if a world is still loaded. */
    public void openGui() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> {
            if (minecraft.level != null) minecraft.setScreen(new ScreenWrapper(this));
        });
    }
}
