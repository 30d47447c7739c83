// Stand-in of Minecraft's PackResources: one enabled pack, known by its id.
package net.minecraft.server.packs;

public interface PackResources {
    String packId();
}
