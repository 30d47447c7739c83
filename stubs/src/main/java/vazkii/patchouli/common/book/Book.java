// Stand-in of Patchouli's Book: a book's id, its name from book.json, and its contents.
package vazkii.patchouli.common.book;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

import vazkii.patchouli.client.book.BookContents;

public class Book {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final ResourceLocation id;
    /** A translation key or plain text; the id when book.json could not be read. */
    public final String name;
    private final BookContents contents;

    /** Reads book.json ({"name": "..."}) in the folder, then the categories and entries beside it. */
    Book(ResourceLocation id, Path folder) {
        this.id = id;
        String readName = null;
        try (Reader reader = Files.newBufferedReader(folder.resolve("book.json"))) {
            readName = JsonParser.parseReader(reader).getAsJsonObject().get("name").getAsString();
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("Could not read {}: {}", folder.resolve("book.json"), error.toString());
        }
        name = readName != null ? readName : id.toString();
        contents = new BookContents(this, folder, readName == null);
    }

    public BookContents getContents() {
        return contents;
    }
}
