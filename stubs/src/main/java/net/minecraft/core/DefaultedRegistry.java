// Stand-in of Minecraft's DefaultedRegistry: ids to values in registration order, with a default entry.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> implements Iterable<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * Accepts entries at any time, because this registry never freezes; Minecraft's built-in
     * registries refuse new entries once they are frozen after bootstrap.
     */
    public synchronized T register(ResourceLocation key, T value) {
        if (byKey.containsKey(key) || keys.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + key);
        }
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public T get(ResourceLocation key) {
        T value = key == null ? null : byKey.get(key);
        return value != null ? value : byKey.get(defaultKey);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byKey.values()).iterator();
    }
}
