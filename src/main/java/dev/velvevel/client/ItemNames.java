/*
 * Returns an item stack's display name, falling back to the item's plain translation when reading
 * the hover name throws; each failing item id is logged once, as a warning, with the error detail
 * at debug level.
 */
package dev.velvevel.client;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ItemNames {
    /**
     * Item ids already warned about; add() returning false suppresses repeat logs for the same id.
     */
    private static final Set<String> warned = new HashSet<>();

    private ItemNames() {
    }

    public static Component get(ItemStack stack) {
        try {
            return stack.getHoverName();
        } catch (RuntimeException | LinkageError failure) {
            String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if (warned.add(item)) {
                LogUtils.getLogger().warn(
                        "VelveVel could not read the custom name of {}; using its item translation", item);
                LogUtils.getLogger().debug("Item name lookup failed for " + item, failure);
            }
            return stack.getItem().getDescription();
        }
    }
}
