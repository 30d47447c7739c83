package dev.velvevel.client.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Pinned results and recent searches, kept in config/velvevel/preferences.json. Every change is
 * written at once, so nothing is lost when the game closes.
 */
public final class ClientPreferences {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int RECENT_LIMIT = 20;
    private static ClientPreferences instance;

    private final Path file;
    private final Set<String> pinned = new LinkedHashSet<>();
    /** Newest first. */
    private final List<String> recent = new ArrayList<>();

    private ClientPreferences(Path file) {
        this.file = file;
    }

    public static synchronized ClientPreferences get() {
        if (instance == null) {
            instance = new ClientPreferences(AuthorDraft.folder().resolve("preferences.json"));
            instance.load();
        }
        return instance;
    }

    public boolean isPinned(String id) {
        return pinned.contains(id);
    }

    /** Pins an unpinned ID and unpins a pinned one. */
    public void toggle(String id) {
        if (!pinned.remove(id)) {
            pinned.add(id);
        }
        save();
    }

    /**
     * Puts the stripped query first. Blank queries are ignored, and an earlier copy that differs
     * only in case is dropped.
     */
    public void remember(String query) {
        String value = query == null ? "" : query.strip();
        if (value.isEmpty() || !recent.isEmpty() && recent.getFirst().equals(value)) {
            return;
        }
        recent.removeIf(previous -> previous.equalsIgnoreCase(value));
        recent.addFirst(value);
        while (recent.size() > RECENT_LIMIT) {
            recent.removeLast();
        }
        save();
    }

    /** Newest first, at most 20. */
    public List<String> recent() {
        return List.copyOf(recent);
    }

    public void clearRecent() {
        if (!recent.isEmpty()) {
            recent.clear();
            save();
        }
    }

    /** A missing or broken file starts empty; a broken one is replaced by the next change. */
    private void load() {
        if (!Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = AuthorDraft.read(reader);
            if (root.get("pinned") instanceof JsonArray ids) {
                for (JsonElement id : ids) {
                    if (id.isJsonPrimitive() && id.getAsJsonPrimitive().isString()) pinned.add(id.getAsString());
                }
            }
            if (root.get("recent") instanceof JsonArray queries) {
                for (JsonElement query : queries) {
                    if (query.isJsonPrimitive() && query.getAsJsonPrimitive().isString()) remembered(query.getAsString());
                }
            }
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("VelveVel could not read {}; starting without pins and recent searches: {}",
                    file, error.getMessage());
        }
    }

    /** Adds a stored query at the end, since the file lists them newest first. */
    private void remembered(String query) {
        String value = query.strip();
        if (!value.isEmpty() && recent.size() < RECENT_LIMIT
                && recent.stream().noneMatch(previous -> previous.equalsIgnoreCase(value))) {
            recent.add(value);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        JsonArray ids = new JsonArray();
        pinned.forEach(ids::add);
        root.add("pinned", ids);
        JsonArray queries = new JsonArray();
        recent.forEach(queries::add);
        root.add("recent", queries);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, AuthorDraft.GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
        } catch (IOException error) {
            // Preferences are a convenience; the change still holds for this run.
            LOGGER.warn("VelveVel could not write {}: {}", file, error.getMessage());
        }
    }
}
