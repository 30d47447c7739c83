/*
 * Builds the full list of search entries each time it is called: one per enabled item, one per key
 * binding and one per pack note, followed by entries from the two compat bridges. Only the item
 * documents are cached. They are rebuilt whenever the language instance, the client level or the
 * author content revision changes, while every other entry is recreated on each call so key
 * bindings and notes stay current. Each entry's action closes over the given parent screen.
 */
package dev.velvevel.client;

import dev.velvevel.client.compat.FtbQuestsBridge;
import dev.velvevel.client.compat.PatchouliBridge;
import dev.velvevel.client.compat.RecipeNavigation;
import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.content.PackNote;
import dev.velvevel.client.screen.KeybindDetailScreen;
import dev.velvevel.client.screen.NoteScreen;
import dev.velvevel.search.ItemLink;
import dev.velvevel.search.SearchDocument;
import dev.velvevel.search.SearchKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

public final class SearchSources {
    /**
     * Cached item documents, paired with the three keys below that record which language, level
     * and content revision they were built for.
     */
    private static List<ItemData> items = List.of();
    private static Object indexedLevel;
    private static Language indexedLanguage;
    private static int indexedRevision = -1;

    private SearchSources() {
    }

    public static List<SearchEntry> collect(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        // All three keys are compared by identity, so a new level object or language instance
        // triggers a rebuild even if it is equivalent to the old one.
        if (indexedLanguage != Language.getInstance() || indexedLevel != mc.level
                || indexedRevision != AuthorContent.revision()) {
        List<ItemData> rebuilt = new ArrayList<>();
        // With no world loaded there are no world feature flags, so the default set decides which
        // items are listed.
        FeatureFlagSet flags = mc.level == null ? FeatureFlags.DEFAULT_FLAGS : mc.level.enabledFeatures();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR || !item.isEnabled(flags)) {
                continue;
            }
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            ItemStack stack = item.getDefaultInstance();
            // Shows the owning mod's display name, or the raw namespace if no loaded mod has that
            // id.
            String mod = ModList.get().getModContainerById(id.getNamespace())
                    .map(container -> container.getModInfo().getDisplayName())
                    .orElse(id.getNamespace());
            // The aliases add the full id, the path with underscores turned into spaces, and the
            // mod name, so minecraft:oak_planks also matches "oak planks".
            SearchDocument document = new SearchDocument("item:" + id, ItemNames.get(stack).getString(),
                    mod + " · " + id,
                    "Open recipes for this item. Shift-click or the Uses button opens recipes that use it.",
                    id.getNamespace(), SearchKind.ITEM, List.of(id.toString(), id.getPath().replace('_', ' '), mod));
            rebuilt.add(new ItemData(document, stack));
        }
        items = List.copyOf(rebuilt);
        indexedLanguage = Language.getInstance();
        indexedLevel = mc.level;
        indexedRevision = AuthorContent.revision();
        }

        List<SearchEntry> result = new ArrayList<>();
        for (ItemData item : items) {
            result.add(new SearchEntry(item.document(), item.stack(),
                    () -> RecipeNavigation.open(parent, item.stack(), false)));
        }
        for (KeyMapping mapping : mc.options.keyMappings) {
            String title = mapping.getDisplayName().getString();
            String category = I18n.get(mapping.getCategory());
            String name = mapping.getName();
            String namespace = "minecraft";
            // Takes the first dot-separated segment of the binding name or category that is a
            // loaded mod id; if no segment matches, the namespace stays minecraft.
            for (String part : (name + "." + mapping.getCategory()).split("\\.")) {
                if (ModList.get().isLoaded(part)) {
                    namespace = part;
                    break;
                }
            }
            String bound = mapping.getTranslatedKeyMessage().getString();
            SearchDocument document = new SearchDocument("key:" + name, title, category + " · " + bound,
                    "Current binding: " + bound + ". Open to inspect conflicts or change this exact key binding.",
                    namespace, SearchKind.KEYBIND, List.of(category, name, bound));
            result.add(new SearchEntry(document, ItemStack.EMPTY,
                    () -> mc.setScreen(new KeybindDetailScreen(parent, mapping))));
        }
        for (PackNote note : AuthorContent.notes()) {
            // Note aliases gain each linked item id and, for ids naming a registered item, that
            // item's translated name, so notes can be found by item.
            List<String> aliases = new ArrayList<>(note.aliases());
            for (String id : note.items()) {
                aliases.add(id);
                ResourceLocation location = ResourceLocation.tryParse(id);
                if (location != null && BuiltInRegistries.ITEM.containsKey(location)) {
                    aliases.add(BuiltInRegistries.ITEM.get(location).getDescription().getString());
                }
            }
            SearchDocument document = new SearchDocument("note:" + note.id(), note.title(),
                    "Pack instructions · " + note.namespace(), note.body(), note.namespace(),
                    SearchKind.NOTE, aliases);
            // Item links keep the parsed id's string form when the string parses and the raw
            // string otherwise, since Objects.toString returns the fallback for null.
            result.add(new SearchEntry(document, ItemStack.EMPTY,
                    () -> mc.setScreen(new NoteScreen(parent, note)),
                    note.items().stream().map(itemId -> new ItemLink(Objects.toString(ResourceLocation.tryParse(itemId), itemId), ItemLink.Role.EXPLANATION)).toList()));
        }
        result.addAll(FtbQuestsBridge.collect(parent));
        result.addAll(PatchouliBridge.collect(parent));
        return List.copyOf(result);
    }

    /**
     * Called on logout; clearing the cached list and the level and language keys makes the next
     * collect() rebuild the items instead of reusing those from the world just left.
     */
    public static void clearWorldCache() {
        items = List.of();
        indexedLevel = null;
        indexedLanguage = null;
    }

    private record ItemData(SearchDocument document, ItemStack stack) {
    }
}
