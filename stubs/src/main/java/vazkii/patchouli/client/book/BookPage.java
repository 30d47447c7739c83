// Stand-in of Patchouli's BookPage: one page of an entry, kept as the JSON object it was read from.
package vazkii.patchouli.client.book;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;

public class BookPage {
    private final BookEntry entry;
    /** The page as written in the entry file: type, text, title, item, recipe and so on. */
    public final JsonObject sourceObject;

    BookPage(BookEntry entry, JsonObject sourceObject) {
        this.entry = entry;
        this.sourceObject = sourceObject;
    }

    /** The type, such as "patchouli:text"; text when unset. */
    public String getType() {
        return sourceObject.has("type") ? sourceObject.get("type").getAsString() : "patchouli:text";
    }

    /** The text translated when it is a translation key, else as written. */
    public Component i18nText(String text) {
        return Component.translatable(text);
    }

    /** That string field of the page translated, or "" when the page has none. */
    public String field(String key) {
        return sourceObject.has(key) && sourceObject.get(key).isJsonPrimitive() ? i18nText(sourceObject.get(key).getAsString()).getString() : "";
    }
}
