// Stand-in of Minecraft's MutableComponent: its text is worked out each time it is read.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.function.Supplier;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final Supplier<String> text;

    MutableComponent(Supplier<String> text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text.get();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Fills %s and %n$s from the arguments; a broken pattern shows as its raw text, as the game does. */
    static String format(String key, String fallback, Object[] arguments) {
        String pattern = Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
        Object[] plain = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            plain[i] = arguments[i] instanceof Component component ? component.getString() : String.valueOf(arguments[i]);
        }
        try {
            return String.format(pattern, plain);
        } catch (IllegalFormatException error) {
            return pattern;
        }
    }
}
