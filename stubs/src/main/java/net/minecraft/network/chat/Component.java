// Stand-in of Minecraft's chat Component: literal or translated text, resolved through Language.
package net.minecraft.network.chat;

/**
 * Unlike Minecraft's Component, this one has no style or siblings, only plain text.
 */
public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... arguments) {
        return translatableWithFallback(key, null, arguments);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... arguments) {
        return new MutableComponent(() -> MutableComponent.format(key, fallback, arguments));
    }
}
