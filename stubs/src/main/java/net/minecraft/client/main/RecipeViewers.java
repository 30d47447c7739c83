// Part of the host stand-in: what the EMI and JEI stand-ins share, their item list, the item under the pointer and their recipe screen.
package net.minecraft.client.main;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RecipeViewers {
    private RecipeViewers() {
    }

    /**
     * Draws the screen, and the viewer's ingredient list (every registered item, one column down the
     * right edge) beside a container screen, then finds the topmost item whose 16x16 box holds the
     * point (GUI coordinates), with the count drawn on it.
     */
    public static ItemStack itemAt(Screen screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0);
        if (screen instanceof AbstractContainerScreen<?>) {
            int top = 10;
            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) continue;
                if (top + 16 > screen.height) break;
                graphics.renderItem(new ItemStack(item), screen.width - 20, top);
                top += 18;
            }
        }
        for (int i = graphics.drawn().size() - 1; i >= 0; i--) {
            GuiGraphics.Drawn item = graphics.drawn().get(i);
            if (!item.kind().equals("item") || x < item.x() || x >= item.x() + 16 || y < item.y() || y >= item.y() + 16) continue;
            int count = 1;
            for (GuiGraphics.Drawn mark : graphics.drawn()) {
                if (mark.kind().equals("count") && mark.x() == item.x() && mark.y() == item.y()) count = Integer.parseInt(mark.text());
            }
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.text())), count);
        }
        return ItemStack.EMPTY;
    }

    /** A viewer's recipe screen: names and draws the item, says whether it shows recipes or uses, and goes back on close. */
    public abstract static class ItemScreen extends Screen {
        private final Screen parent;
        private final ItemStack stack;

        protected ItemScreen(Screen parent, ItemStack stack, boolean uses) {
            super(Component.literal((uses ? "Uses of " : "Recipes for ") + stack.getHoverName().getString()));
            this.parent = parent;
            this.stack = stack;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            graphics.drawCenteredString(font, title.getString(), width / 2, 20, 0xFFFFFF);
            graphics.renderItem(stack, width / 2 - 8, 40);
            graphics.renderItemDecorations(font, stack, width / 2 - 8, 40);
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }
    }
}
