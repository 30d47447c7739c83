// Stand-in of Minecraft's FormattedText: text that can be read as one plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
