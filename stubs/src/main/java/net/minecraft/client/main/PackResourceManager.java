// Part of the host stand-in: the resource manager over the class path's assets and the ZIPs in resourcepacks/.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class PackResourceManager implements ResourceManager {
    private final Map<String, Path> packs = new LinkedHashMap<>();

    public PackResourceManager(Path resourcePacks) {
        List<Path> roots = Assets.classPathRoots();
        // Each class-path root becomes its own pack; NeoForge joins all mod resources in one.
        for (int i = 0; i < roots.size(); i++) packs.put(i == 0 ? "vanilla" : "mod_resources/" + i, roots.get(i));
        if (Files.isDirectory(resourcePacks)) {
            try (Stream<Path> files = Files.list(resourcePacks)) {
                // Every ZIP is used, by file name; the game uses just the packs enabled in
                // options, in that order, folders included.
                for (Path zip : files.filter(file -> file.toString().endsWith(".zip")).sorted().toList()) {
                    packs.put("file/" + zip.getFileName(), Assets.zipRoot(zip));
                }
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new LinkedHashMap<>();
        packs.forEach((id, root) -> Assets.walk(List.of(root), (path, file) -> {
            String[] parts = path.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(directory + "/")) return;
            ResourceLocation location = ResourceLocation.tryParse(parts[1] + ":" + parts[2]);
            if (location != null && filter.test(location)) {
                found.computeIfAbsent(location, ignored -> new ArrayList<>()).add(new Resource(id, file));
            }
        }));
        return found;
    }

    @Override
    public Stream<PackResources> listPacks() {
        return packs.keySet().stream().map(id -> () -> id);
    }
}
