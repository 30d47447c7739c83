// Stand-in of Minecraft's AbstractContainerScreen: a menu's slots drawn around the screen centre.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            graphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            graphics.renderItemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
    }

    /** The slot under the pointer, read from the mouse position. */
    public Slot getSlotUnderMouse() {
        // Minecraft returns the slot found during the last render; this one instead divides the
        // pointer's window pixels by Window.SCALE on each call.
        double x = minecraft.mouseHandler.xpos() / Window.SCALE - leftPos;
        double y = minecraft.mouseHandler.ypos() / Window.SCALE - topPos;
        for (Slot slot : menu.slots) {
            if (x >= slot.x && x < slot.x + 16 && y >= slot.y && y < slot.y + 16) return slot;
        }
        return null;
    }
}
