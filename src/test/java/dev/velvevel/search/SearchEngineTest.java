/*
 * Unit tests for SearchEngine ranking and filtering and for QueryWording's rewriting of
 * plain-language queries. Small document lists are built with the doc and item helpers, and the
 * tests compare hit ids in order. Together they pin down several rules: field weight over match
 * quality, the phrase bonus, kind tags and namespace filters, one-typo correction, literal-first
 * ordering for interpreted queries, per-kind balancing, the result cap and duplicate ids.
 */
package dev.velvevel.search;

import static dev.velvevel.search.SearchKind.ITEM;
import static dev.velvevel.search.SearchKind.KEYBIND;
import static dev.velvevel.search.SearchKind.NOTE;
import static dev.velvevel.search.SearchKind.QUEST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvevel.search.QueryWording.Intent;
import dev.velvevel.search.QueryWording.Interpretation;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SearchEngineTest {
    /**
     * The argument order differs from SearchDocument's constructor: here namespace and kind come
     * before the texts, and keywords are varargs.
     */
    static SearchDocument doc(String id, SearchKind kind, String namespace, String title, String subtitle, String body, String... keywords) {
        return new SearchDocument(id, title, subtitle, body, namespace, kind, List.of(keywords));
    }

    /**
     * An item in the minecraft namespace with empty subtitle and body and no keywords, so only its
     * title can match.
     */
    static SearchDocument item(String id, String title) {
        return doc(id, ITEM, "minecraft", title, "", "");
    }

    static List<String> ids(List<SearchHit> hits) {
        return hits.stream().map(hit -> hit.document().id()).toList();
    }

    @Test
    void fieldOutranksMatchQualityAndThePhraseBonusRewardsWordOrder() {
        // Titles sort the reverse way, so only the scores give these orders. A field's weakest match
        // (a substring) beats the next field's strongest (the whole text).
        SearchEngine fields = new SearchEngine(List.of(
                doc("body", NOTE, "", "Apple", "", "ore"),
                doc("subtitle-part", NOTE, "", "Banana", "explorer", ""),
                doc("subtitle", NOTE, "", "Cherry", "ore", ""),
                doc("keyword-part", NOTE, "", "Damson", "", "", "explorer"),
                doc("keyword", NOTE, "", "Elder", "", "", "ore"),
                doc("title-part", NOTE, "", "Explorer", "", "")));
        // Within each field a whole-text match ranks above a substring match. For example,
        // Explorer (title substring) ranks above Elder (exact keyword).
        assertEquals(List.of("title-part", "keyword", "keyword-part", "subtitle", "subtitle-part", "body"),
                ids(fields.search("ore", Set.of(), 10)));

        SearchEngine phrases = new SearchEngine(List.of(
                item("scattered", "Forge Ingot Iron"), item("inside", "Hot Iron Ingot"),
                item("prefix", "Iron Ingot Mold"), item("exact", "Iron Ingot")));
        // All four contain both words. Exact title first, then the phrase at the start, then the
        // phrase later in the title, and last the words out of order.
        assertEquals(List.of("exact", "prefix", "inside", "scattered"), ids(phrases.search("iron ingot", null, 10)));
    }

    @Test
    void kindTagsAndNamespacesNarrowTheSearch() {
        SearchEngine engine = new SearchEngine(List.of(
                doc("item", ITEM, "minecraft", "Torch", "", ""),
                doc("note", NOTE, "My Pack", "Torch guide", "", "Tips for lighting caves"),
                doc("quest", QUEST, "ftbquests", "Torch quest", "", "")));
        assertEquals(List.of("note"), ids(engine.search("#note torch", null, 10)));
        // Kind tags ignore case, accept the plural form and combine as a union: #Items and #quest
        // keep both the item and the quest.
        assertEquals(List.of("item", "quest"), ids(engine.search("#Items torch #quest", null, 10)));
        assertEquals(List.of("note"), ids(engine.search("#tips torch", null, 10)), "an unknown tag is a word");
        // The kind set passed in narrows further. #note asks for a kind outside ITEM and QUEST, so
        // nothing is left.
        assertEquals(List.of(), engine.search("#note torch", Set.of(ITEM, QUEST), 10));
        // Tags and the set combine as an intersection: {ITEM, NOTE} with {ITEM, QUEST} leaves
        // ITEM.
        assertEquals(List.of("item"), ids(engine.search("#item #note torch", Set.of(ITEM, QUEST), 10)));
        // The namespace "My Pack" is matched lowercased with its space removed, so @mypack finds
        // it.
        assertEquals(List.of("note"), ids(engine.search("@mypack torch", null, 10)));
        assertEquals(List.of("note"), ids(engine.search("@Pack", null, 10)), "a part of the space-free namespace, with no words");
        assertEquals(List.of("quest"), ids(engine.search("torch @ftb", null, 10)));
    }

    @Test
    void oneTypoInOneLongEnoughTermIsCorrectedOnlyWithoutAStrictMatch() {
        SearchEngine engine = new SearchEngine(List.of(
                item("copper", "Copper Ingot"), item("iron", "Iron Ingot"), item("ox", "Ox"),
                item("rod", "Blaze Rod"), item("red", "Red Dye")));
        // Each word is one edit from copper: a deleted letter, an added letter, a changed letter,
        // or two swapped neighbours. The last query pairs one typo with a correctly spelled word.
        for (String typo : List.of("coper", "copperr", "cupper", "ocpper", "cpoper", "coper ingot")) {
            List<SearchHit> hits = engine.search(typo, null, 10);
            assertEquals(List.of("copper"), ids(hits), typo);
            assertTrue(hits.getFirst().fuzzy(), typo);
        }
        // Three letters is long enough: irn is one deletion from iron.
        assertEquals(List.of("iron"), ids(engine.search("irn", null, 10)));
        assertEquals(List.of(), engine.search("coper ingto", null, 10), "two misspelled words");
        // ax is one edit from ox but has only two letters, so it is not corrected.
        assertEquals(List.of(), engine.search("ax", null, 10), "terms under three characters");
        List<SearchHit> strict = engine.search("rod", null, 10);
        assertEquals(List.of("rod"), ids(strict), "red is one edit away but rod matches strictly");
        assertFalse(strict.getFirst().fuzzy());
    }

    @Test
    void wordingReadsRecipeUseAndControlPhrasesAndAliases() {
        Map<String, String> none = Map.of();
        // Extra spaces and capitals are ignored. "how do i make" turns into a recipe lookup
        // limited to items.
        assertEquals(new Interpretation("torch", Set.of(ITEM), Intent.RECIPES), QueryWording.interpret(" How do I  make Torch", none));
        assertEquals(new Interpretation("stick", Set.of(ITEM), Intent.USES), QueryWording.interpret("uses for stick", none));
        Interpretation controls = new Interpretation("inventory", Set.of(KEYBIND), Intent.CONTROLS);
        assertEquals(controls, QueryWording.interpret("key for inventory", none));
        assertEquals(controls, QueryWording.interpret("inventory key", none));
        assertEquals(new Interpretation("claim", Set.of(), Intent.SEARCH), QueryWording.interpret("claim land", none));
        // An alias whose key is the whole query replaces the rewritten text.
        assertEquals("land claims", QueryWording.interpret("claim land", Map.of("claim land", "land claims")).query());
        // Null when the query carries a tag or a namespace, or when there is no wording to read.
        assertNull(QueryWording.interpret("#item make torch", none));
        assertNull(QueryWording.interpret("make torch @minecraft", none));
        assertNull(QueryWording.interpret("torch", none));
    }

    @Test
    void interpretedQueriesKeepAnExactLiteralTitleFirst() {
        SearchEngine engine = new SearchEngine(List.of(
                item("torch", "Torch"), doc("key:torch", KEYBIND, "minecraft", "Torch toggle", "", ""),
                doc("exact", NOTE, "", "Inventory Key", "", ""), doc("tips", NOTE, "", "Inventory key tips", "", ""),
                doc("key:inventory", KEYBIND, "minecraft", "Open/Close Inventory", "", ""),
                doc("claims", NOTE, "", "Claim chunks", "", "")),
                Map.of("my turf", "claim"));
        List<SearchHit> make = engine.search("how do i make torch", null, 10);
        // The rewrite limits the search to items, so the key binding "Torch toggle" is left out.
        assertEquals(List.of("torch"), ids(make));
        assertEquals(Intent.RECIPES, make.getFirst().intent());
        assertEquals("torch", make.getFirst().interpretedQuery());

        List<SearchHit> key = engine.search("inventory key", null, 10);
        // The literal title match comes first with a plain SEARCH intent. The CONTROLS hit from
        // the rewrite follows, ahead of the weaker literal match.
        assertEquals(List.of("exact", "key:inventory", "tips"), ids(key));
        assertEquals(List.of(Intent.SEARCH, Intent.CONTROLS, Intent.SEARCH), key.stream().map(SearchHit::intent).toList());
        assertEquals(List.of("exact", "key:inventory"), ids(engine.search("inventory key", null, 2)));

        assertEquals(List.of("claims"), ids(engine.search("my turf", null, 10)), "the engine's own aliases");
    }

    @Test
    void balancingGivesEachSourceItsLeaderEvenPastTheLimit() {
        SearchEngine engine = new SearchEngine(List.of(
                item("A", "Gear"), item("B", "Gear Box"), doc("Q", QUEST, "", "Workshop", "", "Bring a gear")));
        assertEquals(List.of("A", "B", "Q"), ids(engine.search("gear", null, 3)));
        // Plain search puts both gear items above the quest, which matches only in its body.
        // Balancing moves the quest's best hit up to second.
        assertEquals(List.of("A", "Q", "B"), ids(engine.searchBalanced("gear", null, 3)));
        assertEquals(List.of("A", "Q"), ids(engine.searchBalanced("gear", null, 2)));
    }

    @Test
    void resultsAreCappedAndTheFirstDocumentPerIdWins() {
        SearchEngine engine = new SearchEngine(IntStream.range(0, 250).mapToObj(i -> item("block" + i, "Block " + i)).toList());
        assertEquals(SearchEngine.MAX_RESULTS, engine.search("block", null, 1_000).size());
        // Out of 250 equal-quality hits, limit 1 keeps block0. Limit 0 gives none.
        assertEquals(List.of("block0"), ids(engine.search("block", null, 1)));
        assertEquals(List.of(), engine.search("block", null, 0));

        SearchEngine duplicates = new SearchEngine(List.of(item("torch", "Torch"), item("torch", "Torch copy")));
        List<SearchHit> hits = duplicates.search("torch", null, 10);
        // Only the first document with a given id is kept; the later "Torch copy" is dropped.
        assertEquals(1, hits.size());
        assertEquals("Torch", hits.getFirst().document().title());
    }
}
