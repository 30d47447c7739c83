// Stand-in of NeoForge's KeyModifier: the Ctrl, Shift or Alt held with a key binding.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL("Ctrl", GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL),
    SHIFT("Shift", GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT),
    ALT("Alt", GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE("", -1, -1);

    private final String label;
    private final int left;
    private final int right;

    KeyModifier(String label, int left, int right) {
        this.label = label;
        this.left = left;
        this.right = right;
    }

    /** NONE is active only while no modifier is held. */
    public boolean isActive(IKeyConflictContext context) {
        return switch (this) {
            case CONTROL -> Screen.hasControlDown();
            case SHIFT -> Screen.hasShiftDown();
            case ALT -> Screen.hasAltDown();
            case NONE -> !Screen.hasControlDown() && !Screen.hasShiftDown() && !Screen.hasAltDown();
        };
    }

    public boolean matches(InputConstants.Key key) {
        return this != NONE && (key.getValue() == left || key.getValue() == right);
    }

    public String label() {
        return label;
    }

    /** The modifier held right now, as the controls screen reads it when a key is bound. */
    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : new KeyModifier[] {CONTROL, SHIFT, ALT}) {
            if (modifier.isActive(null)) return modifier;
        }
        return NONE;
    }
}
