// Stand-in of FTB Library's Tristate: a setting that is on, off, or left to a default.
package dev.ftb.mods.ftblibrary.config;

public enum Tristate {
    DEFAULT,
    TRUE,
    FALSE;

    public boolean get(boolean fallback) {
        return this == DEFAULT ? fallback : this == TRUE;
    }

    /** "default", "true" or "false"; anything else is an error. */
    public static Tristate parse(String text) {
        return switch (text) {
            case "default" -> DEFAULT;
            case "true" -> TRUE;
            case "false" -> FALSE;
            default -> throw new IllegalArgumentException("Not default, true or false: " + text);
        };
    }
}
