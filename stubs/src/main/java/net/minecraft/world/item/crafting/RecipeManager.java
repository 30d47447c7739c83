// Stand-in of Minecraft's RecipeManager: the loaded recipes by id, in the order they were added.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /**
     * Minecraft's RecipeManager has no add method; it fills itself from data packs on reload.
     */
    public void add(RecipeHolder<?> holder) {
        if (recipes.putIfAbsent(holder.id(), holder) != null) {
            throw new IllegalArgumentException("Duplicate recipe " + holder.id());
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
