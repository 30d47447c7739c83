package dev.velvevel.client.content;

import java.util.List;

/**
 * One searchable instruction from pack.json. The namespace is "velvevel" for the local file and
 * the asset namespace for a resource pack.
 */
public record PackNote(
        String id,
        String title,
        String body,
        String namespace,
        List<String> aliases,
        List<String> items
) {
    public PackNote {
        aliases = List.copyOf(aliases);
        items = List.copyOf(items);
    }
}
