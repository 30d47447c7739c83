/*
 * Turns the pages of loaded Patchouli books into search entries and can reopen a chosen page
 * later, reaching Patchouli only through reflection. collect walks each book's contents and skips
 * errored books. It also drops entries whose lock, hide and add checks fail on the entry or any
 * category above it. It builds one SearchDocument per page from the page's text, titles and linked
 * items. A page is identified by a SHA-256 hash of its source JSON plus an occurrence count, which
 * open recomputes to find the page index again. Both paths share one lazily built Api, and any
 * failure sets a static flag that makes both return early from then on.
 */
package dev.velvevel.client.compat;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import dev.velvevel.client.ItemNames;
import dev.velvevel.client.NavigationReturn;
import dev.velvevel.client.SearchEntry;
import dev.velvevel.search.ItemLink;
import dev.velvevel.search.SearchDocument;
import dev.velvevel.search.SearchKind;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;

/** Reflection adapter to Patchouli internals. */
public final class PatchouliBridge {
    /**
     * Cached reflection handles, null until api() first builds them successfully.
     */
    private static Api api;
    /**
     * Set only by fail and never cleared, so once true, collect and open return without touching
     * Patchouli again.
     */
    private static boolean failed;
    private static String status = "Patchouli: not installed";
    /**
     * Captures the leading namespace:path of an item string, so "minecraft:stone#4" yields
     * "minecraft:stone" because '#' is outside the path character class.
     */
    private static final Pattern ITEM_ID = Pattern.compile("^([a-z0-9_.-]+:[a-z0-9_./-]+)");

    private PatchouliBridge() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("patchouli");
    }

    public static String status() {
        return status;
    }

    /**
     * Returns an empty list when Patchouli is absent, no world is joined, or the integration has
     * failed. The world check runs before the failed check, so the status reads "join a world"
     * outside a world even after a failure. On success it returns an immutable copy.
     */
    public static List<SearchEntry> collect(Screen parent) {
        if (!isLoaded()) {
            return List.of();
        }
        Minecraft minecraft = Minecraft.getInstance();
        // The recipe lookup further down needs minecraft.level, so pages are only collected inside
        // a world.
        if (minecraft.level == null || minecraft.player == null) {
            status = "Patchouli: join a world";
            return List.of();
        }
        if (failed) {
            return List.of();
        }
        try {
            Api bridge = api();
            List<SearchEntry> entries = new ArrayList<>();
            for (Map.Entry<?, ?> bookRow : bridge.books().entrySet()) {
                ResourceLocation bookId = (ResourceLocation) bookRow.getKey();
                Object loadedBook = bookRow.getValue();
                Object contents = bridge.contents.invoke(loadedBook);
                if ((boolean) bridge.errored.invoke(contents)) {
                    continue;
                }
                // Map from entry id to entry object; its keys become the entryId used in document
                // ids and in open.
                Map<?, ?> bookEntries = (Map<?, ?>) bridge.entries.get(contents);
                for (Map.Entry<?, ?> entryRow : bookEntries.entrySet()) {
                    Object entry = entryRow.getValue();
                    // Hidden, locked or not-addable entries never reach search results.
                    if (!bridge.accessible(entry)) {
                        continue;
                    }
                    ResourceLocation entryId = (ResourceLocation) entryRow.getKey();
                    List<?> pages = (List<?>) bridge.pages.invoke(entry);
                    String title = ((Component) bridge.entryName.invoke(entry)).getString();
                    // The book's name field holds a translation key and is resolved here for
                    // display.
                    String bookName = Component.translatable((String) bridge.bookName.get(loadedBook)).getString();
                    // Counts pages per entry that share identical source JSON, so duplicates get
                    // distinct occurrence numbers 1, 2, and so on.
                    HashMap<String, Integer> pageCounts = new HashMap<>();
                    for (int i = 0; i < pages.size(); i++) {
                        Object page = pages.get(i);
                        JsonObject source = (JsonObject) bridge.source.get(page);
                        // Skipped pages still advance i, so the shown page number stays the page's
                        // real index plus one.
                        if (source == null) {
                            continue;
                        }
                        List<String> keywords = new ArrayList<>();
                        List<ItemLink> links = new ArrayList<>();
                        String text = localized(bridge, page, source, "text");
                        String pageTitle = localized(bridge, page, source, "title");
                        keywords.add(title);
                        keywords.add(bookName);
                        if (!pageTitle.isBlank()) {
                            keywords.add(pageTitle);
                        }
                        // Stays a plain book unless a field resolves to a registered item; the
                        // last such field in the order item, recipe, recipe2 wins.
                        ItemStack icon = new ItemStack(Items.BOOK);
                        // "item" is parsed as an item id directly, while "recipe" and "recipe2"
                        // are looked up as recipe ids and replaced by the recipe's result item.
                        for (String field : List.of("item", "recipe", "recipe2")) {
                            if (!source.has(field) || !source.get(field).isJsonPrimitive()) {
                                continue;
                            }
                            String raw = source.get(field).getAsString();
                            ResourceLocation itemId = null;
                            if (field.equals("item")) {
                                Matcher matcher = ITEM_ID.matcher(raw);
                                if (matcher.find()) {
                                    itemId = ResourceLocation.tryParse(matcher.group(1));
                                }
                            } else {
                                ResourceLocation recipeId = ResourceLocation.tryParse(raw);
                                if (recipeId != null) {
                                    Optional<RecipeHolder<?>> recipe = minecraft.level.getRecipeManager().byKey(recipeId);
                                    if (recipe.isPresent()) {
                                        ItemStack result = recipe.get().value().getResultItem(minecraft.level.registryAccess());
                                        if (!result.isEmpty()) {
                                            itemId = BuiltInRegistries.ITEM.getKey(result.getItem());
                                        }
                                    }
                                }
                            }
                            // Ids that do not name a registered item add no link, keyword or icon.
                            if (itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)) {
                                links.add(new ItemLink(itemId.toString(), ItemLink.Role.EXPLANATION));
                                ItemStack item = BuiltInRegistries.ITEM.get(itemId).getDefaultInstance();
                                keywords.add(itemId.toString());
                                keywords.add(ItemNames.get(item).getString());
                                icon = item;
                            }
                        }
                        String signature = signature(source);
                        // merge returns the updated count: the first page with a given hash gets
                        // 1, and a second page with the same JSON gets 2.
                        int occurrence = pageCounts.merge(signature, 1, Integer::sum);
                        // The id is built from the hash and occurrence rather than the page index,
                        // for example patchouli:<book>/<entry>/<hash>/1; open uses the same pair
                        // to locate the page.
                        SearchDocument document = new SearchDocument("patchouli:" + bookId + "/" + entryId + "/" + signature + "/" + occurrence,
                                title + (!pageTitle.isBlank() && !pageTitle.equals(title) ? " · " + pageTitle : ""),
                                bookName + " · Page " + (i + 1) + " · Patchouli", text,
                                bookId.getNamespace(), SearchKind.NOTE, keywords);
                        // The click action carries the signature and occurrence rather than i, so
                        // open searches the entry's pages again at click time.
                        entries.add(new SearchEntry(document, icon, () -> open(parent, bookId, entryId, signature, occurrence),
                                links.stream().distinct().toList()));
                    }
                }
            }
            status = "Patchouli: " + entries.size() + " unlocked pages";
            return List.copyOf(entries);
        } catch (ReflectiveOperationException | NoSuchAlgorithmException | RuntimeException | LinkageError exception) {
            fail(exception);
            return List.of();
        }
    }

    /**
     * Returns "" when the field is missing or not a primitive. Otherwise it translates through the
     * page's i18nText and strips $(...) markup, so "$(item)Iron$()" becomes "Iron".
     */
    private static String localized(Api bridge, Object page, JsonObject source, String field) throws ReflectiveOperationException {
        if (!source.has(field) || !source.get(field).isJsonPrimitive()) {
            return "";
        }
        Component translated = (Component) bridge.i18n.invoke(page, source.get(field).getAsString());
        return translated.getString().replaceAll("\\$\\([^)]*\\)", "");
    }

    /**
     * Produces 64 lowercase hex characters from the JSON's string form; pages with identical JSON
     * get the same value, which is why an occurrence count is paired with it.
     */
    private static String signature(JsonObject source) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(source.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns silently when the book, entry or matching page is gone or the entry is no longer
     * accessible. The parent is remembered only after openBookEntry returns without throwing.
     */
    private static void open(Screen parent, ResourceLocation bookId, ResourceLocation entryId, String signature, int occurrence) {
        if (Minecraft.getInstance().level == null || failed) {
            return;
        }
        try {
            Api bridge = api();
            Object loadedBook = bridge.books().get(bookId);
            if (loadedBook == null) {
                return;
            }
            Object contents = bridge.contents.invoke(loadedBook);
            Object entry = ((Map<?, ?>) bridge.entries.get(contents)).get(entryId);
            if (entry == null || !bridge.accessible(entry)) {
                return;
            }
            List<?> pages = (List<?>) bridge.pages.invoke(entry);
            int page = -1;
            int matchedOccurrence = 0;
            for (int i = 0; i < pages.size(); i++) {
                JsonObject source = (JsonObject) bridge.source.get(pages.get(i));
                // Because of short-circuiting, the counter advances only on hash matches; for
                // occurrence 2, the first matching page is passed over and the second is opened.
                if (source != null && signature(source).equals(signature) && ++matchedOccurrence == occurrence) {
                    page = i;
                    break;
                }
            }
            if (page < 0) {
                return;
            }
            // PatchouliAPI.get is static, hence the null receiver.
            Object api = bridge.apiGet.invoke(null);
            bridge.open.invoke(api, bookId, entryId, page);
            NavigationReturn.remember(parent);
        } catch (ReflectiveOperationException | NoSuchAlgorithmException | RuntimeException | LinkageError exception) {
            fail(exception);
        }
    }

    /**
     * If the Api constructor throws, api stays null and the caller's fail sets failed, so
     * construction is not retried.
     */
    private static Api api() throws ReflectiveOperationException {
        if (api == null) {
            api = new Api();
        }
        return api;
    }

    /**
     * Logs only the first failure; later calls just reassign the status text.
     */
    private static void fail(Throwable throwable) {
        status = "Patchouli: integration unavailable; see log";
        if (!failed) {
            LogUtils.getLogger().warn("VelveVel disabled Patchouli without verified visibility checks", throwable);
        }
        failed = true;
    }

    /**
     * Holds every class member the bridge uses, resolved once through public reflection; the
     * constructor throws as soon as any class, field or method is missing.
     */
    private static final class Api {
        final Object registry;
        final Field books;
        final Field entries;
        final Field bookName;
        final Field source;
        final Method contents, errored, pages, entryName, entryLocked, entryHidden, entryAllowed;
        final Method category, categoryLocked, categoryHidden, categoryAllowed, categoryParent;
        final Method i18n, apiGet, open;

        Api() throws ReflectiveOperationException {
            Class<?> registryClass = Class.forName("vazkii.patchouli.common.book.BookRegistry");
            Class<?> bookClass = Class.forName("vazkii.patchouli.common.book.Book");
            Class<?> contentsClass = Class.forName("vazkii.patchouli.client.book.BookContents");
            Class<?> entryClass = Class.forName("vazkii.patchouli.client.book.BookEntry");
            Class<?> categoryClass = Class.forName("vazkii.patchouli.client.book.BookCategory");
            Class<?> pageClass = Class.forName("vazkii.patchouli.client.book.BookPage");
            // INSTANCE is a static field, so it is read with a null receiver.
            registry = registryClass.getField("INSTANCE").get(null);
            books = registryClass.getField("books");
            contents = bookClass.getMethod("getContents");
            bookName = bookClass.getField("name");
            entries = contentsClass.getField("entries");
            errored = contentsClass.getMethod("isErrored");
            pages = entryClass.getMethod("getPages");
            entryName = entryClass.getMethod("getName");
            entryLocked = entryClass.getMethod("isLocked");
            entryHidden = entryClass.getMethod("shouldHide");
            entryAllowed = entryClass.getMethod("canAdd");
            category = entryClass.getMethod("getCategory");
            categoryLocked = categoryClass.getMethod("isLocked");
            categoryHidden = categoryClass.getMethod("shouldHide");
            categoryAllowed = categoryClass.getMethod("canAdd");
            categoryParent = categoryClass.getMethod("getParentCategory");
            source = pageClass.getField("sourceObject");
            i18n = pageClass.getMethod("i18nText", String.class);
            Class<?> api = Class.forName("vazkii.patchouli.api.PatchouliAPI");
            apiGet = api.getMethod("get");
            open = Class.forName("vazkii.patchouli.api.PatchouliAPI$IPatchouliAPI")
                    .getMethod("openBookEntry", ResourceLocation.class, ResourceLocation.class, int.class);
        }

        Map<?, ?> books() throws IllegalAccessException {
            return (Map<?, ?>) books.get(registry);
        }

        /**
         * The entry must be unlocked, not hidden and addable, and so must every category up its
         * parent chain. The walk stops after 64 categories, and a non-null current then yields
         * false, so a cyclic or deeper chain counts as inaccessible.
         */
        boolean accessible(Object entry) throws ReflectiveOperationException {
            if ((boolean) entryLocked.invoke(entry) || (boolean) entryHidden.invoke(entry) || !(boolean) entryAllowed.invoke(entry)) {
                return false;
            }
            Object current = category.invoke(entry);
            int depth = 0;
            while (current != null && depth++ < 64) {
                if ((boolean) categoryLocked.invoke(current) || (boolean) categoryHidden.invoke(current)
                        || !(boolean) categoryAllowed.invoke(current)) {
                    return false;
                }
                current = categoryParent.invoke(current);
            }
            return current == null;
        }
    }
}
