// Stand-in of Minecraft's Item: a registered item type, named by its registry key.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final FeatureFlagSet requiredFeatures;

    public Item() {
        this(FeatureFlags.VANILLA_SET);
    }

    /**
     * Takes the required flag set directly, where Minecraft's Item constructor takes an
     * Item.Properties.
     */
    public Item(FeatureFlagSet requiredFeatures) {
        this.requiredFeatures = requiredFeatures;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public boolean isEnabled(FeatureFlagSet enabled) {
        return requiredFeatures.isSubsetOf(enabled);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
