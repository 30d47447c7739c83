// Part of the host stand-in: finds asset files in class-path folders, jars and resource-pack ZIPs.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public final class Assets {
    private Assets() {
    }

    /** The roots of every class-path entry that holds an assets folder. */
    public static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = Assets.class.getClassLoader().getResources("assets");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                Path assets = "jar".equals(uri.getScheme()) ? fileSystem(uri).provider().getPath(uri) : Path.of(uri);
                roots.add(assets.getParent());
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        } catch (URISyntaxException error) {
            throw new IllegalStateException(error);
        }
        return roots;
    }

    /** The root of a ZIP file, opened once. */
    public static Path zipRoot(Path zip) throws IOException {
        return FileSystems.newFileSystem(zip).getPath("/");
    }

    private static FileSystem fileSystem(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException opened) {
            return FileSystems.getFileSystem(uri);
        }
    }

    /** Calls back with each file's path below its root (with / separators) and the file. */
    public static void walk(List<Path> roots, BiConsumer<String, Path> visitor) {
        for (Path root : roots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> files = Files.walk(assets)) {
                files.filter(Files::isRegularFile).sorted().forEach(file -> {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    visitor.accept(relative.startsWith("/") ? relative.substring(1) : relative, file);
                });
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
    }
}
