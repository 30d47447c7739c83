// Stand-in of NeoForge's mod list screen: the loaded mods, behind which a mod's config screen opens.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

/**
 * Only draws mod names and a Done button, where NeoForge's screen has a parent screen, a selection
 * and a config button.
 */
public class ModListScreen extends Screen {
    public ModListScreen() {
        super(Component.literal("Mods"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 29, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int y = 24;
        for (ModContainer mod : ModList.get().all()) {
            graphics.drawString(font, mod.getModInfo().getDisplayName(), 20, y, 0xFFFFFF);
            y += 12;
        }
    }
}
