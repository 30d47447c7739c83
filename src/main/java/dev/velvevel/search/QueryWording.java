/*
 * Turns a raw query into an Interpretation when it uses a known phrasing or alias, and returns
 * null otherwise. Phrasings such as "how to make X" or "X key" yield the captured remainder, a
 * single ITEM or KEYBIND kind, and a recipes, uses or controls intent. If no phrasing matches, an
 * exact lookup in custom aliases, then the built-in ones, yields a replacement term for a plain
 * search with no kind limit.
 */
package dev.velvevel.search;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Interprets common query forms. */
public final class QueryWording {
	public enum Intent {
		SEARCH, RECIPES, USES, CONTROLS
	}

	public record Interpretation(String query, Set<SearchKind> kinds, Intent intent) {
	}

	private static final Pattern MAKE = Pattern.compile(
			"^(?:how (?:do i|to) (?:make|craft)|make|craft|recipe for) (.+)$"
	);
	private static final Pattern USE = Pattern.compile("^(?:uses for|what uses|recipes using) (.+)$");
	private static final Pattern KEY_PREFIX = Pattern.compile(
			"^(?:key(?:bind)? for|button for|shortcut for|how (?:do i|to) open) (.+)$"
	);
	/**
	 * The lazy group lets "inventory key" capture just "inventory".
	 */
	private static final Pattern KEY_SUFFIX = Pattern.compile(
			"^(.+?) (?:button|key(?:bind)?|shortcut|control)$"
	);

	/** Built-in phrases mapped to a canonical search term. */
	public static final Map<String, String> DEFAULT_ALIASES = Map.of(
			"claim land", "claim",
			"claiming land", "claim",
			"protect my base", "claim",
			"getting started", "start",
			"first steps", "start",
			"map marker", "waypoint"
	);

	private QueryWording() {
	}

	/** Returns null unless the input matches an explicit wording convention or alias. */
	public static Interpretation interpret(String input, Map<String, String> customAliases) {
		// Lowercases the input and collapses runs of whitespace to single spaces, so aliases and
		// patterns only need to match the canonical form; null is treated as empty.
		String value = input == null ? "" : input.strip().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
		// Caps the input at MAX_QUERY_LENGTH characters before any regex runs.
		if (value.length() > SearchEngine.MAX_QUERY_LENGTH) value = value.substring(0, SearchEngine.MAX_QUERY_LENGTH);
		// Input containing # or @ is never reinterpreted.
		if (value.contains("#") || value.contains("@")) return null;
		// Rules are tried in order and the first match wins; "craft iron key" matches MAKE first,
		// so it becomes RECIPES for "iron key" rather than CONTROLS.
		for (Object[] rule : new Object[][]{
				{ MAKE, Intent.RECIPES, SearchKind.ITEM },
				{ USE, Intent.USES, SearchKind.ITEM },
				{ KEY_PREFIX, Intent.CONTROLS, SearchKind.KEYBIND },
				{ KEY_SUFFIX, Intent.CONTROLS, SearchKind.KEYBIND }
		}) {
			Matcher matcher = ((Pattern) rule[0]).matcher(value);
			if (matcher.matches() && !matcher.group(1).isBlank())
				return new Interpretation(matcher.group(1), Set.of((SearchKind) rule[2]), (Intent) rule[1]);
		}
		// A custom alias overrides a built-in one for the same phrase; "map marker" becomes
		// "waypoint" unless it is overridden.
		String replacement = customAliases.getOrDefault(value, DEFAULT_ALIASES.get(value));
		// A blank replacement, or an alias that maps a phrase to itself, gives null rather than a
		// useless rewrite.
		if (replacement == null || replacement.isBlank() || replacement.equals(value)) return null;
		return new Interpretation(replacement, Set.of(), Intent.SEARCH);
	}
}
