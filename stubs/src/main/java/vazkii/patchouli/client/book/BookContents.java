// Stand-in of Patchouli's BookContents: a book's categories and entries, read from its categories/ and entries/ folders.
package vazkii.patchouli.client.book;

/*
 * Files of a book folder patchouli_books/<namespace>/<book>/; ids are <namespace>:<path below the folder
 * without .json>, and a category named without a namespace is taken in the book's.
 *   categories/<name>.json  {"name": "...", "parent": "category id", "locked": false, "hidden": false, "flag": "mod:<id>"}
 *   entries/<name>.json     {"name": "...", "category": "category id", "locked": false, "hidden": false, "flag": "mod:<id>",
 *                            "pages": [{"type": "patchouli:text", "title": "...", "text": "...", "item": "minecraft:torch",
 *                                       "recipe": "minecraft:torch", ...}, ...]}
 * Names and texts are translation keys or plain text. A file that cannot be read marks the contents errored.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

import vazkii.patchouli.common.book.Book;

public class BookContents {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final Book book;
    public final Map<ResourceLocation, BookCategory> categories = new LinkedHashMap<>();
    public final Map<ResourceLocation, BookEntry> entries = new LinkedHashMap<>();
    private boolean errored;

    public BookContents(Book book, Path folder, boolean errored) {
        this.book = book;
        this.errored = errored;
        read(folder.resolve("categories")).forEach((id, json) -> {
            try {
                categories.put(id, new BookCategory(this, id, json));
            } catch (RuntimeException error) {
                LOGGER.warn("Could not read category {}: {}", id, error.toString());
                this.errored = true;
            }
        });
        categories.values().stream().filter(category -> category.parent != null && category.getParentCategory() == null)
                .forEach(category -> LOGGER.warn("Category {} names an unknown parent {}; it is shown at the top", category.getId(), category.parent));
        read(folder.resolve("entries")).forEach((id, json) -> {
            try {
                BookEntry entry = new BookEntry(this, id, json);
                if (entry.getCategory() == null) LOGGER.warn("Skipping entry {}: unknown category {}", id, json.get("category"));
                else entries.put(id, entry);
            } catch (RuntimeException error) {
                LOGGER.warn("Could not read entry {}: {}", id, error.toString());
                this.errored = true;
            }
        });
    }

    public boolean isErrored() {
        return errored;
    }

    /** A category or entry id as written in a file: with no namespace, the book's. */
    ResourceLocation resolve(String raw) {
        return ResourceLocation.tryParse(raw.contains(":") ? raw : book.id.getNamespace() + ":" + raw);
    }

    /** No flag is always met; "mod:<id>" is met while that mod is loaded; "!" before a flag negates it; others are unset. */
    static boolean flagMet(String flag) {
        if (flag == null || flag.isEmpty()) return true;
        if (flag.startsWith("!")) return !flagMet(flag.substring(1));
        return flag.startsWith("mod:") && ModList.get().isLoaded(flag.substring(4));
    }

    /** The JSON objects of the .json files below the folder by id, in id order; unreadable files mark the contents errored. */
    private Map<ResourceLocation, JsonObject> read(Path folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        if (!Files.isDirectory(folder)) return found;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(file -> Files.isRegularFile(file) && file.toString().endsWith(".json")).sorted().toList();
        } catch (IOException error) {
            LOGGER.warn("Could not list {}: {}", folder, error.toString());
            errored = true;
            return found;
        }
        for (Path file : files) {
            String path = folder.relativize(file).toString().replace('\\', '/');
            ResourceLocation id = ResourceLocation.tryParse(book.id.getNamespace() + ":" + path.substring(0, path.length() - 5));
            try (Reader reader = Files.newBufferedReader(file)) {
                if (id == null) throw new IllegalArgumentException("the file name is not a valid id");
                found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException error) {
                LOGGER.warn("Could not read {}: {}", file, error.toString());
                errored = true;
            }
        }
        return found;
    }
}
