/*
 * Merges notes, branding and query aliases from the local config file and from resource-pack
 * pack.json files into one immutable Snapshot that search reads. layer() parses each source into a
 * Layer, and readPacks() ranks the pack layers. publish() then merges the local layer ahead of the
 * pack layers, keeping the first value it meets for each note ID, alias phrase and branding field,
 * and turns skipped or unreadable content into one warning line. Accessors read the volatile
 * snapshot without locking. Every write to packs, local and revision happens under the class lock
 * in reloadLocal(), firstUse() or reloadAll(), and each of these ends in publish().
 */
package dev.velvevel.client.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Notes, branding and phrase aliases that search uses. They come from config/velvevel/pack.json
 * and from assets/&lt;namespace&gt;/velvevel/pack.json in every enabled resource pack. The local file
 * wins over resource packs, and a higher pack over a lower one.
 */
public final class AuthorContent {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String LOCAL_NAMESPACE = "velvevel";
    private static final String PACK_FILE = "velvevel/pack.json";

    /** Resource-pack files, highest priority first. */
    private static List<Layer> packs = List.of();
    /**
     * Null until the first readLocal(); publish() dereferences it, so every path that publishes
     * assigns it first.
     */
    private static Layer local;
    /**
     * Bumped by each publish(), so every snapshot gets a new number; it is only touched under the
     * class lock.
     */
    private static int revision;
    /** Null until first use; replaced whole on every reload. */
    private static volatile Snapshot snapshot;

    private AuthorContent() {
    }

    /**
     * Each accessor goes through snapshot(), so the first call reads the local file if no reload
     * has published yet.
     */
    public static List<PackNote> notes() {
        return snapshot().notes();
    }

    public static Theme theme() {
        return snapshot().theme();
    }

    /** Phrase to search target, phrases lowercased with single spaces. */
    public static Map<String, String> queryAliases() {
        return snapshot().aliases();
    }

    /** One line for the search footer when content was left out, otherwise "". */
    public static String warning() {
        return snapshot().warning();
    }

    /** Changes on every reload, so callers can tell when to rebuild. */
    public static int revision() {
        return snapshot().revision();
    }

    /** Re-reads only the local file, after the editor saved it. */
    static synchronized void reloadLocal() {
        // Keeps the current pack layers and merges them with the fresh local layer, so the
        // revision still changes and callers rebuild.
        local = readLocal();
        publish();
    }

    private static Snapshot snapshot() {
        // Reads the volatile field once, so the null check and the return see the same snapshot.
        Snapshot current = snapshot;
        return current != null ? current : firstUse();
    }

    private static synchronized Snapshot firstUse() {
        // Checked again under the lock, because another thread or a resource reload may have
        // published while this one waited.
        if (snapshot == null) {
            local = readLocal();
            publish();
        }
        return snapshot;
    }

    private static synchronized void reloadAll(List<Layer> fromPacks) {
        packs = fromPacks;
        local = readLocal();
        publish();
    }

    /** Merges the local file and the packs into a new snapshot. Callers hold the class lock. */
    private static void publish() {
        List<Layer> layers = new ArrayList<>();
        // The local layer goes first and each merge below keeps the first value it sees, which is
        // how the local file wins over every pack.
        layers.add(local);
        layers.addAll(packs);
        Map<String, PackNote> notes = new LinkedHashMap<>();
        Map<String, String> aliases = new LinkedHashMap<>();
        String title = null;
        Integer accent = null;
        Integer background = null;
        int skipped = 0;
        int unreadable = 0;
        boolean badColour = false;
        for (Layer layer : layers) {
            for (PackNote note : layer.notes()) {
                // The same ID lower down is an override, such as an exported copy of the local
                // file, not a mistake.
                if (notes.putIfAbsent(note.id(), note) != null) {
                    LOGGER.debug("VelveVel note {} from {} is overridden", note.id(), layer.origin());
                }
            }
            layer.aliases().forEach(aliases::putIfAbsent);
            // A layer's title is null when its file had none or a blank one, so the first layer
            // that actually sets it wins, field by field. For example, a pack that sets only
            // accent still takes the title from a lower pack or from the default.
            if (title == null) title = layer.title();
            if (accent == null) accent = layer.accent();
            if (background == null) background = layer.background();
            skipped += layer.skipped();
            if (layer.unreadable()) unreadable++;
            badColour |= layer.badColour();
        }

        List<String> warnings = new ArrayList<>();
        // The loop above already counted an unreadable local layer, so it is taken back out here
        // to leave only resource packs in the count. Local plus two bad packs gives 3 in the loop,
        // then this warning and "2 pack.json files".
        if (local.unreadable()) {
            warnings.add("config/velvevel/pack.json could not be read; see the log");
            unreadable--;
        }
        if (unreadable > 0) {
            warnings.add(unreadable + (unreadable == 1 ? " pack.json" : " pack.json files")
                    + " in resource packs could not be read");
        }
        if (skipped > 0) {
            warnings.add(skipped + (skipped == 1 ? " pack note" : " pack notes")
                    + " skipped: missing mods or invalid entries");
        }
        if (badColour) {
            warnings.add("Invalid branding colours ignored");
        }
        Theme theme = new Theme(title == null ? Theme.DEFAULT.title() : title,
                accent == null ? Theme.DEFAULT.accent() : accent,
                background == null ? Theme.DEFAULT.background() : background);
        // The snapshot is assigned last, as one new object, so lock-free readers see either the
        // old merge or the complete new one. With no warnings the joined text is "".
        snapshot = new Snapshot(List.copyOf(notes.values()), theme, Map.copyOf(aliases),
                String.join(" · ", warnings), ++revision);
    }

    private static Layer readLocal() {
        Path file = AuthorDraft.file();
        if (!Files.exists(file)) {
            // A missing file is not an error: it contributes nothing and adds no warning.
            return Layer.EMPTY;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return layer(AuthorDraft.read(reader), LOCAL_NAMESPACE, file.toString());
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("VelveVel could not read {}: {}", file, error.getMessage());
            return Layer.unreadable(file.toString());
        }
    }

    /** One layer per pack and namespace, ranked by the pack's place in the enabled pack list, top first. */
    private static List<Layer> readPacks(ResourceManager manager) {
        // Pack IDs in the resource manager's order, which puts the higher-priority pack last; the
        // sort below reverses it.
        List<String> order = manager.listPacks().map(PackResources::packId).toList();
        List<Map.Entry<Integer, Layer>> layers = new ArrayList<>();
        manager.listResourceStacks("velvevel", location -> location.getPath().equals(PACK_FILE)).forEach((location, stack) -> {
            for (Resource resource : stack) {
                String origin = resource.sourcePackId() + " (assets/" + location.getNamespace() + "/" + PACK_FILE + ")";
                // A pack missing from the list gets -1 and so sorts after every listed pack.
                int rank = order.indexOf(resource.sourcePackId());
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    layers.add(Map.entry(rank, layer(AuthorDraft.read(reader), location.getNamespace(), origin)));
                } catch (IOException | RuntimeException error) {
                    LOGGER.warn("VelveVel could not read {}: {}", origin, error.getMessage());
                    layers.add(Map.entry(rank, Layer.unreadable(origin)));
                }
            }
        });
        // Sorting by rank descending puts the highest-ranked pack first. With order [vanilla,
        // modA, userPack], userPack's layer comes first. Layers with equal rank keep the order
        // they were found in, because the stream sort is stable.
        return layers.stream().sorted(Map.Entry.<Integer, Layer>comparingByKey().reversed()).map(Map.Entry::getValue).toList();
    }

    /** Reads one pack.json. Invalid notes, repeated IDs and notes for absent mods are skipped. */
    private static Layer layer(JsonObject root, String namespace, String origin) {
        List<PackNote> notes = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        int skipped = 0;
        // A null or non-array "notes" counts as an empty list, so only the branding and aliases of
        // such a file are used.
        JsonArray entries = root.has("notes") && root.get("notes").isJsonArray()
                ? root.getAsJsonArray("notes") : new JsonArray();
        for (int i = 0; i < entries.size(); i++) {
            List<String> problems = AuthorDraft.problems(entries.get(i));
            if (!problems.isEmpty()) {
                LOGGER.warn("VelveVel skipped note {} in {}: it {}", i + 1, origin, String.join(" and ", problems));
                skipped++;
                continue;
            }
            // problems() returned nothing, so the element is an object with a well-formed ID and a
            // title.
            JsonObject entry = entries.get(i).getAsJsonObject();
            String id = AuthorDraft.value(entry, "id");
            // Only repeats within this one file are skipped here; a repeat across layers is
            // resolved in publish().
            if (!ids.add(id)) {
                LOGGER.warn("VelveVel skipped note {} in {}: it repeats the ID {}", i + 1, origin, id);
                skipped++;
                continue;
            }
            // Note 5 requiring mods "a" and "b" with only "a" loaded logs missing [b], and the
            // note is counted as skipped.
            List<String> missing = AuthorDraft.strings(entry, "requiresMods").stream()
                    .filter(mod -> !ModList.get().isLoaded(mod))
                    .toList();
            if (!missing.isEmpty()) {
                LOGGER.debug("VelveVel left out note {} from {}: mods {} are not loaded", id, origin, missing);
                skipped++;
                continue;
            }
            notes.add(new PackNote(id, AuthorDraft.value(entry, "title").strip(), AuthorDraft.value(entry, "body"),
                    namespace, AuthorDraft.strings(entry, "aliases"), AuthorDraft.strings(entry, "items")));
        }

        Map<String, String> aliases = new LinkedHashMap<>();
        JsonElement phrases = root.get("queryAliases");
        if (phrases != null && phrases.isJsonObject()) {
            for (Map.Entry<String, JsonElement> alias : phrases.getAsJsonObject().entrySet()) {
                // Keys are normalized the way queries are before the alias lookup.
                String phrase = alias.getKey().strip().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
                JsonElement target = alias.getValue();
                if (!phrase.isEmpty() && target.isJsonPrimitive() && target.getAsJsonPrimitive().isString()
                        && !target.getAsString().isBlank()) {
                    aliases.putIfAbsent(phrase, target.getAsString().strip());
                }
            }
        } else if (phrases != null && !phrases.isJsonNull()) {
            LOGGER.warn("VelveVel ignored queryAliases in {}: it must be an object", origin);
        }

        String title = AuthorDraft.value(root, "title").strip();
        Integer accent = colour(root, "accent", "Accent", origin);
        Integer background = colour(root, "background", "Background", origin);
        // Only a colour given as a string that fails to parse counts as bad; a non-string value is
        // ignored without a warning.
        boolean badColour = isString(root, "accent") && accent == null || isString(root, "background") && background == null;
        // A blank title is stored as null so that lower layers or the default can still supply
        // one.
        return new Layer(origin, List.copyOf(notes), skipped, false, title.isEmpty() ? null : title,
                accent, background, badColour, Map.copyOf(aliases));
    }

    /**
     * A valid colour, or null. As in the editor, only a string counts; a bad one is logged.
     */
    private static Integer colour(JsonObject root, String key, String field, String origin) {
        if (!isString(root, key)) {
            return null;
        }
        try {
            // Theme.colour strips the text and makes it opaque, so "#7ce5cc" becomes 0xFF7CE5CC.
            return Theme.colour(AuthorDraft.value(root, key), field);
        } catch (IllegalArgumentException error) {
            LOGGER.warn("VelveVel ignored {} in {}: {}", key, origin, error.getMessage());
            return null;
        }
    }

    private static boolean isString(JsonObject root, String key) {
        JsonElement value = root.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
    }

    /** What one pack.json contributes. Null branding fields are not set there. */
    private record Layer(String origin, List<PackNote> notes, int skipped, boolean unreadable, String title,
                         Integer accent, Integer background, boolean badColour, Map<String, String> aliases) {
        /**
         * Contributes nothing and is not marked unreadable, so a missing local file leaves no
         * trace in the warning.
         */
        static final Layer EMPTY = new Layer("", List.of(), 0, false, null, null, null, false, Map.of());

        static Layer unreadable(String origin) {
            // Contributes nothing, but its unreadable flag makes publish() count it in the
            // warning.
            return new Layer(origin, List.of(), 0, true, null, null, null, false, Map.of());
        }
    }

    /**
     * Immutable view of one merge; readers keep whichever instance they got while reloads replace
     * the field.
     */
    private record Snapshot(List<PackNote> notes, Theme theme, Map<String, String> aliases, String warning,
                            int revision) {
    }

    /**
     * Runs on every resource reload, the first one included, and re-reads both the resource packs
     * and the local file.
     */
    public static class ReloadListener implements ResourceManagerReloadListener {
        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            List<Layer> fromPacks;
            try {
                // If listing the packs fails, the reload goes on with no pack layers, so the local
                // file is still read and published.
                fromPacks = readPacks(manager);
            } catch (RuntimeException error) {
                // A failure here must not break the game's resource reload.
                LOGGER.error("VelveVel could not list resource pack notes", error);
                fromPacks = List.of();
            }
            reloadAll(fromPacks);
        }
    }
}
