// Stand-in of Minecraft's Language: en_us.json of every assets/<namespace>/lang on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Assets;

public class Language {
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * Built once, on the first call, from the en_us files on the class path, and never changes
     * afterwards; Minecraft's instance follows the chosen language and is replaced on resource
     * reload.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> entries = new HashMap<>();
            Assets.walk(Assets.classPathRoots(), (path, file) -> {
                if (path.matches("assets/[^/]+/lang/en_us\\.json")) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                    } catch (IOException | RuntimeException error) {
                        throw new IllegalStateException("Unreadable language file " + file, error);
                    }
                }
            });
            instance = new Language(entries);
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
