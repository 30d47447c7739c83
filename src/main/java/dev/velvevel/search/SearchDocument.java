/*
 * Holds one searchable document: the constructor rejects a null id, title or kind, replaces a null
 * subtitle, body or namespace with an empty string, and turns keywords into an unmodifiable copy,
 * so consumers never see null in those fields.
 */
package dev.velvevel.search;

import java.util.List;
import java.util.Objects;

/** Normalized data supplied by a search source. */
public record SearchDocument(
		String id,
		String title,
		String subtitle,
		String body,
		String namespace,
		SearchKind kind,
		List<String> keywords
) {
	public SearchDocument {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(title, "title");
		Objects.requireNonNull(kind, "kind");
		subtitle = Objects.requireNonNullElse(subtitle, "");
		body = Objects.requireNonNullElse(body, "");
		namespace = Objects.requireNonNullElse(namespace, "");
		keywords = keywords == null ? List.of() : List.copyOf(keywords);
	}
}
