// Stand-in of Minecraft's FormattedCharSequence: one line of text as Font.split gives it.
package net.minecraft.util;

public interface FormattedCharSequence {
    static FormattedCharSequence forward(String text) {
        return new Line(text);
    }

    record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() {
            return text;
        }
    }
}
