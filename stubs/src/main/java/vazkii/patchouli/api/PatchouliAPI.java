// Stand-in of Patchouli's PatchouliAPI: the API other mods call, here only to open a book at an entry's page.
package vazkii.patchouli.api;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import vazkii.patchouli.client.book.BookEntry;
import vazkii.patchouli.client.book.gui.GuiBookEntry;
import vazkii.patchouli.common.book.Book;
import vazkii.patchouli.common.book.BookRegistry;

public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = (bookId, entryId, page) -> {
        Book book = BookRegistry.INSTANCE.books.get(bookId);
        BookEntry entry = book == null ? null : book.getContents().entries.get(entryId);
        if (entry == null) {
            LogUtils.getLogger().warn("No book {} with an entry {} to open", bookId, entryId);
        } else {
            Minecraft.getInstance().setScreen(new GuiBookEntry(book, entry, page));
        }
    };

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        /** Opens the book at that page of the entry, counted from 0; an unknown book or entry is logged and ignored. */
        void openBookEntry(ResourceLocation book, ResourceLocation entry, int page);
    }
}
