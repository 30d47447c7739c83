/*
 * Shows a note as a scrollable page: its title, a subtitle, the word-wrapped body, a back button
 * and a row of buttons for the note's items that open recipe navigation. init sets the centred
 * panel layout, wraps the body to the panel and builds the buttons. render draws the lines
 * starting at the scroll offset, and mouseScrolled moves that offset within maxScroll.
 */
package dev.velvevel.client.screen;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.compat.RecipeNavigation;
import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.PackNote;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class NoteScreen extends Screen {
  private final Screen parent;
  private final PackNote note;
  private List<FormattedCharSequence> lines = List.of();
  private int scroll;
  private int left;
  private int panelWidth;
  private int contentBottom;

  public NoteScreen(Screen parent, PackNote note) {
    super(Component.literal(note.title()));
    this.parent = parent;
    this.note = note;
  }

  @Override
  protected void init() {
    // The panel is at most 600 wide and keeps a 16-pixel margin on each side of narrow windows;
    // for example, a width of 400 gives a panel of 368 with left at 16.
    panelWidth = Math.min(600, width - 32);
    left = (width - panelWidth) / 2;
    contentBottom = height - 66;
    lines = font.split(Component.literal(note.body()), panelWidth - 32);
    addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
        .bounds(left, height - 28, 90, 20).build());
    int x = left;
    // Ids that fail to parse, are unregistered or give an empty stack are skipped. Each button's
    // width is its label plus 20, clamped to 80–180. The loop stops at the first button that would
    // pass the panel's right edge, so later items are not tried.
    for (String id : note.items()) {
      ResourceLocation location = ResourceLocation.tryParse(id);
      if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) {
        continue;
      }
      ItemStack stack = BuiltInRegistries.ITEM.get(location).getDefaultInstance();
      if (stack.isEmpty()) {
        continue;
      }
      int buttonWidth = Math.min(180, Math.max(80, font.width(ItemNames.get(stack)) + 20));
      if (x + buttonWidth > left + panelWidth) {
        break;
      }
      addRenderableWidget(Button.builder(ItemNames.get(stack),
              b -> RecipeNavigation.open(this, stack, false))
          .bounds(x, height - 54, buttonWidth, 20).build());
      x += buttonWidth + 6;
    }
    // init runs again on resize, which re-wraps the body and can shrink maxScroll, so the kept
    // offset is clamped. Example: 30 lines and contentBottom 234 give 14 visible lines and a
    // maximum of 16.
    scroll = Math.min(scroll, maxScroll());
  }

  // Lines are 12 pixels apart; at least one line is always considered visible.
  private int maxScroll() {
    return Math.max(0, lines.size() - Math.max(1, (contentBottom - 56) / 12));
  }

  @Override
  public void render(GuiGraphics g, int mx, int my, float tick) {
    // The background is drawn here through super, while the empty override below keeps any other
    // renderBackground call from drawing it again.
    super.renderBackground(g, mx, my, tick);
    g.fill(left - 8, 12, left + panelWidth + 8, height - 8, AuthorContent.theme().background());
    g.drawString(font, font.plainSubstrByWidth(title.getString(), panelWidth), left, 25, AuthorContent.theme().accent(), false);
    g.drawString(font, Component.translatable("velvevel.note.subtitle"), left, 39, 0x93A7B8, false);
    int y = 58;
    // Lines sit 12 pixels apart from y 58 and are drawn only while each line's bottom, y plus 10,
    // stays within contentBottom.
    for (int i = scroll; i < lines.size() && y + 10 <= contentBottom; i++, y += 12) {
      g.drawString(font, lines.get(i), left, y, 0xE1E9F0, false);
    }
    if (maxScroll() > 0) {
      // The position is shown 1-based, so scroll 0 with a maxScroll of 16 reads "1 / 17".
      g.drawString(font, (scroll + 1) + " / " + (maxScroll() + 1), left + panelWidth - 60, height - 24, 0x93A7B8, false);
    }
    super.render(g, mx, my, tick);
  }

  @Override
  public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
    // signum makes each wheel event move exactly three lines, whatever its size. Scrolling up
    // moves toward the top, and the result is clamped to 0..maxScroll.
    scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(vertical) * 3));
    return true;
  }

  @Override
  public void renderBackground(GuiGraphics g, int mx, int my, float tick) {
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
