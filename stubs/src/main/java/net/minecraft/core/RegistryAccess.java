// Stand-in of Minecraft's RegistryAccess: the registry provider a level hands to recipes.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
