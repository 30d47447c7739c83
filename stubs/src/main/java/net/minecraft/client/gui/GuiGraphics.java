// Stand-in of Minecraft's GuiGraphics: records the text and items drawn, so a screen can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String kind, int x, int y, int color, String text) {
    }

    private final List<Drawn> drawn = new ArrayList<>();
    private int scissorTop = Integer.MIN_VALUE;
    private int scissorBottom = Integer.MAX_VALUE;

    public List<Drawn> drawn() {
        return drawn;
    }

    /**
     * Draws and records nothing, unlike Minecraft, which paints the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Keeps only the vertical bounds and replaces any earlier area, while Minecraft clips in both
     * axes on a stack that disableScissor pops.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissorTop = y1;
        scissorBottom = y2;
    }

    public void disableScissor() {
        scissorTop = Integer.MIN_VALUE;
        scissorBottom = Integer.MAX_VALUE;
    }

    /**
     * Text is kept or dropped whole by its top y, not clipped by pixel.
     */
    private void record(String kind, int x, int y, int color, String text) {
        if (y >= scissorTop && y < scissorBottom && !text.isEmpty()) drawn.add(new Drawn(kind, x, y, color & 0xFFFFFF, text));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, color, text);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.toString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.toString(), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", x, y, 0, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) record("count", x, y, 0xFFFFFF, String.valueOf(stack.getCount()));
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        for (int i = 0; i < lines.size(); i++) record("tooltip", x + 12, y - 12 + i * 10, 0xFFFFFF, lines.get(i).getString());
    }
}
