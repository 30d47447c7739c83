package dev.velvevel.client.content;

import java.util.regex.Pattern;

/**
 * Window branding. Colours are opaque ARGB, ready for fills and text.
 */
public record Theme(String title, int accent, int background) {
    static final Theme DEFAULT = new Theme("VelveVel", 0xFF7CE5CC, 0xFF111B25);
    private static final Pattern COLOUR = Pattern.compile("#[0-9A-Fa-f]{6}");

    /**
     * Parses "#RRGGBB". The message names the field, so it can be shown as it is.
     */
    static int colour(String text, String field) {
        if (text == null || !COLOUR.matcher(text.strip()).matches()) {
            throw new IllegalArgumentException(field + " must be #RRGGBB");
        }
        return 0xFF000000 | Integer.parseInt(text.strip().substring(1), 16);
    }
}
