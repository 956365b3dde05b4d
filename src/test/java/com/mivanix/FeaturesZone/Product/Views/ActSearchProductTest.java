/*
 * Drives the product search screen under Robolectric. setUp selects the test store, asks
 * ActionManager for the search screen from a bare host activity, builds ActSearchProduct from the
 * intent it started, and finds the search text field. The search helper types a word, fires the
 * keyboard's search action and drains the main looper so posted UI work runs before assertions.
 * The single test checks a blank search, then a matching word with its result tap and history
 * entry, then a word with no match, in that order, because the history check relies on the earlier
 * search.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.CustomViewes.SearchHelper.SearchHistoryTable;
import com.mivanix.FeaturesZone.Wordpress.Views.ActSearchPostTest;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed tall screen qualifier gives the result list room to lay out its rows, so view holders
 * for early positions exist when the test looks them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ActSearchProductTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp before each test; the search screen built from ActionManager's intent rather
     * than a direct build, so the intent extras match the real navigation path.
     */
    private ActSearchProduct a;
    /**
     * The first EditText found inside the search view, which is the only text the helper types
     * into.
     */
    private EditText field;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        // A throwaway activity is needed only because ActionManager starts screens from an
        // activity; its shadow records the started intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).goSearchProduct();
        a = Robolectric.buildActivity(ActSearchProduct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // get(0) assumes the search view holds at least one EditText and takes the first in
        // depth-first order.
        field = (EditText) texts(a.findViewById(R.id.searchview), EditText.class).get(0);
    }

    /**
     * Collects every descendant of v, v included, that is an instance of cls, in depth-first
     * pre-order, casting each to TextView. The cls passed must therefore be TextView or a
     * subclass, or the cast fails. With TextView.class the EditText itself is included, which is
     * why the history check excludes the field.
     */
    private static List<TextView> texts(View v, Class<?> cls) {
        List<TextView> l = new ArrayList<>();
        if (cls.isInstance(v)) l.add((TextView) v);
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once
        // without a separate branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i), cls));
        return l;
    }

    private void search(String word) {
        // Tapping first mirrors a user focusing the field; the same tap later is what brings up
        // the recent searches.
        field.performClick();
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Without draining the looper, results and visibility changes posted by the search would
        // not yet be applied when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // an empty text searches nothing; a word shows its products (a tap opens one once) and is offered again from the history; no match → not-found text
    @Test
    public void searchByWord() {
        RecyclerView rv = a.findViewById(R.id.recyclerview_search);
        TextView alert = a.findViewById(R.id.searchView_txtalarm);
        // A blank word must leave the not-found text hidden and write nothing to the search
        // history.
        search("  ");
        assertEquals(View.GONE, alert.getVisibility());
        assertTrue(new SearchHistoryTable(app).getItems(10).isEmpty());
        search("shirt");
        TestShop.waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null);
        // Idling after the wait lets the adapter bind its rows, so the view holder at position 0
        // is not null below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Cotton T-shirt", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cell_product_list_pbe_1_txt_name)).getText().toString());
        ActSearchPostTest.tap(rv, 0); // opens the product once
        assertEquals(ActViewProduct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null proves the tap started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        field.performClick(); // editing again lists the recent searches
        boolean offered = false;
        for (TextView t : texts(a.findViewById(R.id.searchview), TextView.class))
            offered |= t != field && t.getText().toString().equals("shirt");
        assertTrue(offered);
        search("nothinglikethis");
        TestShop.waitFor(() -> alert.getVisibility() == View.VISIBLE);
        // The not-found text replaces the list: once the alert shows, the list must be hidden.
        assertEquals(View.GONE, rv.getVisibility());
    }
}
