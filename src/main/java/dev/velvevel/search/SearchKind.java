package dev.velvevel.search;

/** A searchable source category with its display label. */
public enum SearchKind {
    /**
     * Each constant is one source, and #item, #quest and similar query tags select it.
     */
    ITEM("Items & recipes"),
    KEYBIND("Controls"),
    QUEST("Quests"),
    NOTE("Pack guides");

    private final String displayLabel;

    SearchKind(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public String displayLabel() {
        return displayLabel;
    }
}
