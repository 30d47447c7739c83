// Stand-in of Minecraft's Options: the key bindings, a few vanilla ones first.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    /**
     * Holds only six vanilla bindings, far fewer than Minecraft's full list.
     */
    public KeyMapping[] keyMappings = {
            new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement"),
            new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement"),
            new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory"),
            new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory"),
            new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer"),
            new KeyMapping("key.advancements", GLFW.GLFW_KEY_L, "key.categories.misc"),
    };
}
