/*
 * Shows the crafting, cooking and stonecutting recipes that produce an item, or in uses mode the
 * recipes that take it as an ingredient, one recipe per page. loadRecipes scans the current
 * level's recipe manager into the recipes list, and page indexes into that list. render draws the
 * selected page, records every drawn slot in renderedSlots, and measures contentHeight. The
 * tooltip code and mouseClicked read those slots and hand a clicked ingredient to
 * RecipeNavigation. contentHeight from the last frame caps the vertical scroll used by the wheel
 * and the arrow keys.
 */
package dev.velvevel.client.screen;

import com.mojang.logging.LogUtils;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.compat.RecipeNavigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public final class RecipePreviewScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Colors are ARGB with full alpha.
     */
    private static final int TEXT = 0xFFEAF1F8, MUTED = 0xFFA5B6C9, ACCENT = 0xFF73E1CF;
    private final Screen parent; private final ItemStack stack; private final List<PreviewRecipe> recipes = new ArrayList<>();
    private final List<IngredientSlot> renderedSlots = new ArrayList<>();
    /**
     * scroll is a pixel offset into the clipped content area. contentHeight is the full content
     * height measured during the last render. ticks counts client ticks and drives the cycling of
     * ingredient alternatives.
     */
    private boolean usages; private int page, left, top, panelWidth, panelHeight, contentTop, contentBottom, contentHeight, ticks, scroll;
    private boolean compact;
    private Button previousButton, nextButton, recipesButton, usesButton;

    public RecipePreviewScreen(Screen parent, ItemStack stack, boolean usages) {
        super(text("velvevel.recipe.title", "Item recipes"));
        this.parent = parent;
        // Copying means later changes to the caller's stack do not alter what this screen shows or
        // matches.
        this.stack = stack.copy();
        this.usages = usages;
    }

    @Override protected void init() {
        this.panelWidth = Math.min(440, width - 16);
        this.panelHeight = Math.min(330, height - 16);
        // A window 230 pixels tall gives panelHeight 214, so the compact layout is used, with
        // tighter offsets throughout init and render.
        this.compact = panelHeight < 220;
        this.left = (width - panelWidth) / 2;
        this.top = (height - panelHeight) / 2;
        this.contentTop = top + (compact ? 54 : 76);
        this.contentBottom = top + panelHeight - (compact ? 46 : 76);
        // This is the width of each of two side-by-side buttons, with 12-pixel outer margins and a
        // 4-pixel gap. A 440-pixel panel gives 206 each.
        int half = (panelWidth - 28) / 2;
        int tabsY = top + (compact ? 30 : 46);
        int navigationY = top + panelHeight - (compact ? 42 : 62);
        int actionY = top + panelHeight - (compact ? 20 : 30);
        int buttonHeight = compact ? 18 : 20;

        recipesButton = addRenderableWidget(Button.builder(text("velvevel.recipe.recipes", "Recipes"),
            b -> setMode(false)).bounds(left + 12, tabsY, half, buttonHeight).build());
        usesButton = addRenderableWidget(Button.builder(text("velvevel.recipe.uses", "Uses"),
            b -> setMode(true)).bounds(left + 16 + half, tabsY, half, buttonHeight).build());
        previousButton = addRenderableWidget(Button.builder(text("velvevel.recipe.previous", "Previous"),
            b -> changePage(-1)).bounds(left + 12, navigationY, 76, buttonHeight).build());
        nextButton = addRenderableWidget(Button.builder(text("velvevel.recipe.next", "Next"),
            b -> changePage(1)).bounds(left + panelWidth - 88, navigationY, 76, buttonHeight).build());

        addRenderableWidget(Button.builder(text("velvevel.back", "Back"), b -> onClose())
            .bounds(left + 12, actionY, half, buttonHeight).build());
        addRenderableWidget(Button.builder(text("velvevel.recipe.copy_id", "Copy item ID"), b -> {
            minecraft.keyboardHandler.setClipboard(itemId());
            // Only the label changes. It reverts when init rebuilds the widgets.
            b.setMessage(text("velvevel.recipe.copied", "Copied!"));
        }).bounds(left + 16 + half, actionY, half, buttonHeight).build());
        // Recipes load after the buttons exist, because updateButtons writes to them. init also
        // runs on resize, which reloads the list while the clamp keeps the current page where
        // possible.
        loadRecipes();
    }

    private void setMode(boolean usages) {
        // Clicking the tab already in use does nothing, so page and scroll are kept.
        if (this.usages == usages) return;
        this.usages = usages; this.page = 0; this.scroll = 0; loadRecipes();
    }

    private void loadRecipes() {
        recipes.clear(); scroll = 0;
        // With no level, recipes stays empty and render shows the join-a-world message.
        if (minecraft.level != null) for (RecipeHolder<?> holder : minecraft.level.getRecipeManager().getRecipes()) {
            Recipe<?> recipe = holder.value(); try {
                if (recipe.isSpecial() || !supported(recipe)) continue;
                List<Ingredient> ingredients = List.copyOf(recipe.getIngredients());
                ItemStack output = recipe.getResultItem(minecraft.level.registryAccess());
                // A recipe with no result or no ingredients has nothing to draw, so it is skipped.
                if (output.isEmpty() || ingredients.isEmpty()) continue;
                // Uses mode matches any non-empty ingredient the stack satisfies. Recipes mode
                // compares only the output's item, not its count.
                boolean matches = usages ? ingredients.stream().anyMatch(i -> !i.isEmpty() && i.test(stack))
                    : output.is(stack.getItem());
                if (matches) {
                    // Each ingredient's alternatives are captured once here, and render cycles
                    // through these arrays.
                    List<ItemStack[]> alternatives = ingredients.stream().map(Ingredient::getItems).toList();
                    recipes.add(new PreviewRecipe(holder.id().toString(), recipe, output.copy(), alternatives));
                }
            } catch (RuntimeException exception) {
                // A recipe that throws while being read is logged at debug level and left out, so
                // one broken recipe does not empty the whole list.
                LOGGER.debug("VelveVel skipped a recipe that cannot provide a preview: {}", holder.id(), exception);
            }
        }
        // Sorting by id keeps the page order the same across reloads and mode switches.
        recipes.sort(Comparator.comparing(PreviewRecipe::id));
        // Keeps page in range after the list shrinks. An empty list gives page 0.
        page = Mth.clamp(page, 0, Math.max(0, recipes.size() - 1));
        updateButtons();
    }

    private static boolean supported(Recipe<?> recipe) {
        // Shaped recipes are accepted only if they fit a 3 by 3 grid, because render lays them out
        // by their own width.
        if (recipe instanceof ShapedRecipe shaped) return shaped.getWidth() > 0 && shaped.getWidth() <= 3 && shaped.getHeight() > 0 && shaped.getHeight() <= 3;
        // Other crafting recipes need at most nine ingredients. Cooking recipes count only for the
        // four listed types, and stonecutting is accepted as is.
        return recipe instanceof CraftingRecipe && recipe.getIngredients().size() <= 9
            || recipe instanceof AbstractCookingRecipe && (recipe.getType() == RecipeType.SMELTING || recipe.getType() == RecipeType.BLASTING ||
                recipe.getType() == RecipeType.SMOKING || recipe.getType() == RecipeType.CAMPFIRE_COOKING)
            || recipe instanceof StonecutterRecipe;
    }

    private void changePage(int direction) {
        // On the last of 5 pages, a +1 step clamps to page index 4, so nothing changes and scroll
        // is kept.
        int next = Mth.clamp(page + direction, 0, Math.max(0, recipes.size() - 1));
        if (page != next) { page = next; scroll = 0; updateButtons(); }
    }

    private void updateButtons() {
        previousButton.active = page > 0;
        nextButton.active = page + 1 < recipes.size();
        // The tab for the current mode is disabled, so it reads as the selected tab.
        recipesButton.active = usages;
        usesButton.active = !usages;
    }

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    @Override public void tick() { ticks++; }
    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF5141D2D);
        graphics.fill(left, top, left + panelWidth, top + 2, ACCENT);
        graphics.renderItem(stack, left + 12, top + (compact ? 9 : 14));
        graphics.drawString(font, font.plainSubstrByWidth(ItemNames.get(stack).getString(), panelWidth - 50), left + 36, top + 12, TEXT);
        if (!compact) graphics.drawString(font, font.plainSubstrByWidth(itemId(), panelWidth - 50), left + 36, top + 27, MUTED);

        // renderedSlots is refilled every frame, so hover and click tests match what was last
        // drawn. The scissor clips scrolled content to the band between contentTop and
        // contentBottom.
        renderedSlots.clear(); graphics.enableScissor(left + 10, contentTop, left + panelWidth - 10, contentBottom);
        if (recipes.isEmpty()) renderEmpty(graphics); else renderRecipe(graphics, recipes.get(page), mouseX, mouseY);
        graphics.disableScissor();
        // The bar appears only when content overflows. With a 150-pixel track and 300 pixels of
        // content, the thumb is 75 pixels tall. At scroll 75 out of a maximum of 150, its top sits
        // (75 * 75) / 150 = 37 pixels down.
        if (contentHeight > contentBottom - contentTop) {
            int trackHeight = Math.max(1, contentBottom - contentTop);
            int thumb = Math.max(12, trackHeight * trackHeight / contentHeight);
            int thumbTop = contentTop + (trackHeight - thumb) * scroll / Math.max(1, contentHeight - trackHeight);
            graphics.fill(left + panelWidth - 7, contentTop, left + panelWidth - 5, contentBottom, 0xFF26384B);
            graphics.fill(left + panelWidth - 7, thumbTop, left + panelWidth - 5, thumbTop + thumb, ACCENT);
        }

        String pageLabel = recipes.isEmpty() ? text("velvevel.recipe.none", "No recipes").getString()
            : (page + 1) + " / " + recipes.size();
        graphics.drawCenteredString(font, pageLabel, width / 2, top + panelHeight - (compact ? 37 : 56), MUTED);
        // Widgets are drawn after the panel and before the tooltip, so the tooltip stays on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Hover is tested only inside the content band, so slots clipped out by scrolling show no
        // tooltip. Only the first matching slot is used.
        if (mouseY >= contentTop && mouseY < contentBottom) for (IngredientSlot slot : renderedSlots)
            if (slot.contains(mouseX, mouseY) && !slot.stack().isEmpty()) {
                List<Component> tooltip = new ArrayList<>(Screen.getTooltipFromItem(minecraft, slot.stack()));
                tooltip.add(text("velvevel.recipe.ingredient_hint", "Left-click: recipes | Right-click: uses"));
                graphics.renderTooltip(font, tooltip, slot.stack().getTooltipImage(), mouseX, mouseY); break;
            }
    }

    private void renderEmpty(GuiGraphics graphics) {
        // Content moves up by scroll pixels. contentHeight is recalculated each frame from the
        // wrapped text height.
        int y = contentTop + 5 - scroll;
        Component heading = minecraft.level == null ? text("velvevel.recipe.join_world", "Join a world to view its recipes.")
            : usages ? text("velvevel.recipe.no_uses", "No crafting, cooking or stonecutting uses found.")
            : text("velvevel.recipe.no_recipes", "No crafting, cooking or stonecutting recipe found.");
        int used = drawWrapped(graphics, heading, left + 16, y, panelWidth - 32, TEXT) + 12;
        Component explanation = text("velvevel.recipe.empty_explanation",
            "This item may come from loot, exploration or a mod's machines. JEI or EMI can show supported machine recipes; VelveVel's built-in view shows recipes supplied by the current world.");
        used += drawWrapped(graphics, explanation, left + 16, y + used, panelWidth - 32, MUTED);
        contentHeight = used + 10;
    }

    private void renderRecipe(GuiGraphics graphics, PreviewRecipe preview, int mouseX, int mouseY) {
        // Positions start scroll pixels above the content top, so every later y is already
        // scrolled.
        int y = contentTop + 3 - scroll; Recipe<?> recipe = preview.recipe();
        graphics.drawString(font, recipeLabel(recipe), left + 16, y, ACCENT);
        int gridX = left + panelWidth / 2 - 76, gridY = y + 22;
        // A shaped recipe uses its own width as the column count, other crafting recipes wrap at
        // 3, and cooking and stonecutting use a single column. A 2-wide shaped recipe with 4
        // ingredients fills a 2 by 2 grid.
        boolean grid = recipe instanceof CraftingRecipe; int columns = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : grid ? 3 : 1;
        for (int i = 0; i < preview.ingredients().size(); i++) {
            int sx = gridX + (i % columns) * 20, sy = gridY + (i / columns) * 20;
            ItemStack[] alternatives = preview.ingredients().get(i);
            // Each alternative shows for 30 ticks. With 3 alternatives, tick 65 shows index (65 /
            // 30) % 3 = 2. An ingredient with no alternatives draws an empty slot.
            ItemStack shown = alternatives.length == 0 ? ItemStack.EMPTY : alternatives[(ticks / 30) % alternatives.length];
            renderSlot(graphics, shown, sx, sy, mouseX, mouseY);
        }
        graphics.drawString(font, "→", gridX + 72, gridY + 22, MUTED); renderSlot(graphics, preview.output(), gridX + 98, gridY + 20, mouseX, mouseY);
        int detailsY = gridY + 68;
        if (recipe instanceof AbstractCookingRecipe cooking) {
            // Cooking time is in ticks at 20 per second, so 200 becomes "10.0".
            String seconds = String.format(Locale.ROOT, "%.1f", cooking.getCookingTime() / 20.0);
            graphics.drawString(font, text("velvevel.recipe.cooking_time", "%s seconds • %s XP", seconds, cooking.getExperience()), left + 16, detailsY, MUTED); detailsY += 16;
        }
        int noteHeight = drawWrapped(graphics, text("velvevel.recipe.ingredient_cycle", "Ingredient alternatives cycle automatically."), left + 16, detailsY, panelWidth - 32, MUTED);
        int used = drawWrapped(graphics, Component.literal(preview.id()), left + 16, detailsY + noteHeight + 4, panelWidth - 32, MUTED);
        // The height is measured from the unscrolled content top (contentTop - scroll) to the end
        // of the id text, plus 8 pixels of padding, so it does not change as scroll changes.
        contentHeight = detailsY + noteHeight + 4 + used - (contentTop - scroll) + 8;
    }

    private void renderSlot(GuiGraphics graphics, ItemStack shown, int x, int y, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18;
        graphics.fill(x - 1, y - 1, x + 18, y + 18, hovered ? 0xFF3C6070 : 0xFF2B3B50); graphics.fill(x, y, x + 17, y + 17, 0xFF173335);
        if (!shown.isEmpty()) { graphics.renderItem(shown, x + 1, y + 1); graphics.renderItemDecorations(font, shown, x + 1, y + 1); }
        // Empty slots are recorded too. Hover and click skip them through the isEmpty checks.
        renderedSlots.add(new IngredientSlot(x, y, shown));
    }

    private Component recipeLabel(Recipe<?> recipe) {
        // Order matters: ShapedRecipe must be checked before the wider CraftingRecipe. Anything
        // left over falls through to the furnace label, which covers smelting.
        if (recipe instanceof ShapedRecipe) return text("velvevel.recipe.shaped", "Crafting • shaped");
        if (recipe instanceof CraftingRecipe) return text("velvevel.recipe.ingredients", "Crafting • ingredients");
        if (recipe.getType() == RecipeType.BLASTING) return text("velvevel.recipe.blasting", "Blast furnace");
        if (recipe.getType() == RecipeType.SMOKING) return text("velvevel.recipe.smoking", "Smoker");
        if (recipe.getType() == RecipeType.CAMPFIRE_COOKING) return text("velvevel.recipe.campfire", "Campfire");
        if (recipe instanceof StonecutterRecipe) return text("velvevel.recipe.stonecutting", "Stonecutter");
        return text("velvevel.recipe.smelting", "Furnace");
    }

    private int drawWrapped(GuiGraphics graphics, Component content, int x, int y, int lineWidth, int color) {
        List<FormattedCharSequence> lines = font.split(content, lineWidth);
        for (int i = 0; i < lines.size(); i++) graphics.drawString(font, lines.get(i), x, y + i * 12, color);
        // Lines are 12 pixels apart, so the return value is the height used, which callers add to
        // their running y.
        return lines.size() * 12;
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left click opens recipes for the ingredient, right click opens its uses.
        if ((button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) && mouseY >= contentTop && mouseY < contentBottom)
            for (IngredientSlot slot : renderedSlots) if (slot.contains(mouseX, mouseY) && !slot.stack().isEmpty()) {
                RecipeNavigation.open(this, slot.stack(), button == GLFW.GLFW_MOUSE_BUTTON_RIGHT); return true;
            }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Outside the content panel, the wheel falls back to the default handling.
        if (mouseX < left || mouseX > left + panelWidth || mouseY < contentTop || mouseY > contentBottom) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int maxScroll = Math.max(0, contentHeight - (contentBottom - contentTop));
        // One wheel unit scrolls 18 pixels, clamped to the maximum implied by the last frame's
        // contentHeight.
        scroll = Mth.clamp(scroll - (int) (scrollY * 18), 0, maxScroll); return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Up and Down scroll by the same 18-pixel step as the wheel and use the same clamp.
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            int maxScroll = Math.max(0, contentHeight - (contentBottom - contentTop));
            scroll = Mth.clamp(scroll + (keyCode == GLFW.GLFW_KEY_DOWN ? 18 : -18), 0, maxScroll); return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_PAGE_UP) { changePage(-1); return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { changePage(1); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override public void onClose() { this.minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Used for the header line and the Copy item ID button.
     */
    private String itemId() { return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(); }
    /**
     * Uses the translation when the key exists, otherwise the English fallback, with the arguments
     * filled in.
     */
    private static Component text(String key, String fallback, Object... arguments) {
        return Component.translatableWithFallback(key, fallback, arguments);
    }

    private record PreviewRecipe(String id, Recipe<?> recipe, ItemStack output, List<ItemStack[]> ingredients) {}
    private record IngredientSlot(int x, int y, ItemStack stack) {
        /**
         * The 18-pixel hit box matches the hover area renderSlot uses for its highlight.
         */
        private boolean contains(double mouseX, double mouseY) { return mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18; }
    }
}
