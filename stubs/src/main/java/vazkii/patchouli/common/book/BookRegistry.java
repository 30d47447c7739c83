// Stand-in of Patchouli's BookRegistry: the books in the run folder's patchouli_books/<namespace>/<book>/ folders.
package vazkii.patchouli.common.book;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class BookRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final BookRegistry INSTANCE = new BookRegistry();
    /**
     * By id, "<namespace>:<book folder>", in id order. Read once, when this class is first used; a folder
     * counts as a book when it holds a book.json.
     */
    public final Map<ResourceLocation, Book> books = new LinkedHashMap<>();

    private BookRegistry() {
        Path root = FMLPaths.GAMEDIR.get().resolve("patchouli_books");
        for (Path namespace : folders(root)) {
            for (Path folder : folders(namespace)) {
                if (!Files.isRegularFile(folder.resolve("book.json"))) continue;
                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":" + folder.getFileName());
                if (id == null) {
                    LOGGER.warn("Skipping the book in {}: its folder names are not a valid id", folder);
                } else {
                    books.put(id, new Book(id, folder));
                }
            }
        }
    }

    private static List<Path> folders(Path parent) {
        if (!Files.isDirectory(parent)) return List.of();
        try (Stream<Path> children = Files.list(parent)) {
            return children.filter(Files::isDirectory).sorted().toList();
        } catch (IOException error) {
            LOGGER.warn("Could not list {}: {}", parent, error.toString());
            return List.of();
        }
    }
}
