// Stand-in for PersistentSearchView (org.cryse.widget:persistentsearchview; not served by any registry), written from the app's calls.
package org.cryse.widget.persistentsearch;

import java.util.Collection;

/** Supplies the suggestions PersistentSearchView lists under its field (at most maxCount items). */
public interface SearchSuggestionsBuilder {
    /** Suggestions for an empty field (e.g. the search history). */
    Collection<SearchItem> buildEmptySearchSuggestion(int maxCount);

    /** Suggestions for the text typed so far. */
    Collection<SearchItem> buildSearchSuggestion(int maxCount, String query);
}
