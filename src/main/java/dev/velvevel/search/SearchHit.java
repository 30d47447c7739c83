package dev.velvevel.search;

/** A scored result. Fuzzy results are explicitly marked. */
public record SearchHit(SearchDocument document, int score, boolean fuzzy, String interpretedQuery, QueryWording.Intent intent) {
    /**
     * Plain hits carry no interpreted query and the default search intent.
     */
    public SearchHit(SearchDocument document, int score, boolean fuzzy) {
        this(document, score, fuzzy, "", QueryWording.Intent.SEARCH);
    }
}
