// Stand-in of Minecraft's ResourceManagerReloadListener: reloads from the resource manager in one step.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
