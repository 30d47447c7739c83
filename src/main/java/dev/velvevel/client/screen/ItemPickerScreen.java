/*
 * Lets the user choose one loaded item and hands its registry ID to a callback. The search sources
 * are gathered once and only item documents are kept, both in a map by document id and in a
 * SearchEngine. Each keystroke reruns the search and swaps the row buttons. Picking a row calls
 * the callback and returns to the parent screen.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.SearchEntry;
import dev.velvevel.client.SearchSources;
import dev.velvevel.search.SearchEngine;
import dev.velvevel.search.SearchHit;
import dev.velvevel.search.SearchKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;

/** Searches loaded items and returns one item ID to the note form. */
final class ItemPickerScreen extends AuthorFormScreen {
    private final Consumer<String> select;
    private final List<Button> rows = new ArrayList<>();
    private Map<String, SearchEntry> entries;
    private SearchEngine engine;
    private String query = "";

    ItemPickerScreen(Screen parent, Consumer<String> select) {
        super(parent, "Attach an item");
        this.select = select;
    }

    @Override
    protected void init() {
        super.init();
        rows.clear();
        // Built only on the first init, so a resize keeps the index and the typed query.
        if (engine == null) {
            entries = SearchSources.collect(this).stream()
                    .filter(entry -> entry.document().kind() == SearchKind.ITEM)
                    .collect(Collectors.toMap(entry -> entry.document().id(), entry -> entry));
            engine = new SearchEngine(entries.values().stream().map(SearchEntry::document).toList());
        }
        EditBox edit = field("Search items · use @mod to narrow", 52, query, SearchEngine.MAX_QUERY_LENGTH, value -> {
            query = value;
            results();
        });
        results();
        setInitialFocus(edit);
        button("Cancel", 12, panelHeight - 28, 64, this::onClose);
    }

    private void results() {
        // Old rows are removed from the screen before new ones are added, so only the latest
        // results can be clicked.
        rows.forEach(this::removeWidget);
        rows.clear();
        // The result count fits 24 px rows from y 80; e.g. panelHeight 450 gives (450 - 132) / 24
        // = 13, and never fewer than 1.
        List<SearchHit> hits = engine.search(query, Set.of(), Math.max(1, (panelHeight - 132) / 24));
        for (int i = 0; i < hits.size(); i++) {
            SearchEntry entry = entries.get(hits.get(i).document().id());
            // The returned ID comes from the icon stack's item in the registry, not from the
            // search document's id.
            String id = BuiltInRegistries.ITEM.getKey(entry.icon().getItem()).toString();
            rows.add(button(font.plainSubstrByWidth(entry.document().title() + " · " + id, panelWidth - 36), 12, 80 + i * 24, panelWidth - 24,
                    () -> { select.accept(id); minecraft.setScreen(parent); }));
        }
    }
}
