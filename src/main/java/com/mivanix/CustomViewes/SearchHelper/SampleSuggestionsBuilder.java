/*
 * Builds search-bar suggestions from the stored history by a case-insensitive substring match on
 * the typed text, stopping once maxCount items are found.
 */
package com.mivanix.CustomViewes.SearchHelper;

import android.content.Context;

import org.cryse.widget.persistentsearch.SearchItem;
import org.cryse.widget.persistentsearch.SearchSuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

// suggestions of the search bar: the recent searches, narrowed to those containing the typed text
public class SampleSuggestionsBuilder implements SearchSuggestionsBuilder {
    private final SearchHistoryTable history;

    public SampleSuggestionsBuilder(Context c) {
        history = new SearchHistoryTable(c);
    }

    @Override
    public Collection<SearchItem> buildEmptySearchSuggestion(int maxCount) {
        // Every entry contains the empty query, so the first maxCount history entries are
        // returned.
        return buildSearchSuggestion(maxCount, "");
    }

    @Override
    public Collection<SearchItem> buildSearchSuggestion(int maxCount, String query) {
        // Both sides are lower-cased with Locale.ROOT, so the match ignores case the same way in
        // every device locale.
        String q = query.trim().toLowerCase(Locale.ROOT);
        Collection<SearchItem> out = new ArrayList<>();
        // The whole history is read because the limit must apply after filtering, not before.
        for (String s : history.getItems(Integer.MAX_VALUE)) {
            // If maxCount is 0 this breaks at once and returns an empty list. A negative maxCount
            // never matches a size, so there is no cap.
            if (out.size() == maxCount) break;
            if (s.toLowerCase(Locale.ROOT).contains(q)) out.add(new SearchItem(s, s));
        }
        return out;
    }
}
