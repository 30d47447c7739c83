// Stand-in of Minecraft's InventoryScreen: the player's inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(LocalPlayer player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.inventory"));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draws only the title as text, where Minecraft's background is a texture with the player
        // model.
        graphics.drawString(font, title, leftPos + 8, topPos + 72, 0x404040, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
