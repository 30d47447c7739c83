// Stand-in of Patchouli's BookEntry: a book entry in a category, with its pages; perhaps locked, hidden or behind a flag.
package vazkii.patchouli.client.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import vazkii.patchouli.common.book.Book;

public class BookEntry {
    private final BookContents contents;
    private final ResourceLocation id;
    private final Component name;
    private final BookCategory category;
    private final boolean locked;
    private final boolean hidden;
    private final String flag;
    private final List<BookPage> pages = new ArrayList<>();

    BookEntry(BookContents contents, ResourceLocation id, JsonObject json) {
        this.contents = contents;
        this.id = id;
        name = Component.translatable(json.get("name").getAsString());
        category = contents.categories.get(contents.resolve(json.get("category").getAsString()));
        locked = json.has("locked") && json.get("locked").getAsBoolean();
        hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
        flag = json.has("flag") ? json.get("flag").getAsString() : null;
        for (JsonElement page : json.getAsJsonArray("pages")) pages.add(new BookPage(this, page.getAsJsonObject()));
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    /** Null when the category it names does not exist; such entries are left out of the book. */
    public BookCategory getCategory() {
        return category;
    }

    public List<BookPage> getPages() {
        return List.copyOf(pages);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean shouldHide() {
        return hidden;
    }

    /** False when its flag is not met, such as "mod:<id>" for a mod that is not loaded. */
    public boolean canAdd() {
        return BookContents.flagMet(flag);
    }
}
