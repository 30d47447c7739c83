/*
 * Shows the quest and note entries that link to one item, with buttons that pass the item to
 * RecipeNavigation for its recipes or its uses. init lays out the panel, collects a SearchSources
 * snapshot on its first call, filters and sorts the matches by the selected kind, and adds one
 * RelatedButton per visible row. Tab clicks, scrolling and refresh all go through rebuildWidgets,
 * which runs init again. tick polls the sources every 100 ticks and rebuilds only when the entries
 * linking to this item have changed.
 */
package dev.velvevel.client.screen;

import com.mojang.logging.LogUtils;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.SearchEntry;
import dev.velvevel.client.SearchSources;
import dev.velvevel.client.compat.RecipeNavigation;
import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.Theme;
import dev.velvevel.search.ItemLink;
import dev.velvevel.search.SearchKind;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Recipe navigation and current quest or guide references for one item. */
public final class RelatedScreen extends Screen {
	/**
	 * The screen that onClose returns to.
	 */
	private final Screen parent;
	private final ItemStack item;
	private final String itemId;
	/**
	 * Null shows both QUEST and NOTE entries; otherwise only entries of this kind are shown.
	 */
	private SearchKind selectedKind;
	private List<SearchEntry> matches = List.of();
	/**
	 * Kept across rebuilds so that switching tabs or scrolling does not collect again; null makes
	 * the next init collect a fresh list.
	 */
	private List<SearchEntry> snapshot;
	private int ticks;
	/**
	 * An empty string means no message; init does not reset it, so a message stays visible through
	 * rebuilds.
	 */
	private String failure = "";
	private int left;
	private int top;
	private int panelWidth;
	private int panelHeight;
	private int capacity;
	private int scroll;

	public RelatedScreen(Screen parent, ItemStack item, SearchKind kind) {
		super(Component.translatable("velvevel.related.title", ItemNames.get(item)));
		this.parent = parent;
		// Keeps its own copy so that later changes to the caller's stack do not affect what is
		// drawn or sent to recipe navigation.
		this.item = item.copy();
		// A registry key string such as minecraft:stone, matched exactly against ItemLink.itemId.
		this.itemId = BuiltInRegistries.ITEM.getKey(item.getItem()).toString();
		this.selectedKind = kind;
	}

	@Override
	protected void init() {
		// The panel is capped at 640 by 430 and shrinks to leave a margin on small windows, then
		// is centred.
		panelWidth = Math.min(640, width - 24);
		panelHeight = Math.min(430, height - 20);
		left = (width - panelWidth) / 2;
		top = (height - panelHeight) / 2;
		// 120 pixels are kept for the header and footer, and each row is 38 pixels tall (a
		// 35-pixel button plus a gap); a 430-pixel panel gives 310 / 38 = 8 rows, and tiny windows
		// still get one row.
		capacity = Math.max(1, (panelHeight - 120) / 38);
		if (snapshot == null) snapshot = SearchSources.collect(this);

		// The tab counts always cover the whole snapshot, whichever kind is selected.
		int quests = linked(snapshot, SearchKind.QUEST).size();
		int guides = linked(snapshot, SearchKind.NOTE).size();
		// Four equal buttons with 2-pixel gaps; with a 640-pixel panel, w = 152, so they start at
		// left+12, +166, +320 and +474.
		int w = (panelWidth - 30) / 4;
		addRenderableWidget(
				Button.builder(
						Component.translatable("velvevel.related.recipes"),
						b -> RecipeNavigation.open(this, item, false)
				).bounds(left + 12, top + 49, w, 20).build()
		);
		addRenderableWidget(
				Button.builder(
						Component.translatable("velvevel.uses"),
						b -> RecipeNavigation.open(this, item, true)
				).bounds(left + 14 + w, top + 49, w, 20).build()
		);
		addRenderableWidget(Button.builder(
				Component.translatable("velvevel.related.quests", quests),
				b -> select(SearchKind.QUEST)
		).bounds(left + 16 + w * 2, top + 49, w, 20).build());
		addRenderableWidget(Button.builder(
				Component.translatable("velvevel.related.guides", guides),
				b -> select(SearchKind.NOTE)
		).bounds(left + 18 + w * 3, top + 49, w, 20).build());

		// Entries are ordered by the SearchKind enum order, then by title.
		matches = snapshot.stream()
				.filter(entry -> selectedKind == null
						? entry.document().kind() == SearchKind.QUEST
						|| entry.document().kind() == SearchKind.NOTE
						: entry.document().kind() == selectedKind)
				.filter(entry -> entry.itemLinks().stream().anyMatch(link -> link.itemId().equals(itemId)))
				.sorted(Comparator.comparing((SearchEntry entry) -> entry.document().kind())
						.thenComparing(entry -> entry.document().title()))
				.toList();
		// Clamps scroll to the range 0 to size minus capacity, so the offset stays valid when a
		// refresh shrinks the list; for example, 10 matches with 8 rows allow at most 2.
		scroll = Math.max(0, Math.min(scroll, Math.max(0, matches.size() - capacity)));
		// Widgets are made only for the visible slice, with each row placed 38 pixels below the
		// one above.
		for (int i = scroll; i < matches.size() && i < scroll + capacity; i++) {
			SearchEntry entry = matches.get(i);
			addRenderableWidget(new RelatedButton(
					left + 12, top + 82 + (i - scroll) * 38, panelWidth - 24, entry, reason(entry)
			));
		}
		addRenderableWidget(Button.builder(
				Component.translatable("gui.back"),
				b -> onClose()
		).bounds(left + 12, top + panelHeight - 28, 80, 20).build());
		addRenderableWidget(Button.builder(
				Component.translatable("velvevel.refresh"),
				b -> {
					// Clearing the snapshot makes the init started by rebuild collect the sources
					// again.
					snapshot = null;
					rebuild();
				}
		).bounds(left + 98, top + panelHeight - 28, 80, 20).build());
	}

	private void rebuild() {
		rebuildWidgets();
	}

	@Override
	public void tick() {
		// Work runs only on every 100th call.
		if (++ticks % 100 != 0) return;
		List<SearchEntry> next = SearchSources.collect(this);
		// Only entries linked to this item are compared, sorted by id so that source order does
		// not count, as document and link pairs; changes to unrelated entries update the snapshot
		// without a rebuild.
		List<List<Object>> before = snapshot.stream()
				.filter(e -> e.itemLinks().stream().anyMatch(link -> link.itemId().equals(itemId)))
				.sorted(Comparator.comparing(e -> e.document().id()))
				.map(e -> List.<Object>of(e.document(), e.itemLinks()))
				.toList();
		List<List<Object>> after = next.stream()
				.filter(e -> e.itemLinks().stream().anyMatch(link -> link.itemId().equals(itemId)))
				.sorted(Comparator.comparing(e -> e.document().id()))
				.map(e -> List.<Object>of(e.document(), e.itemLinks()))
				.toList();
		// Replaced every time, so the next comparison and any later rebuild use the newest data.
		snapshot = next;
		if (!before.equals(after)) rebuild();
	}

	private void open(SearchEntry entry) {
		// LinkageError is caught as well as runtime errors, so an action that fails this way logs
		// and shows a message instead of escaping the click handler.
		try {
			entry.action().run();
		} catch (RuntimeException | LinkageError error) {
			LogUtils.getLogger().warn("VelveVel could not open related result {}", entry.document().id(), error);
			failure = "Could not open this result. Refresh and try again.";
		}
	}

	private List<SearchEntry> linked(List<SearchEntry> snapshot, SearchKind kind) {
		return snapshot.stream()
				.filter(entry -> entry.document().kind() == kind)
				.filter(entry -> entry.itemLinks().stream()
						.anyMatch(link -> link.itemId().equals(itemId)))
				.toList();
	}

	/**
	 * Scroll goes back to zero because the old offset belonged to a different list.
	 */
	private void select(SearchKind kind) {
		this.selectedKind = kind;
		this.scroll = 0;
		rebuild();
	}

	/**
	 * Picks the lowest Role ordinal among this item's links, so an entry that both requires and
	 * rewards the item is described as a requirement; with no matching link, it falls back to
	 * EXPLANATION.
	 */
	private String reason(SearchEntry entry) {
		ItemLink.Role role = entry.itemLinks().stream()
				.filter(link -> link.itemId().equals(itemId))
				.map(ItemLink::role)
				.min(Comparator.naturalOrder())
				.orElse(ItemLink.Role.EXPLANATION);
		// Builds keys such as velvevel.related.reason.reward.
		return Component.translatable(
				"velvevel.related.reason." + role.name().toLowerCase(Locale.ROOT), ItemNames.get(item)
		).getString();
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float tick) {
		// The renderBackground override below does nothing, so the background is drawn once here,
		// before the panel, and super.render at the end draws only the widgets on top.
		super.renderBackground(g, mx, my, tick);
		Theme theme = AuthorContent.theme();
		g.fill(left, top, left + panelWidth, top + panelHeight, theme.background());
		g.fill(left, top, left + panelWidth, top + 2, theme.accent());
		g.renderItem(item, left + 12, top + 15);
		g.drawString(font, font.plainSubstrByWidth(title.getString(), panelWidth - 44),
				left + 34, top + 14, theme.accent(), false);
		g.drawString(font, font.plainSubstrByWidth(itemId, panelWidth - 44),
				left + 34, top + 29, 0x93A7B8, false);
		if (matches.isEmpty()) {
			int y = top + 90;
			for (FormattedCharSequence line :
					font.split(Component.translatable("velvevel.related.empty"), panelWidth - 32)) {
				// Stops wrapping before the footer area, 36 pixels above the bottom edge, where
				// the back and refresh buttons sit.
				if (y + 12 > top + panelHeight - 36) break;
				g.drawString(font, line, left + 16, y, 0xE1E9F0, false);
				y += 12;
			}
		}
		if (!failure.isEmpty())
			g.drawString(font, font.plainSubstrByWidth(failure, panelWidth - 24), left + 12, top + 71, 0xFFB879, false);
		// Shown only when rows overflow; scroll 2, capacity 8 and 10 matches give "3–10 / 10".
		if (matches.size() > capacity) g.drawString(
				font,
				(scroll + 1) + "–" + Math.min(matches.size(), scroll + capacity) + " / " + matches.size(),
				left + panelWidth - 95, top + panelHeight - 23, 0x93A7B8, false
		);
		super.render(g, mx, my, tick);
	}

	@Override
	public boolean mouseScrolled(double x, double y, double h, double v) {
		// Each wheel notch moves two rows, and a positive v (scrolling up) lowers the offset; for
		// example, scroll 4 with v = 1 becomes 2, clamped the same way as in init.
		scroll = Math.max(0, Math.min(Math.max(0, matches.size() - capacity), scroll - (int) Math.signum(v) * 2));
		rebuild();
		return true;
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float tick) {}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * A fixed 35-pixel row whose label joins the title and reason for narration, while it draws
	 * them itself as two separate lines.
	 */
	private final class RelatedButton extends Button {
		private final SearchEntry entry;
		private final String reason;

		RelatedButton(int x, int y, int w, SearchEntry entry, String reason) {
			super(
					x, y, w, 35,
					Component.literal(entry.document().title() + ". " + reason),
					b -> RelatedScreen.this.open(entry), DEFAULT_NARRATION
			);
			this.entry = entry;
			this.reason = reason;
			// The tooltip adds the subtitle, which the row itself does not show.
			setTooltip(Tooltip.create(Component.literal(
					entry.document().title() + "\n" + reason + "\n" + entry.document().subtitle()
			)));
		}

		@Override
		protected void renderWidget(GuiGraphics g, int mx, int my, float tick) {
			g.fill(
					getX(), getY(), getX() + getWidth(), getY() + getHeight(),
					isHoveredOrFocused() ? 0xFF263847 : 0xFF182633
			);
			g.drawString(font, font.plainSubstrByWidth(entry.document().title(),
					getWidth() - 16), getX() + 8, getY() + 5, 0xE1E9F0, false);
			g.drawString(font, font.plainSubstrByWidth(reason, getWidth() - 16),
					getX() + 8, getY() + 20, AuthorContent.theme().accent(), false);
		}
	}
}
