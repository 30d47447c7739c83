// Stand-in of Minecraft's HolderLookup: only the Provider type recipes take to build results.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
