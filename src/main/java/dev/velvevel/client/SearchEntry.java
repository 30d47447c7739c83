/*
 * One searchable result: its document, its icon stack, the action run when it is chosen, and
 * related item links copied into an immutable list; the short constructor supplies no links.
 */
package dev.velvevel.client;

import dev.velvevel.search.ItemLink;
import dev.velvevel.search.SearchDocument;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record SearchEntry(
        SearchDocument document,
        ItemStack icon,
        Runnable action,
        List<ItemLink> itemLinks
) {
    public SearchEntry {
        itemLinks = List.copyOf(itemLinks);
    }

    public SearchEntry(SearchDocument document, ItemStack icon, Runnable action) {
        this(document, icon, action, List.of());
    }
}
