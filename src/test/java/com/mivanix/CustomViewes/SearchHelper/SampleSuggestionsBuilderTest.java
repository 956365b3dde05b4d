package com.mivanix.CustomViewes.SearchHelper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.cryse.widget.persistentsearch.SearchItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleSuggestionsBuilderTest {
    private static List<String> titles(Collection<SearchItem> items) {
        List<String> out = new ArrayList<>();
        for (SearchItem i : items) out.add(i.getTitle());
        return out;
    }

    // searches are kept newest first, once each, and come back as the search bar's suggestions
    @Test
    public void historyBecomesSuggestions() {
        Context c = RuntimeEnvironment.getApplication();
        SearchHistoryTable table = new SearchHistoryTable(c);
        for (String q : new String[]{"Shoe", "shirt", "bag", "Shoe"}) table.addItem(q);
        SampleSuggestionsBuilder b = new SampleSuggestionsBuilder(c);
        assertEquals(List.of("Shoe", "bag", "shirt"), titles(b.buildEmptySearchSuggestion(10)));
        assertEquals(List.of("Shoe", "bag"), titles(b.buildEmptySearchSuggestion(2)));
        assertEquals(List.of("Shoe", "shirt"), titles(b.buildSearchSuggestion(10, "sh")));
    }
}
