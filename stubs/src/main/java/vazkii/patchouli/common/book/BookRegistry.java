// Stand-in of Patchouli's BookRegistry: the books in the run folder's patchouli_books/<namespace>/<book>/ folders.
package vazkii.patchouli.common.book;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class BookRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final BookRegistry INSTANCE = new BookRegistry();
    /**
     * By id, "<namespace>:<book folder>", in id order; a folder counts as a book when it holds a book.json. Read when
     * first used, and again whenever a file under patchouli_books/ has been added, removed or changed since.
     */
    public final Map<ResourceLocation, Book> books = new AbstractMap<>() {
        @Override
        public Set<Entry<ResourceLocation, Book>> entrySet() {
            return read().entrySet();
        }
    };
    private Map<ResourceLocation, Book> loaded = Map.of();
    /** Path, modification time and size of every file read, in path order; null before the first read. */
    private List<String> loadedFiles;

    private BookRegistry() {
    }

    private synchronized Map<ResourceLocation, Book> read() {
        Path root = FMLPaths.GAMEDIR.get().resolve("patchouli_books");
        List<String> files;
        try (Stream<Path> walk = Files.isDirectory(root) ? Files.walk(root) : Stream.empty()) {
            files = walk.filter(Files::isRegularFile).sorted()
                    .map(file -> file + " " + file.toFile().lastModified() + " " + file.toFile().length()).toList();
        } catch (IOException | UncheckedIOException error) {
            LOGGER.warn("Could not list {}: {}", root, error.toString());
            return loaded;
        }
        if (files.equals(loadedFiles)) return loaded;
        loadedFiles = files;
        Map<ResourceLocation, Book> found = new LinkedHashMap<>();
        for (Path namespace : folders(root)) {
            for (Path folder : folders(namespace)) {
                if (!Files.isRegularFile(folder.resolve("book.json"))) continue;
                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":" + folder.getFileName());
                if (id == null) {
                    LOGGER.warn("Skipping the book in {}: its folder names are not a valid id", folder);
                } else {
                    found.put(id, new Book(id, folder));
                }
            }
        }
        loaded = found;
        return loaded;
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
