/*
 * Ranks an in-memory list of documents against a free-text query. The constructor removes
 * duplicate documents by id and pre-normalizes every field into lowercase, mark-stripped text plus
 * space-separated tokens. A query is parsed into words, a joined phrase, @namespace filters and
 * #kind filters. Each document that passes the filters is scored strictly, per term and per field,
 * and a one-edit fuzzy pass runs only when nothing matched strictly. A bounded heap keeps the top
 * candidates, balanced searches move each kind's best hit forward, and an interpretation from
 * QueryWording is merged with the literal results.
 */
package dev.velvevel.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Local ranking engine with typo correction and source-balanced ordering.
 *
 * <p>Strict matching is always performed first. Approximate matching is used only when
 * no strict result exists and remains deliberately restricted to one substituted,
 * inserted, missing, or transposed character in a single query term.</p>
 */
public final class SearchEngine {
    /**
     * Caps any requested limit, so a limit of 500 yields at most 200 hits.
     */
    public static final int MAX_RESULTS = 200;
    /**
     * Queries are cut to this many chars before parsing and before the exact-phrase check in
     * execute.
     */
    public static final int MAX_QUERY_LENGTH = 256;
    /**
     * Only the first 12 distinct normalized words are kept; repeated words collapse and do not use
     * up slots.
     */
    public static final int MAX_TERMS = 12;

    /**
     * Orders by higher score first, then by normalized title ascending, then by id, so ties sort
     * the same way on every run; the heap in executeLiteral uses the reverse of this order.
     */
    private static final Comparator<Candidate> BEST_FIRST = Comparator
            .comparingInt(Candidate::score)
            .reversed()
            .thenComparing(candidate -> candidate.entry.title.text)
            .thenComparing(candidate -> candidate.entry.document.id());

    private final List<IndexedDocument> index;
    private final Map<String, String> queryAliases;

    public SearchEngine(List<SearchDocument> documents) {
        this(documents, Map.of());
    }

    /**
     * A null document throws; Map.copyOf also rejects a null alias map and null keys or values,
     * and it snapshots the map so later changes by the caller have no effect.
     */
    public SearchEngine(List<SearchDocument> documents, Map<String, String> queryAliases) {
        Objects.requireNonNull(documents, "documents");
        LinkedHashMap<String, SearchDocument> unique = new LinkedHashMap<>();
        for (SearchDocument document : documents) {
            Objects.requireNonNull(document, "document");
            // When ids repeat, the first document wins, and documents keep their input order.
            unique.putIfAbsent(document.id(), document);
        }
        this.index = unique.values().stream().map(IndexedDocument::new).toList();
        this.queryAliases = Map.copyOf(queryAliases);
    }

    public List<SearchHit> search(String query, Set<SearchKind> requestedKinds, int limit) {
        return execute(query, requestedKinds, limit, false);
    }

    public List<SearchHit> searchBalanced(String query, Set<SearchKind> requestedKinds, int limit) {
        return execute(query, requestedKinds, limit, true);
    }

    private List<SearchHit> execute(String query, Set<SearchKind> requestedKinds, int limit, boolean balanceSources) {
        // A null interpretation means only the literal query is run, with fuzzy matching allowed.
        QueryWording.Interpretation interpretation = QueryWording.interpret(query, queryAliases);
        if (interpretation == null) {
            return executeLiteral(query, requestedKinds, limit, balanceSources, true);
        }

        // Fuzzy matching is off here because the interpreted query may still supply results.
        List<SearchHit> literal = executeLiteral(query, requestedKinds, limit, balanceSources, false);
        // The kinds searched for the interpretation are the requested kinds, narrowed to the kinds
        // the interpretation names, if it names any.
        Set<SearchKind> allowed = requestedKinds == null || requestedKinds.isEmpty()
                ? EnumSet.allOf(SearchKind.class) : EnumSet.copyOf(requestedKinds);
        if (!interpretation.kinds().isEmpty()) {
            allowed.retainAll(interpretation.kinds());
        }
        // If those kind sets do not overlap, the interpreted query cannot run and only the literal
        // hits are returned.
        if (allowed.isEmpty()) return literal;

        // The interpreted query may use typo correction only when the literal query found nothing.
        List<SearchHit> assisted = executeLiteral(interpretation.query(), allowed, limit, balanceSources, literal.isEmpty());
        if (assisted.isEmpty()) {
            // If both runs are empty, the literal query is run again with typo correction enabled.
            return literal.isEmpty()
                    ? executeLiteral(query, requestedKinds, limit, balanceSources, true)
                    : literal;
        }

        // Normalized the same way as the fields, so exactPhrase compares like with like.
        String phrase = normalize(query == null ? "" : query.substring(0, Math.min(query.length(), MAX_QUERY_LENGTH)));
        // Keyed by document id with putIfAbsent, so a document keeps its first position and
        // insertion order is the output order. Example: literal [A exact, B] and assisted [C, A]
        // give A, C, B.
        LinkedHashMap<String, SearchHit> merged = new LinkedHashMap<>();
        // Preserve exact title/keyword matches, then add the interpreted results.
        for (SearchHit hit : literal) {
            if (exactPhrase(hit.document(), phrase)) {
                merged.putIfAbsent(hit.document().id(), hit);
            }
        }
        // Interpreted hits carry the rewritten query and its intent, so callers can tell them
        // apart from literal hits.
        for (SearchHit hit : assisted) {
            merged.putIfAbsent(hit.document().id(), new SearchHit(
                    hit.document(), hit.score(), hit.fuzzy(),
                    interpretation.query(), interpretation.intent()));
        }
        for (SearchHit hit : literal) {
            merged.putIfAbsent(hit.document().id(), hit);
        }
        // A negative limit becomes 0 and a large one becomes MAX_RESULTS.
        return merged.values().stream().limit(Math.max(0, Math.min(limit, MAX_RESULTS))).toList();
    }

    /**
     * True when the whole normalized title, or any whole normalized keyword, equals the normalized
     * query.
     */
    private static boolean exactPhrase(SearchDocument document, String normalizedQuery) {
        return normalize(document.title()).equals(normalizedQuery)
                || document.keywords().stream().anyMatch(keyword -> normalize(keyword).equals(normalizedQuery));
    }

    private List<SearchHit> executeLiteral(String query, Set<SearchKind> requestedKinds, int limit, boolean balanceSources, boolean allowFuzzy) {
        // A non-positive limit or an empty index returns nothing before any parsing.
        if (limit <= 0 || index.isEmpty()) return List.of();
        ParsedQuery parsed = parse(query, requestedKinds);
        // Kinds are empty when the inline #kind filters and the requested kinds share nothing.
        if (parsed.kinds.isEmpty()) return List.of();

        int boundedLimit = Math.min(limit, MAX_RESULTS);
        // The reversed order makes the heap head the worst candidate kept, which retain evicts
        // first.
        PriorityQueue<Candidate> best = new PriorityQueue<>(boundedLimit, BEST_FIRST.reversed());
        // Holds the best candidate of each kind, and only for balanced searches.
        EnumMap<SearchKind, Candidate> sourceLeaders = balanceSources ? new EnumMap<>(SearchKind.class) : null;

        for (IndexedDocument entry : index) {
            if (!accepts(entry, parsed)) continue;
            // A query made only of filters has no terms and an empty phrase, so every accepted
            // document scores 0 and is listed by title.
            int score = strictScore(entry, parsed);
            if (score >= 0) {
                recordCandidate(best, sourceLeaders, new Candidate(entry, score, false), boundedLimit);
            }
        }

        // Approximation is intentionally exceptional: typos never outrank or crowd
        // an exact match, and two or more misspelled words are not guessed.
        if (allowFuzzy && best.isEmpty() && !parsed.terms.isEmpty()) {
            // Runs only when the strict pass found nothing, so typo matches never mix with strict
            // ones.
            for (IndexedDocument entry : index) {
                if (!accepts(entry, parsed)) continue;
                int score = fuzzyScore(entry, parsed);
                if (score >= 0) {
                    recordCandidate(best, sourceLeaders, new Candidate(entry, score, true), boundedLimit);
                }
            }
        }

        // Iterating a PriorityQueue does not follow its ordering, so the copy is sorted
        // explicitly.
        ArrayList<Candidate> ordered = new ArrayList<>(best);
        ordered.sort(BEST_FIRST);
        // Balancing needs at least two kinds with a leader; with one kind the plain order already
        // puts that leader first.
        if (sourceLeaders != null && sourceLeaders.size() > 1 && !ordered.isEmpty()) {
            ordered = balance(ordered, sourceLeaders, boundedLimit);
        }

        return ordered.stream()
                .map(candidate -> new SearchHit(candidate.entry.document, candidate.score, candidate.fuzzy))
                .toList();
    }

    private static void recordCandidate(PriorityQueue<Candidate> best, EnumMap<SearchKind, Candidate> sourceLeaders,
                                        Candidate candidate, int limit) {
        retain(best, candidate, limit);
        // Leaders are tracked over every candidate seen, so a leader can be one the heap has since
        // dropped.
        if (sourceLeaders != null) {
            SearchKind source = candidate.entry.document.kind();
            Candidate current = sourceLeaders.get(source);
            if (current == null || BEST_FIRST.compare(candidate, current) < 0) {
                sourceLeaders.put(source, candidate);
            }
        }
    }

    /**
     * Builds the overall top hit, then each kind's leader in rank order, then the remaining ranked
     * hits, skipping ids already taken and stopping at the limit. Example: ranked I1(900),
     * I2(800), Q1(300), with leaders I1 and Q1, gives I1, Q1, I2.
     */
    private static ArrayList<Candidate> balance(List<Candidate> ordered, EnumMap<SearchKind, Candidate> sourceLeaders, int limit) {
        ArrayList<Candidate> balanced = new ArrayList<>(limit);
        HashSet<String> selected = new HashSet<>();
        Candidate top = ordered.getFirst();
        balanced.add(top);
        selected.add(top.entry.document.id());

        ArrayList<Candidate> leaders = new ArrayList<>(sourceLeaders.values());
        leaders.sort(BEST_FIRST);
        for (Candidate leader : leaders) {
            if (balanced.size() == limit) break;
            if (selected.add(leader.entry.document.id())) balanced.add(leader);
        }

        for (Candidate candidate : ordered) {
            if (balanced.size() == limit) break;
            if (selected.add(candidate.entry.document.id())) balanced.add(candidate);
        }
        return balanced;
    }

    /**
     * Fills the heap up to the limit. After that, a newcomer replaces the current worst only if it
     * ranks strictly better.
     */
    private static void retain(PriorityQueue<Candidate> best, Candidate candidate, int limit) {
        if (best.size() < limit) {
            best.add(candidate);
        } else if (BEST_FIRST.compare(candidate, best.peek()) < 0) {
            best.poll();
            best.add(candidate);
        }
    }

    private static boolean accepts(IndexedDocument entry, ParsedQuery query) {
        if (!query.kinds.contains(entry.document.kind())) return false;
        for (String namespace : query.namespaces) {
            if (!entry.namespace.contains(namespace)) return false;
        }
        return true;
    }

    /**
     * Every term must hit some field, or the document is rejected with -1. The score is the sum of
     * each term's best field score plus a title bonus for the whole phrase. Example: "iron ingot"
     * against the title "Iron Ingot" gives 900 + 900 + 16000 = 17800.
     */
    private static int strictScore(IndexedDocument entry, ParsedQuery query) {
        int score = 0;
        for (String term : query.terms) {
            int termScore = termScore(entry, term);
            if (termScore < 0) return -1;
            score += termScore;
        }
        if (!query.phrase.isEmpty()) {
            if (entry.title.text.equals(query.phrase)) score += 16_000;
            else if (entry.title.text.startsWith(query.phrase)) score += 9_000;
            else if (entry.title.text.contains(query.phrase)) score += 5_000;
        }
        return score;
    }

    /**
     * Takes the best score across fields. Title weights dominate, so a title prefix match (700)
     * beats an exact keyword match (500).
     */
    private static int termScore(IndexedDocument entry, String term) {
        int score = fieldScore(entry.title, term, 1_400, 900, 700, 550);
        for (Field keyword : entry.keywords) {
            score = Math.max(score, fieldScore(keyword, term, 500, 480, 420, 350));
        }
        score = Math.max(score, fieldScore(entry.subtitle, term, 320, 280, 230, 210));
        return Math.max(score, fieldScore(entry.body, term, 180, 160, 120, 80));
    }

    /**
     * The checks go in this order: the whole text equals the needle, then any token equals it
     * (returned at once), then any token starts with it, then the needle appears anywhere in the
     * text. That last check can span words, so "pper" matches "copper wire" at the substring
     * weight.
     */
    private static int fieldScore(Field field, String needle, int exact, int exactWord, int prefixWord, int substring) {
        if (field.text.equals(needle)) return exact;
        int score = -1;
        for (String word : field.tokens) {
            if (word.equals(needle)) return exactWord;
            if (word.startsWith(needle)) score = prefixWord;
        }
        return score >= 0 ? score : field.text.contains(needle) ? substring : -1;
    }

    /**
     * Terms that match strictly add their usual score. Exactly one term may fail strictly, and it
     * must be 3 to 64 chars long and one edit away from some token; it then scores 450, 280, 160
     * or 60 by field.
     */
    private static int fuzzyScore(IndexedDocument entry, ParsedQuery query) {
        int score = 0;
        int corrections = 0;
        for (String term : query.terms) {
            int strict = termScore(entry, term);
            if (strict >= 0) {
                score += strict;
                continue;
            }
            // Keep typo correction predictable: one misspelled word in the query.
            if (++corrections > 1 || term.length() < 3 || term.length() > 64) return -1;

            int corrected = fuzzyFieldScore(entry.title, term, 450);
            for (Field keyword : entry.keywords) corrected = Math.max(corrected, fuzzyFieldScore(keyword, term, 280));
            corrected = Math.max(corrected, fuzzyFieldScore(entry.subtitle, term, 160));
            corrected = Math.max(corrected, fuzzyFieldScore(entry.body, term, 60));
            if (corrected < 0) return -1;
            score += corrected;
        }
        // With no correction the document would already be a strict hit, so it is not returned as
        // fuzzy.
        return corrections == 1 ? score : -1;
    }

    /**
     * Compares only against individual tokens, never against the whole field text.
     */
    private static int fuzzyFieldScore(Field field, String term, int score) {
        for (String word : field.tokens) {
            if (oneEditApart(term, word)) return score;
        }
        return -1;
    }

    /**
     * Example "irno" against "iron": the common prefix "ir" leaves i = 2 with equal lengths. The
     * suffixes "o" and "n" differ, but the swapped pair "no"/"on" matches, so the result is true.
     */
    private static boolean oneEditApart(String left, String right) {
        int lengthDiff = left.length() - right.length();
        if (lengthDiff < -1 || lengthDiff > 1) return false;
        int i = 0;
        int limit = Math.min(left.length(), right.length());
        while (i < limit && left.charAt(i) == right.charAt(i)) i++;
        // One string is a prefix of the other, so they are one edit apart only if their lengths
        // differ; identical strings give false.
        if (i == limit) return lengthDiff != 0;
        if (lengthDiff == 0) {
            if (equalSuffix(left, i + 1, right, i + 1)) return true;
            return i + 1 < limit && left.charAt(i) == right.charAt(i + 1)
                    && left.charAt(i + 1) == right.charAt(i)
                    && equalSuffix(left, i + 2, right, i + 2);
        }
        // When left is longer, its extra char at i is skipped; otherwise the extra char in right
        // is skipped.
        return lengthDiff > 0
                ? equalSuffix(left, i + 1, right, i)
                : equalSuffix(left, i, right, i + 1);
    }

    /**
     * The remaining lengths must match before the chars are compared pairwise.
     */
    private static boolean equalSuffix(String left, int leftStart, String right, int rightStart) {
        if (left.length() - leftStart != right.length() - rightStart) return false;
        while (leftStart < left.length()) {
            if (left.charAt(leftStart++) != right.charAt(rightStart++)) return false;
        }
        return true;
    }

    private static ParsedQuery parse(String query, Set<SearchKind> requestedKinds) {
        Set<SearchKind> allowed = requestedKinds == null || requestedKinds.isEmpty()
                ? EnumSet.allOf(SearchKind.class) : EnumSet.copyOf(requestedKinds);
        Set<SearchKind> inlineKinds = EnumSet.noneOf(SearchKind.class);
        LinkedHashSet<String> namespaces = new LinkedHashSet<>();
        LinkedHashSet<String> words = new LinkedHashSet<>();
        String bounded = query == null ? "" : query.substring(0, Math.min(query.length(), MAX_QUERY_LENGTH));

        for (String raw : bounded.strip().split("\\s+")) {
            if (raw.isEmpty()) continue;
            // A lone "@" falls through and normalizes to no words.
            if (raw.charAt(0) == '@' && raw.length() > 1) {
                String namespace = normalize(raw.substring(1)).replace(" ", "");
                if (!namespace.isEmpty()) namespaces.add(namespace);
                continue;
            }
            // An unknown "#tag" is kept as ordinary text, and normalizing drops the '#', so "#foo"
            // searches for "foo".
            SearchKind filteredKind = raw.charAt(0) == '#' ? parseKind(raw.substring(1)) : null;
            if (filteredKind != null) {
                inlineKinds.add(filteredKind);
                continue;
            }
            String normalized = normalize(raw);
            // One raw token can give several words, since punctuation becomes a space:
            // "iron-ingot" gives "iron" and "ingot".
            for (String word : normalized.split(" ")) {
                if (!word.isEmpty() && words.size() < MAX_TERMS) words.add(word);
            }
        }
        // Inline kinds narrow the requested kinds; if they are disjoint the set becomes empty and
        // the search returns nothing.
        if (!inlineKinds.isEmpty()) allowed.retainAll(inlineKinds);
        // The phrase joins the deduplicated words, so "iron iron" gives the phrase "iron".
        return new ParsedQuery(List.copyOf(words), String.join(" ", words), List.copyOf(namespaces), allowed);
    }

    private static SearchKind parseKind(String value) {
        // Case-insensitive, and accepts singular, plural and synonym forms for each kind.
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "item", "items", "recipe", "recipes" -> SearchKind.ITEM;
            case "keybind", "keybinds", "control", "controls" -> SearchKind.KEYBIND;
            case "quest", "quests" -> SearchKind.QUEST;
            case "note", "notes", "guide", "guides" -> SearchKind.NOTE;
            default -> null;
        };
    }

    /**
     * Decomposes with NFKD, lowercases, drops combining marks and turns each run of other
     * non-letter, non-digit chars into one space. Example: "Crème-Brûlée!" becomes "creme brulee".
     */
    private static String normalize(String value) {
        String decomposed = Normalizer.normalize(value, Normalizer.Form.NFKD).toLowerCase(Locale.ROOT);
        StringBuilder normalized = new StringBuilder(decomposed.length());
        boolean separatorPending = false;
        for (int cursor = 0; cursor < decomposed.length();) {
            int codePoint = decomposed.codePointAt(cursor);
            cursor += Character.charCount(codePoint);
            int type = Character.getType(codePoint);
            if (type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
                    || type == Character.ENCLOSING_MARK) {
                continue;
            }
            if (Character.isLetterOrDigit(codePoint)) {
                // The empty check prevents a leading space, and a separator is added only before a
                // following letter, so trailing separators vanish.
                if (separatorPending && !normalized.isEmpty()) normalized.append(' ');
                normalized.appendCodePoint(codePoint);
                separatorPending = false;
            } else {
                separatorPending = true;
            }
        }
        return normalized.toString();
    }

    private record ParsedQuery(List<String> terms, String phrase, List<String> namespaces, Set<SearchKind> kinds) {}
    private record Candidate(IndexedDocument entry, int score, boolean fuzzy) {}

    /**
     * Normalization is done once at construction, so a search never re-normalizes document text.
     */
    private static final class IndexedDocument {
        private final SearchDocument document;
        private final Field title;
        private final Field subtitle;
        private final Field body;
        private final List<Field> keywords;
        private final String namespace;

        private IndexedDocument(SearchDocument document) {
            this.document = document;
            this.title = new Field(document.title());
            this.subtitle = new Field(document.subtitle());
            this.body = new Field(document.body());
            this.keywords = document.keywords().stream().map(Field::new).toList();
            // Spaces are removed to match the form that parse gives @namespace filters.
            this.namespace = normalize(document.namespace()).replace(" ", "");
        }
    }

    private static final class Field {
        private final String text;
        private final String[] tokens;

        private Field(String value) {
            this.text = normalize(value);
            // An empty text gets no tokens, because splitting "" would yield one empty token.
            this.tokens = text.isEmpty() ? new String[0] : text.split(" ");
        }
    }
}
