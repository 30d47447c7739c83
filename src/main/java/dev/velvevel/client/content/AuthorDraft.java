package dev.velvevel.client.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The author editor's working copy of config/velvevel/pack.json. Screens change root directly and
 * set dirty; only save() and export() write anything.
 */
public final class AuthorDraft {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Pattern ID = Pattern.compile("[a-z0-9/._-]+");
    /** Resource pack format of Minecraft 1.21.1. */
    private static final int PACK_FORMAT = 34;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    public final JsonObject root;
    public boolean dirty;

    private AuthorDraft(JsonObject root) {
        this.root = root;
    }

    /**
     * A missing file gives an empty draft. A file that is not readable JSON throws, with a message
     * short enough for the status line.
     */
    public static AuthorDraft load() throws IOException {
        Path file = file();
        if (!Files.exists(file)) {
            return new AuthorDraft(new JsonObject());
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new AuthorDraft(read(reader));
        }
    }

    /** The "notes" array of root, added when the file has none yet. */
    public JsonArray entries() {
        if (!root.has("notes") || root.get("notes").isJsonNull()) {
            root.add("notes", new JsonArray());
        }
        return root.getAsJsonArray("notes");
    }

    /** A string setting of root, or the fallback when it is missing or not a string. */
    public String text(String key, String fallback) {
        JsonElement value = root.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : fallback;
    }

    /**
     * A string field of a note, or "" when it is missing or not a string. Never throws, because
     * the editor shows fields of notes that may be invalid.
     */
    public static String value(JsonObject entry, String key) {
        JsonElement value = entry.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : "";
    }

    /** Throws IllegalArgumentException naming the first bad colour. */
    public Theme theme() {
        String title = text("title", "").strip();
        return new Theme(title.isEmpty() ? Theme.DEFAULT.title() : title,
                Theme.colour(text("accent", "#7CE5CC"), "Accent"),
                Theme.colour(text("background", "#111B25"), "Background"));
    }

    /** Problems that block Save and Export, one line each. */
    public List<String> validate() {
        List<String> errors = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        JsonArray notes = entries();
        for (int i = 0; i < notes.size(); i++) {
            for (String problem : problems(notes.get(i))) {
                errors.add("Note " + (i + 1) + " " + problem);
            }
            if (notes.get(i).isJsonObject()) {
                String id = value(notes.get(i).getAsJsonObject(), "id");
                if (!id.isBlank() && !ids.add(id)) {
                    errors.add("Note " + (i + 1) + " repeats the ID \"" + id + "\"");
                }
            }
        }
        checkColour(errors, "accent", "#7CE5CC", "Accent");
        checkColour(errors, "background", "#111B25", "Background");
        return errors;
    }

    private void checkColour(List<String> errors, String key, String fallback, String field) {
        try {
            Theme.colour(text(key, fallback), field);
        } catch (IllegalArgumentException error) {
            errors.add(error.getMessage());
        }
    }

    /** Things that save fine but will not work for everyone: unknown items and absent mods. */
    public List<String> warnings() {
        List<String> warnings = new ArrayList<>();
        JsonArray notes = entries();
        for (int i = 0; i < notes.size(); i++) {
            if (!notes.get(i).isJsonObject()) {
                continue;
            }
            JsonObject entry = notes.get(i).getAsJsonObject();
            for (String item : strings(entry, "items")) {
                ResourceLocation location = ResourceLocation.tryParse(item);
                if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) {
                    warnings.add("Note " + (i + 1) + " links unknown item \"" + item + "\"");
                }
            }
            for (String mod : strings(entry, "requiresMods")) {
                if (!ModList.get().isLoaded(mod)) {
                    warnings.add("Note " + (i + 1) + " requires mod \"" + mod + "\", which is not loaded");
                }
            }
        }
        return warnings;
    }

    /**
     * Writes pack.json and makes search use it at once. Refuses while validate() reports errors.
     */
    public void save() throws IOException {
        List<String> errors = validate();
        if (!errors.isEmpty()) {
            throw new IllegalStateException(errors.getFirst());
        }
        Path file = file();
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
        dirty = false;
        AuthorContent.reloadLocal();
    }

    /**
     * Writes the draft, saved or not, as a resource-pack ZIP in config/velvevel/exports and returns
     * its path. Refuses while validate() reports errors.
     */
    public Path export() throws IOException {
        List<String> errors = validate();
        if (!errors.isEmpty()) {
            throw new IllegalStateException(errors.getFirst());
        }
        JsonObject content = new JsonObject();
        content.add("notes", entries().deepCopy());
        for (String key : List.of("title", "accent", "background", "queryAliases")) {
            if (root.has(key)) {
                content.add(key, root.get(key).deepCopy());
            }
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("pack_format", PACK_FORMAT);
        pack.addProperty("description", theme().title() + " · notes for VelveVel search");
        JsonObject meta = new JsonObject();
        meta.add("pack", pack);

        Path folder = folder().resolve("exports");
        Files.createDirectories(folder);
        String name = "velvevel-export-" + LocalDateTime.now().format(STAMP);
        Path zip = folder.resolve(name + ".zip");
        // Two exports within the same second get a counter instead of replacing the first.
        for (int copy = 2; Files.exists(zip); copy++) {
            zip = folder.resolve(name + "-" + copy + ".zip");
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            entry(out, "pack.mcmeta", GSON.toJson(meta));
            entry(out, "assets/velvevel/velvevel/pack.json", GSON.toJson(content));
        }
        return zip;
    }

    private static void entry(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    static Path folder() {
        return FMLPaths.CONFIGDIR.get().resolve("velvevel");
    }

    static Path file() {
        return folder().resolve("pack.json");
    }

    /**
     * Parses a pack.json: a JSON object whose "notes", when present, is a list. An empty file
     * counts as an empty object.
     */
    static JsonObject read(Reader reader) throws IOException {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseReader(reader);
        } catch (JsonParseException error) {
            // Gson wraps the useful message and adds a second line with a link; only the first
            // line of the innermost message is kept.
            Throwable cause = error;
            while (cause.getCause() != null && cause.getCause().getMessage() != null) {
                cause = cause.getCause();
            }
            String message = cause.getMessage() == null ? "not valid JSON" : cause.getMessage().lines().findFirst().orElse("");
            throw new IOException(message, error);
        }
        if (parsed.isJsonNull()) {
            return new JsonObject();
        }
        if (!parsed.isJsonObject()) {
            throw new IOException("the file must hold one JSON object");
        }
        JsonObject root = parsed.getAsJsonObject();
        if (root.has("notes") && !root.get("notes").isJsonNull() && !root.get("notes").isJsonArray()) {
            throw new IOException("\"notes\" must be a list");
        }
        return root;
    }

    /**
     * What is wrong with one note, each worded to follow "Note 3 ". Empty for a usable note.
     * Repeated IDs are left to the caller, which sees the whole list.
     */
    static List<String> problems(JsonElement element) {
        if (!element.isJsonObject()) {
            return List.of("is not a JSON object");
        }
        JsonObject entry = element.getAsJsonObject();
        List<String> problems = new ArrayList<>();
        String id = value(entry, "id");
        if (id.isBlank()) {
            problems.add("has no ID");
        } else if (!ID.matcher(id).matches()) {
            problems.add("has ID \"" + id + "\"; use only lowercase letters, digits and / . _ -");
        }
        if (value(entry, "title").isBlank()) {
            problems.add("has no title");
        }
        return problems;
    }

    /**
     * The strings of a list field. A single string counts as a list of one; other values are
     * ignored.
     */
    static List<String> strings(JsonObject entry, String key) {
        JsonElement value = entry.get(key);
        List<String> result = new ArrayList<>();
        if (value == null) {
            return result;
        }
        for (JsonElement element : value.isJsonArray() ? value.getAsJsonArray().asList() : List.of(value)) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && !element.getAsString().isBlank()) {
                result.add(element.getAsString().strip());
            }
        }
        return result;
    }
}
