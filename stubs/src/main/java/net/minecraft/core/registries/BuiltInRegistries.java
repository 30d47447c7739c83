// Stand-in of Minecraft's BuiltInRegistries: the item registry, filled by Items.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // Items registers itself here; loading it now means ITEM is never seen unfilled. When
        // Items is what started loading this class, the call returns at once.
        try {
            Class.forName(Items.class.getName(), true, Items.class.getClassLoader());
        } catch (ClassNotFoundException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private BuiltInRegistries() {
    }
}
