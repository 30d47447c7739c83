// Stand-in of Mojang's InputConstants: keyboard keys by GLFW code, and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);
    private static final Set<Integer> held = new HashSet<>();

    private InputConstants() {
    }

    /**
     * scanCode is ignored here. Minecraft's getKey uses it to give a scancode key when keyCode is
     * -1.
     */
    public static Key getKey(int keyCode, int scanCode) {
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public static boolean isKeyDown(long window, int key) {
        // The window is ignored. Held keys come only from setDown, whereas Minecraft's isKeyDown
        // asks GLFW.
        return held.contains(key);
    }

    /** The host's keyboard state. */
    public static void setDown(int key, boolean down) {
        if (down) held.add(key); else held.remove(key);
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, Key::new);
        }
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return "key.keyboard." + label().toLowerCase().replace(' ', '.');
        }

        public Component getDisplayName() {
            return Component.translatableWithFallback(getName(), label());
        }

        private String label() {
            if (value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z || value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9) {
                return String.valueOf((char) value);
            }
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F12) return "F" + (value - GLFW.GLFW_KEY_F1 + 1);
            return switch (value) {
                case GLFW.GLFW_KEY_UNKNOWN -> "Unknown";
                case GLFW.GLFW_KEY_SPACE -> "Space";
                case GLFW.GLFW_KEY_ENTER -> "Enter";
                case GLFW.GLFW_KEY_ESCAPE -> "Escape";
                case GLFW.GLFW_KEY_TAB -> "Tab";
                case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
                case GLFW.GLFW_KEY_UP -> "Up";
                case GLFW.GLFW_KEY_DOWN -> "Down";
                case GLFW.GLFW_KEY_LEFT -> "Left";
                case GLFW.GLFW_KEY_RIGHT -> "Right";
                case GLFW.GLFW_KEY_PAGE_UP -> "Page Up";
                case GLFW.GLFW_KEY_PAGE_DOWN -> "Page Down";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
                case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
                default -> "Key " + value;
            };
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
