// Stand-in of Patchouli's GuiBookEntry: a book open at one page of an entry; arrows turn pages, Escape closes the book.
package vazkii.patchouli.client.book.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

import vazkii.patchouli.client.book.BookEntry;
import vazkii.patchouli.client.book.BookPage;
import vazkii.patchouli.common.book.Book;

public class GuiBookEntry extends Screen {
    private final Book book;
    private final BookEntry entry;
    private final List<BookPage> pages;
    private int page;
    private Button previous;
    private Button next;

    /**
     * Takes the int as a single page counted from 0, where Patchouli's takes a two-page spread and
     * draws each page by its type on a book texture; here every page is plain text, with its item
     * and recipe id written out.
     */
    public GuiBookEntry(Book book, BookEntry entry, int page) {
        super(entry.getName());
        this.book = book;
        this.entry = entry;
        this.pages = entry.getPages();
        this.page = Math.max(0, Math.min(page, pages.size() - 1));
    }

    @Override
    protected void init() {
        previous = addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(-1)).bounds(width / 2 - 50, height - 30, 20, 20).build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(1)).bounds(width / 2 + 30, height - 30, 20, 20).build());
        turn(0);
    }

    private void turn(int by) {
        page = Math.max(0, Math.min(page + by, pages.size() - 1));
        previous.active = page > 0;
        next.active = page < pages.size() - 1;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) {
            turn(key == GLFW.GLFW_KEY_LEFT ? -1 : 1);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = width / 2 - 130;
        int w = 260;
        int y = text(graphics, Component.translatable(book.name).getString(), x, 16, w, 0xB08040);
        y = text(graphics, entry.getName().getString(), x, y, w, 0xFFFFFF);
        if (pages.isEmpty()) {
            text(graphics, "(This entry has no pages.)", x, y + 6, w, 0xA0A0A0);
            return;
        }
        y = text(graphics, "Page " + (page + 1) + " of " + pages.size(), x, y, w, 0xA0A0A0) + 6;
        BookPage shown = pages.get(page);
        y = text(graphics, plain(shown.field("title")), x, y, w, 0xFFD24A);
        ItemStack item = item(shown.field("item"));
        if (!item.isEmpty()) {
            graphics.renderItem(item, x, y);
            y = Math.max(text(graphics, item.getHoverName().getString(), x + 20, y + 4, w - 20, 0xFFFFFF), y + 18);
        }
        if (!shown.field("recipe").isEmpty()) y = text(graphics, "Recipe: " + shown.field("recipe"), x, y, w, 0xA0A0A0);
        text(graphics, plain(shown.field("text")), x, y + 4, w, 0xFFFFFF);
    }

    /** The first item id of an "item" value such as "minecraft:stone#4,minecraft:dirt"; empty when none is known. */
    private static ItemStack item(String value) {
        ResourceLocation id = ResourceLocation.tryParse(value.split("[#,{]", 2)[0].strip());
        return id != null && BuiltInRegistries.ITEM.containsKey(id) ? new ItemStack(BuiltInRegistries.ITEM.get(id)) : ItemStack.EMPTY;
    }

    /** Text with the formatting codes read: $(br) a line break, $(br2) and $(p) a blank line, $(li) a bullet; others dropped. */
    private static String plain(String text) {
        // Patchouli renders other codes, such as colours and links, which are simply dropped here.
        return text.replace("$(br2)", "\n\n").replace("$(p)", "\n\n").replace("$(br)", "\n").replace("$(li)", "\n• ")
                .replaceAll("\\$\\([^)]*\\)", "");
    }

    private int text(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        if (text.isEmpty()) return y;
        for (FormattedCharSequence line : font.split(Component.literal(text), width)) {
            graphics.drawString(font, line, x, y, color, false);
            y += font.lineHeight + 1;
        }
        return y;
    }
}
