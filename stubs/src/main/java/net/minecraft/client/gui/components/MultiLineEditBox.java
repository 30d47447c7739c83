// Stand-in of Minecraft's MultiLineEditBox: text of several lines typed at its end while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> listener = value -> { };

    /**
     * The font and placeholder are ignored.
     */
    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
    }

    public void setValue(String text) {
        value = text;
        listener.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setValueListener(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || character < ' ') return false;
        setValue(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!isFocused()) return false;
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) setValue(value + "\n");
        else if (key == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        else return false;
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return visible && isMouseOver(mouseX, mouseY);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Neither the value nor the placeholder is drawn, unlike in Minecraft's box.
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
    }
}
