// Stand-in of Patchouli's BookCategory: a book category, perhaps under a parent, locked, hidden or behind a flag.
package vazkii.patchouli.client.book;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class BookCategory {
    private final BookContents contents;
    private final ResourceLocation id;
    private final Component name;
    final ResourceLocation parent;
    private final boolean locked;
    private final boolean hidden;
    private final String flag;

    BookCategory(BookContents contents, ResourceLocation id, JsonObject json) {
        this.contents = contents;
        this.id = id;
        name = Component.translatable(json.get("name").getAsString());
        parent = json.has("parent") ? contents.resolve(json.get("parent").getAsString()) : null;
        locked = json.has("locked") && json.get("locked").getAsBoolean();
        hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
        flag = json.has("flag") ? json.get("flag").getAsString() : null;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    /** The parent category, or null for a top category (or one whose parent is unknown). */
    public BookCategory getParentCategory() {
        return parent == null ? null : contents.categories.get(parent);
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
