/*
 * Shows a searchable list of entries gathered from several sources, with kind filters, a
 * saved-only toggle, a preview panel and a status footer. Entries, the id lookup and the search
 * engine are always rebuilt together by replaceEntries, and each rebuild ends in updateResults,
 * which derives hits, the selection and the scroll window, then rebuilds the row widgets. The
 * selection is held both as an index and as an id, so it survives result changes when the same
 * document is still present. tick polls author content, Patchouli pages and quests, and swaps in
 * only the entries that changed.
 */
package dev.velvevel.client.screen;

import com.mojang.logging.LogUtils;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.SearchEntry;
import dev.velvevel.client.SearchSources;
import dev.velvevel.client.compat.FtbQuestsBridge;
import dev.velvevel.client.compat.PatchouliBridge;
import dev.velvevel.client.compat.RecipeNavigation;
import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.ClientPreferences;
import dev.velvevel.client.content.Theme;
import dev.velvevel.search.QueryWording;
import dev.velvevel.search.SearchDocument;
import dev.velvevel.search.SearchEngine;
import dev.velvevel.search.SearchHit;
import dev.velvevel.search.SearchKind;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class VelveVelScreen extends Screen {
    /**
     * Row height of the normal layout; init switches to 24 in the compact layout.
     */
    private static final int ROW_HEIGHT = 30;
    private final Screen parent;
    private final ClientPreferences preferences = ClientPreferences.get();
    private final List<Button> rows = new ArrayList<>();
    private final List<Button> filters = new ArrayList<>();
    private List<SearchEntry> entries = List.of();
    private Map<String, SearchEntry> byId = Map.of();
    private SearchEngine engine = new SearchEngine(List.of());
    private List<SearchHit> hits = List.of();
    private EditBox search;
    private Button uses;
    private Button open;
    private Button saved;
    private Button related;
    /**
     * Id of the selected document, used by updateResults to find the same result again after hits
     * are recomputed; null means keep the current index.
     */
    private String selectedId;
    private String query;
    private SearchKind kind;
    private boolean pinnedOnly;
    private int selected;
    private int scroll;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listWidth;
    /**
     * Number of result rows that fit in the list, at least 1; it bounds scroll and the page keys.
     */
    private int capacity;
    private int rowHeight = ROW_HEIGHT;
    private boolean compact;
    /**
     * Opaque token from the quest bridge, compared with Objects.equals in tick to detect quest
     * changes between the periodic checks.
     */
    private Object questRevision;
    private int ticks;
    private int resourceRevision;
    /**
     * Message from a failed activation, shown in the footer in place of the normal status until
     * refreshAll clears it.
     */
    private String failure = "";

    public VelveVelScreen(Screen parent, String query) {
        super(Component.translatable("velvevel.title"));
        this.parent = parent;
        this.query = query;
    }

    /**
     * Opens the screen on one item: the query is the item's name plus " @" and its namespace, the
     * filter is set to items, and the preselected id lets updateResults land on that item when it
     * is among the hits.
     */
    public static VelveVelScreen forItem(Screen parent, ItemStack item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item.getItem());
        VelveVelScreen screen = new VelveVelScreen(parent, ItemNames.get(item.getItem().getDefaultInstance()).getString() + " @" + id.getNamespace());
        screen.kind = SearchKind.ITEM;
        screen.selectedId = "item:" + id;
        return screen;
    }

    @Override
    protected void init() {
        // Layout example for a 854x480 window: panel 720x460, left 67, top 10, not compact,
        // listTop 108, listWidth (688*3/5) = 412, capacity (460-158)/30 = 10 rows.
        panelWidth = Math.min(720, width - 24);
        panelHeight = Math.min(470, height - 20);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        compact = panelHeight < 200;
        rowHeight = compact ? 24 : ROW_HEIGHT;
        listTop = top + (compact ? 86 : 98);
        listWidth = panelWidth >= 570 ? (panelWidth - 32) * 3 / 5 : panelWidth - 24;
        capacity = Math.max(1, (panelHeight - (compact ? 130 : 158)) / rowHeight);
        // The row and filter lists are emptied so that they hold only the widgets created for this
        // layout.
        rows.clear();
        filters.clear();
        addRenderableWidget(Button.builder(Component.translatable("velvevel.editor"), b -> minecraft.setScreen(new AuthorEditorScreen(this))).bounds(left + panelWidth - 184, top + 10, 36, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("velvevel.recent"), b -> minecraft.setScreen(new RecentSearchScreen(this, preferences, this::setQuery))).bounds(left + panelWidth - 144, top + 10, 60, 20).build());
        // Toggling saved-only resets selection and scroll, because the old index and id may not
        // exist among pinned results.
        saved = addRenderableWidget(Button.builder(Component.translatable("velvevel.saved"), b -> {
            pinnedOnly = !pinnedOnly;
            scroll = 0;
            selected = 0;
            selectedId = null;
            updateResults();
        }).bounds(left + panelWidth - 80, top + 10, 68, 20).tooltip(Tooltip.create(Component.translatable("velvevel.saved.tip"))).build());
        search = addRenderableWidget(new EditBox(font, left + 12, top + (compact ? 32 : 38), panelWidth - 24, compact ? 18 : 20, Component.translatable("velvevel.search")));
        search.setMaxLength(SearchEngine.MAX_QUERY_LENGTH);
        search.setHint(Component.translatable("velvevel.search.hint"));
        // The value is set before the responder is attached, so the initial query does not reset
        // selectedId and a preselection from forItem is kept.
        search.setValue(query);
        search.setResponder(value -> {
            query = value;
            selected = 0;
            selectedId = null;
            scroll = 0;
            updateResults();
        });
        // Five equal filter buttons with a 1-pixel gap; at panel width 720 each is (720-28)/5 =
        // 138 wide.
        int filterWidth = (panelWidth - 28) / 5;
        addFilter(null, "velvevel.filter.all", 0, filterWidth);
        addFilter(SearchKind.ITEM, "velvevel.filter.items", 1, filterWidth);
        addFilter(SearchKind.KEYBIND, "velvevel.filter.keys", 2, filterWidth);
        addFilter(SearchKind.QUEST, "velvevel.filter.quests", 3, filterWidth);
        addFilter(SearchKind.NOTE, "velvevel.filter.notes", 4, filterWidth);
        int y = top + panelHeight - 29;
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose()).bounds(left + 12, y, 42, 20).build());
        open = addRenderableWidget(Button.builder(Component.translatable("velvevel.open"), b -> activate(false)).bounds(left + 58, y, 44, 20).build());
        uses = addRenderableWidget(Button.builder(Component.translatable("velvevel.uses"), b -> activate(true)).bounds(left + 106, y, 42, 20).build());
        related = addRenderableWidget(Button.builder(Component.translatable("velvevel.related"), b -> showRelated()).bounds(left + 152, y, 62, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("velvevel.refresh"), b -> refreshAll()).bounds(left + 218, y, Math.max(50, Math.min(76, panelWidth - 230)), 20).tooltip(Tooltip.create(Component.translatable("velvevel.refresh.tip"))).build());
        // Entries are collected only after every widget exists, so the updateButtons call reached
        // through updateResults can set the buttons' states.
        refreshAll();
        setInitialFocus(search);
    }

    private void addFilter(SearchKind value, String translation, int index, int w) {
        Button button = addRenderableWidget(Button.builder(Component.translatable(translation), b -> {
            kind = value;
            selected = 0;
            selectedId = null;
            scroll = 0;
            updateResults();
            setFocused(search);
        }).bounds(left + 12 + index * (w + 1), top + (compact ? 54 : 66), w, compact ? 18 : 20).build());
        filters.add(button);
    }

    /**
     * Reloads all entries and records both revisions, so tick does not treat the current content
     * as changed and refresh again.
     */
    private void refreshAll() {
        failure = "";
        replaceEntries(SearchSources.collect(this));
        resourceRevision = AuthorContent.revision();
        questRevision = FtbQuestsBridge.revisionToken();
    }

    /**
     * Callback for the recent-search screen: clears all filters, then shows this screen again;
     * init then puts the value into the search box and collects the entries afresh.
     */
    private void setQuery(String value) {
        query = value;
        selectedId = null;
        scroll = 0;
        selected = 0;
        pinnedOnly = false;
        kind = null;
        minecraft.setScreen(this);
    }

    /**
     * Entries are keyed by document id, so a later entry with the same id replaces an earlier one;
     * entries takes the map's value order, not the input order.
     */
    private void replaceEntries(List<SearchEntry> next) {
        Map<String, SearchEntry> index = new HashMap<>();
        for (SearchEntry entry : next) index.put(entry.document().id(), entry);
        entries = List.copyOf(index.values());
        byId = Map.copyOf(index);
        engine = new SearchEngine(entries.stream().map(SearchEntry::document).toList(), AuthorContent.queryAliases());
        updateResults();
    }

    /**
     * Three paths: saved-only searches a temporary engine over pinned documents, a blank query
     * lists documents in a fixed order, and otherwise the shared engine searches. With no kind
     * filter the kind set passed is empty.
     */
    private void updateResults() {
        Set<SearchKind> kinds = kind == null ? Set.of() : Set.of(kind);
        if (pinnedOnly) {
            List<SearchDocument> pinned = entries.stream().map(SearchEntry::document).filter(d -> preferences.isPinned(d.id())).toList();
            hits = new SearchEngine(pinned, AuthorContent.queryAliases()).search(query, kinds, SearchEngine.MAX_RESULTS);
        } else if (query.isBlank()) {
            // Empty query: pinned first, then notes, quests, keybinds and everything else, alphabetically
            hits = entries.stream().map(SearchEntry::document).filter(d -> kind == null || d.kind() == kind)
                    .sorted(Comparator.comparingInt((SearchDocument d) -> preferences.isPinned(d.id()) ? 0 : d.kind() == SearchKind.NOTE ? 1 : d.kind() == SearchKind.QUEST ? 2 : d.kind() == SearchKind.KEYBIND ? 3 : 4)
                            .thenComparing(SearchDocument::title).thenComparing(SearchDocument::id))
                    .limit(SearchEngine.MAX_RESULTS).map(d -> new SearchHit(d, 0, false)).toList();
        } else {
            // With no kind filter the balanced search is used. The MAX_RESULTS cap matches the limit
            // wording in the count label.
            hits = kind == null ? engine.searchBalanced(query, kinds, SearchEngine.MAX_RESULTS) : engine.search(query, kinds, SearchEngine.MAX_RESULTS);
        }
        // If the previously selected document is still among the hits, its new position becomes
        // the selection; otherwise the old index is kept and clamped below.
        if (selectedId != null) {
            for (int i = 0; i < hits.size(); i++) {
                if (hits.get(i).document().id().equals(selectedId)) {
                    selected = i;
                    break;
                }
            }
        }
        // With no hits the clamp gives min(selected, -1) and then 0, so selected is never
        // negative; current() and the other readers check for empty hits first.
        selected = Math.max(0, Math.min(selected, hits.size() - 1));
        selectedId = hits.isEmpty() ? null : hits.get(selected).document().id();
        // Scroll is clamped to the last full window, then moved so the selection is visible: with
        // 25 hits, capacity 10 and selected 12, scroll runs from 0 to at most 15 and is then
        // raised to 3.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, hits.size() - capacity)));
        if (selected < scroll) scroll = selected;
        if (selected >= scroll + capacity) scroll = selected - capacity + 1;
        rebuildRows();
        updateButtons();
    }

    /**
     * Each visible hit adds a result button and a pin button, and both go into rows so they are
     * removed together on the next rebuild.
     */
    private void rebuildRows() {
        rows.forEach(this::removeWidget);
        rows.clear();
        for (int i = scroll; i < hits.size() && i < scroll + capacity; i++) {
            final int index = i;
            SearchEntry entry = byId.get(hits.get(i).document().id());
            int y = listTop + (i - scroll) * rowHeight;
            ResultButton row = new ResultButton(left + 12, y, listWidth - 25, rowHeight - 2, entry, index);
            rows.add(addRenderableWidget(row));
            // The pin handler selects its row first, so after toggling, updateResults keeps that
            // document selected, or clamps to a neighbour if it left the saved-only list.
            Button pin = Button.builder(Component.literal(preferences.isPinned(entry.document().id()) ? "★" : "☆"), b -> {
                selected = index;
                selectedId = entry.document().id();
                preferences.toggle(entry.document().id());
                updateResults();
            }).bounds(left + listWidth - 10, y + (compact ? 1 : 4), 22, 20).tooltip(Tooltip.create(Component.translatable("velvevel.pin.tip"))).build();
            rows.add(addRenderableWidget(pin));
        }
    }

    private void updateButtons() {
        // Called through updateResults before init has created the buttons, so it returns until
        // they exist.
        if (open == null) return;
        open.active = !hits.isEmpty();
        // Uses and related only apply to item results.
        uses.active = current() != null && current().document().kind() == SearchKind.ITEM;
        related.active = uses.active;
        selectedId = current() == null ? null : current().document().id();
        saved.setMessage(Component.translatable(pinnedOnly ? "velvevel.saved.active" : "velvevel.saved"));
        // Maps the filter to its button position in addFilter order; NOTE and any other kind map
        // to 4. The button for the current filter is disabled to mark it.
        int active = kind == null ? 0 : kind == SearchKind.ITEM ? 1 : kind == SearchKind.KEYBIND ? 2 : kind == SearchKind.QUEST ? 3 : 4;
        for (int i = 0; i < filters.size(); i++) filters.get(i).active = i != active;
    }

    /**
     * Relies on selected being within hits, which updateResults and the key and scroll handlers
     * maintain.
     */
    private SearchEntry current() {
        return hits.isEmpty() ? null : byId.get(hits.get(selected).document().id());
    }

    private void showRelated() {
        SearchEntry entry = current();
        if (entry != null && entry.document().kind() == SearchKind.ITEM)
            minecraft.setScreen(new RelatedScreen(this, entry.icon(), null));
    }

    /**
     * The query is remembered before the action runs, so even a failed open appears in the recent
     * list. Item results go to usages when asked or when the hit's wording was read as a uses
     * query; everything else runs the entry's own action.
     */
    private void activate(boolean usages) {
        SearchEntry entry = current();
        if (entry == null) return;
        preferences.remember(query);
        try {
            if ((usages || hits.get(selected).intent() == QueryWording.Intent.USES)
                    && entry.document().kind() == SearchKind.ITEM) RecipeNavigation.open(this, entry.icon(), true);
            else entry.action().run();
        } catch (RuntimeException | LinkageError error) {
            // Both runtime errors and linkage errors from optional integrations are logged, and
            // the footer message stays until a refresh.
            LogUtils.getLogger().warn("VelveVel could not open {}", entry.document().id(), error);
            failure = "Could not open this result; check the log and refresh.";
        }
    }

    @Override
    public void tick() {
        // Changes to author content trigger a full refresh on the next tick.
        ticks++;
        if (resourceRevision != AuthorContent.revision()) refreshAll();
        // Periodically re-collect Patchouli pages and quests, replacing them only when they changed
        if (ticks % 100 == 0 && PatchouliBridge.isLoaded()) {
            // Every 100 ticks the Patchouli pages are collected again and compared with the
            // current ones by sorted id, document and item links; only entries whose id starts
            // with "patchouli:" are replaced, and only on a difference.
            List<SearchEntry> pages = PatchouliBridge.collect(this);
            List<List<Object>> before = entries.stream().filter(e -> e.document().id().startsWith("patchouli:"))
                    .sorted(Comparator.comparing(e -> e.document().id())).map(e -> List.of(e.document(), e.itemLinks())).toList();
            List<List<Object>> after = pages.stream().sorted(Comparator.comparing(e -> e.document().id())).map(e -> List.of(e.document(), e.itemLinks())).toList();
            if (!before.equals(after)) {
                ArrayList<SearchEntry> next = new ArrayList<>(entries.stream().filter(e -> !e.document().id().startsWith("patchouli:")).toList());
                next.addAll(pages);
                replaceEntries(next);
            }
        }
        // Quests are re-checked whenever the bridge's token changes, and every 100 ticks in any
        // case; the comparison uses documents alone, and on a difference every QUEST entry is
        // replaced.
        Object token = FtbQuestsBridge.revisionToken();
        if (FtbQuestsBridge.isLoaded() && (ticks % 100 == 0 || !Objects.equals(questRevision, token))) {
            questRevision = token;
            List<SearchEntry> quests = FtbQuestsBridge.collect(this);
            List<SearchDocument> before = entries.stream().map(SearchEntry::document).filter(d -> d.kind() == SearchKind.QUEST).sorted(Comparator.comparing(SearchDocument::id)).toList();
            List<SearchDocument> after = quests.stream().map(SearchEntry::document).sorted(Comparator.comparing(SearchDocument::id)).toList();
            if (!before.equals(after)) {
                List<SearchEntry> next = new ArrayList<>(entries.stream().filter(e -> e.document().kind() != SearchKind.QUEST).toList());
                next.addAll(quests);
                replaceEntries(next);
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float tick) {
        // renderBackground on this class is empty, so the background is drawn here once, before
        // the panel, and super.render at the end does not paint over the panel.
        super.renderBackground(g, mx, my, tick);
        Theme theme = AuthorContent.theme();
        g.fill(left, top, left + panelWidth, top + panelHeight, theme.background());
        g.fill(left, top, left + panelWidth, top + 2, theme.accent());
        g.drawString(font, font.plainSubstrByWidth(theme.title(), panelWidth - 208), left + 12, top + 14, theme.accent(), false);
        // MAX_RESULTS is the result cap used by every search path.
        String count = Component.translatable(hits.size() >= SearchEngine.MAX_RESULTS ? "velvevel.count.limit" : "velvevel.count", hits.size()).getString();
        // The fuzzy marker and the interpreted wording are taken from the first hit only.
        if (!hits.isEmpty() && hits.getFirst().fuzzy()) count += " · " + Component.translatable("velvevel.fuzzy").getString();
        if (!hits.isEmpty() && !hits.getFirst().interpretedQuery().isEmpty())
            count += " · " + Component.translatable("velvevel.wording", hits.getFirst().interpretedQuery()).getString();
        g.drawString(font, font.plainSubstrByWidth(count, panelWidth - 24), left + 12, top + (compact ? 76 : 88), 0x93a7b8, false);
        if (hits.isEmpty()) {
            MutableComponent message = Component.translatable(pinnedOnly ? "velvevel.empty.saved" : "velvevel.empty");
            List<FormattedCharSequence> lines = font.split(message, listWidth - 12);
            int y = listTop + 12;
            for (FormattedCharSequence line : lines) {
                // The empty-state message stops before the footer area instead of overlapping it.
                if (y + 10 > top + panelHeight - (compact ? 48 : 64)) break;
                g.drawString(font, line, left + 16, y, 0xe1e9f0, false);
                y += 12;
            }
        }
        // Scrollbar example: capacity 10, row height 30, 40 hits give a 300-pixel rail, a thumb of
        // max(10, 300*10/40) = 75 and, at scroll 15, a top at listTop + 225*15/30 = listTop + 112.
        if (hits.size() > capacity) {
            int railX = left + listWidth + 14;
            int railHeight = capacity * rowHeight;
            g.fill(railX, listTop, railX + 2, listTop + railHeight, 0xff34414e);
            int thumb = Math.max(10, railHeight * capacity / hits.size());
            int sy = listTop + (railHeight - thumb) * scroll / Math.max(1, hits.size() - capacity);
            g.fill(railX, sy, railX + 2, sy + thumb, theme.accent());
        }
        // The preview uses the same 570-pixel threshold that gave the list three fifths of the
        // width in init.
        if (panelWidth >= 570) renderPreview(g, theme);
        int footerY = top + panelHeight - (compact ? 44 : 60);
        // Footer priority: activation failure, then the author content warning, then the recipe
        // and quest bridge statuses.
        String status = !failure.isEmpty() ? failure : !AuthorContent.warning().isEmpty() ? AuthorContent.warning() : RecipeNavigation.status() + " · " + FtbQuestsBridge.status();
        g.drawString(font, font.plainSubstrByWidth(status, panelWidth - 24), left + 12, footerY, 0x93a7b8, false);
        String hint = Component.translatable("velvevel.shortcuts").getString();
        if (!compact) g.drawString(font, font.plainSubstrByWidth(hint, panelWidth - 24), left + 12, footerY + 13, 0x6f8496, false);
        // Widgets are drawn last so buttons and rows sit on top of the panel fills.
        super.render(g, mx, my, tick);
    }

    /**
     * Draws the selected entry beside the list: the title is wrapped in full, the subtitle and
     * body stop above the footer, and a blank query adds the recent searches.
     */
    private void renderPreview(GuiGraphics g, Theme theme) {
        int x = left + listWidth + 30;
        int w = panelWidth - listWidth - 42;
        int y = listTop;
        g.fill(x - 8, y, x - 7, top + panelHeight - 72, 0xff34414e);
        SearchEntry entry = current();
        if (entry == null) return;
        for (FormattedCharSequence line : font.split(Component.literal(entry.document().title()), w)) {
            g.drawString(font, line, x, y, theme.accent(), false);
            y += 12;
        }
        y += 8;
        for (FormattedCharSequence line : font.split(Component.literal(entry.document().subtitle()), w)) {
            if (y + 12 > top + panelHeight - 76) break;
            g.drawString(font, line, x, y, 0x93a7b8, false);
            y += 12;
        }
        y += 10;
        for (FormattedCharSequence line : font.split(Component.literal(entry.document().body()), w)) {
            if (y + 12 > top + panelHeight - 76) break;
            g.drawString(font, line, x, y, 0xe1e9f0, false);
            y += 12;
        }
        if (query.isBlank()) {
            y += 16;
            if (y + 14 >= top + panelHeight - 76) return;
            g.drawString(font, Component.translatable("velvevel.recent"), x, y, 0x93a7b8, false);
            for (String recent : preferences.recent()) {
                y += 13;
                if (y + 12 > top + panelHeight - 76) return;
                g.drawString(font, font.plainSubstrByWidth(recent, w), x, y, 0xe1e9f0, false);
            }
        }
    }

    /**
     * Ctrl shortcuts come first: R refreshes, L opens related items, D toggles the pin of the
     * selection, F focuses the search box.
     */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (hasControlDown() && key == GLFW.GLFW_KEY_R) {
            refreshAll();
            return true;
        }
        if (hasControlDown() && key == GLFW.GLFW_KEY_L) {
            showRelated();
            return true;
        }
        if (hasControlDown() && key == GLFW.GLFW_KEY_D && current() != null) {
            preferences.toggle(current().document().id());
            updateResults();
            return true;
        }
        if (hasControlDown() && key == GLFW.GLFW_KEY_F) {
            setFocused(search);
            search.setFocused(true);
            return true;
        }
        // Alt+Up puts the most recent search into the box; setValue fires the responder, so the
        // results update.
        if (key == GLFW.GLFW_KEY_UP && hasAltDown() && !preferences.recent().isEmpty()) {
            search.setValue(preferences.recent().getFirst());
            return true;
        }
        // The arrow and page keys are always consumed, even with no hits. The page keys move by
        // capacity: with 25 hits, selected 20 and capacity 10, Page Down gives min(24, 30) = 24.
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_PAGE_DOWN || key == GLFW.GLFW_KEY_PAGE_UP) {
            if (hits.isEmpty()) return true;
            int delta = key == GLFW.GLFW_KEY_DOWN ? 1 : key == GLFW.GLFW_KEY_UP ? -1 : key == GLFW.GLFW_KEY_PAGE_DOWN ? capacity : -capacity;
            selected = Math.max(0, Math.min(hits.size() - 1, selected + delta));
            if (selected < scroll) scroll = selected;
            if (selected >= scroll + capacity) scroll = selected - capacity + 1;
            rebuildRows();
            updateButtons();
            return true;
        }
        // Enter activates the selection unless focus is on a button other than a result row, in
        // which case the key goes to super so that button is pressed; Shift asks for usages.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && !(getFocused() instanceof Button button && !(button instanceof ResultButton))) {
            activate(hasShiftDown());
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // The clicked widget takes focus after its handler has run, so a filter hands it back here.
        boolean handled = super.mouseClicked(x, y, button);
        // After super has handled a click, the clicked widget takes focus, so a filter hands focus
        // back to the search box here.
        if (filters.contains(getFocused())) setFocused(search);
        return handled;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Each wheel notch moves three rows in the opposite direction of the scroll amount; the
        // selection is then pulled into the visible window, for example selected 2 becomes 13 when
        // scroll reaches 13.
        scroll = Math.max(0, Math.min(Math.max(0, hits.size() - capacity), scroll - (int) Math.signum(vertical) * 3));
        selected = Math.max(scroll, Math.min(selected, Math.min(hits.size() - 1, scroll + capacity - 1)));
        rebuildRows();
        updateButtons();
        return true;
    }

    @Override
    public Component getNarrationMessage() {
        SearchEntry entry = current();
        // Narration reads the result count, title and subtitle of the selection, or the screen
        // title when there is none.
        return entry == null ? title : Component.translatable("velvevel.narration.result", hits.size(), entry.document().title(), entry.document().subtitle());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float tick) {}

    @Override
    public void onClose() {
        // Returns to the parent, except when it is a container screen whose menu is no longer the
        // player's open menu; then the screen closes to no screen.
        Screen destination = parent;
        if (destination instanceof AbstractContainerScreen<?> container && (minecraft.player != null && container.getMenu() != minecraft.player.containerMenu))
            destination = null;
        minecraft.setScreen(destination);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * A result row that draws its own icon, title and subtitle, and marks the selection with an
     * accent bar.
     */
    private final class ResultButton extends Button {
        private final SearchEntry entry;
        private final int index;

        ResultButton(int x, int y, int width, int height, SearchEntry entry, int index) {
            super(x, y, width, height, Component.literal(entry.document().title() + ". " + entry.document().subtitle()), b -> {
                VelveVelScreen.this.selected = index;
                VelveVelScreen.this.selectedId = entry.document().id();
                // A click selects this row and activates it, with Shift choosing usages.
                VelveVelScreen.this.activate(Screen.hasShiftDown());
            }, DEFAULT_NARRATION);
            this.entry = entry;
            this.index = index;
            setTooltip(Tooltip.create(Component.literal(entry.document().title() + "\n" + entry.document().subtitle())));
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float tick) {
            // A row is highlighted when it is selected or hovered or focused; only the selected
            // row gets the accent bar.
            boolean activeRow = VelveVelScreen.this.selected == index || isHoveredOrFocused();
            g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), activeRow ? 0xff263847 : 0xff182633);
            if (VelveVelScreen.this.selected == index)
                g.fill(getX(), getY(), getX() + 2, getY() + getHeight(), AuthorContent.theme().accent());
            int x = getX() + 7;
            if (!entry.icon().isEmpty()) {
                g.renderItem(entry.icon(), x, getY() + (compact ? 3 : 6));
                x += 21;
            } else {
                // Entries without an icon get a one-letter badge: K for keybinds, Q for quests, i
                // for any other kind.
                String badge = entry.document().kind() == SearchKind.KEYBIND ? "K" : entry.document().kind() == SearchKind.QUEST ? "Q" : "i";
                g.drawString(VelveVelScreen.this.font, badge, x + 3, getY() + (compact ? 7 : 10), AuthorContent.theme().accent(), false);
                x += 21;
            }
            // Title and subtitle are cut to the width left after the icon or badge.
            int available = getX() + getWidth() - x - 5;
            g.drawString(VelveVelScreen.this.font, VelveVelScreen.this.font.plainSubstrByWidth(entry.document().title(), available), x, getY() + (compact ? 2 : 4), 0xe1e9f0, false);
            g.drawString(VelveVelScreen.this.font, VelveVelScreen.this.font.plainSubstrByWidth(entry.document().subtitle(), available), x, getY() + (compact ? 12 : 16), 0x93a7b8, false);
        }
    }
}
