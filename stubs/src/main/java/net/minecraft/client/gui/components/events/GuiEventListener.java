// Stand-in of Minecraft's GuiEventListener: a part of a screen that takes input.
package net.minecraft.client.gui.components.events;

/**
 * Lacks Minecraft's release, drag and mouse-move callbacks.
 */
public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    default boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        return false;
    }

    default boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char character, int modifiers) {
        return false;
    }

    default boolean isMouseOver(double x, double y) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
