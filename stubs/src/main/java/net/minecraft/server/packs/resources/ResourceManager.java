// Stand-in of Minecraft's ResourceManager: the assets of every enabled pack.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager {
    /** Each file assets/namespace/directory/... as namespace:directory/..., with one resource per pack holding it. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String directory, Predicate<ResourceLocation> filter);

    /** The enabled packs, bottom to top. */
    Stream<PackResources> listPacks();
}
