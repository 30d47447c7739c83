// Stand-in of FML's ModList: the mods the host loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    /**
     * Starts empty and is filled only through add, where FML's list is built by the loader.
     */
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public Collection<ModContainer> all() {
        return mods.values();
    }

    /** The host adds each mod it loads. */
    public ModContainer add(ModContainer container) {
        mods.put(container.getModId(), container);
        return container;
    }
}
