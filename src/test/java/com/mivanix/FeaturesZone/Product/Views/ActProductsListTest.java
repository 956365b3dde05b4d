/*
 * Robolectric test of the product list screen: loading, sorting, filtering and paging against the
 * fake shop. open starts the list the way the app does through ActionManager and points the fields
 * a and rv at it; the other helpers act on whatever those fields point to. titles reads names by
 * scrolling to each row, and drag sends a touch gesture near the end to ask for the next page.
 * filter drives ActProductFilter and hands its result back to the list. Tests switch to store 2
 * where a category needs more than one page, and some stop and restart the shop to cover failed
 * loads.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ActProductsListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three fields are replaced by open, by ctl.recreate in sortDialogOnRebuild and by hand
     * in nextPageAfterAnotherList.
     */
    private ActivityController<ActProductsList> ctl;
    private ActProductsList a;
    private RecyclerView rv;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
    }

    // the product list of a category as the menus and the category browser open it, once loaded
    private void open(String slug) {
        ProductFilter f = new ProductFilter();
        f.cat_slug = slug;
        open(f);
    }

    /**
     * The wait checks the adapter's class name, not a count, so it also ends for an empty result,
     * as emptyIdListShowsNoProducts needs.
     */
    private void open(ProductFilter f) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).goProductList(f);
        ctl = Robolectric.buildActivity(ActProductsList.class, shadowOf(host).getNextStartedActivity()).setup();
        a = ctl.get();
        rv = a.findViewById(R.id.act_list_product_lstview);
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getClass().getSimpleName().equals("Adp_Product"));
    }

    /**
     * Each row is scrolled into view before it is read, because rows off screen have no holder;
     * the 33 products in nextPageOnScroll do not all fit.
     */
    private List<String> titles() {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            l.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_product_list_pbe_1_txt_name)).getText().toString());
        }
        return l;
    }

    // a drag of the list upwards, near its end
    private void drag() {
        // Scrolling to the last row first puts the list near its end, so the upward drag of 200
        // pixels that follows is a scroll there.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f, y = rv.getHeight() / 2f;
        // All three events share down time t, and the move and up events are 50 and 100 ms later,
        // forming one gesture from the list's centre.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString();
    }

    // ActProductFilter as the filter button opens it, once its answer (or failure) has come
    private ActProductFilter openFilter() {
        a.findViewById(R.id.list_product_rl_filter).performClick();
        ActProductFilter f = Robolectric.buildActivity(ActProductFilter.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        // Ends on either the groups adapter or a toast, so a filter whose load fails while the
        // shop is stopped still returns.
        TestShop.waitFor(() -> ((RecyclerView) f.findViewById(R.id.m_filter_recy_feature)).getAdapter() != null || ShadowToast.getLatestToast() != null);
        return f;
    }

    // ActProductFilter as the filter button opens it; picks options (group, option name), sets in-stock, applies
    private void filter(boolean inStock, String... picks) {
        a.findViewById(R.id.list_product_rl_filter).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        ActProductFilter f = Robolectric.buildActivity(ActProductFilter.class, req).setup().get();
        RecyclerView groups = f.findViewById(R.id.m_filter_recy_feature), options = f.findViewById(R.id.m_filter_recy_items);
        // Expects exactly two groups, Color in row 0 and the other in row 1; picks come in pairs
        // of group name then option label.
        TestShop.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2 && groups.findViewHolderForAdapterPosition(1) != null);
        for (int p = 0; p < picks.length; p += 2) {
            View row = groups.findViewHolderForAdapterPosition(picks[p].equals("Color") ? 0 : 1).itemView;
            assertEquals(picks[p], ((TextView) row.findViewById(R.id.cell_feature_txt)).getText().toString());
            row.performClick();
            // Tapping a group loads its options, so the loop waits until the last option row is
            // bound.
            TestShop.waitFor(() -> options.findViewHolderForAdapterPosition(options.getAdapter().getItemCount() - 1) != null);
            for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
                CheckBox ch = options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_option_ch);
                // Only matching options are clicked; the rest keep the state restored from the
                // previous filter, which is why White still holds when RAM is picked later.
                if (ch.getText().toString().equals(picks[p + 1])) ch.performClick();
            }
        }
        com.rey.material.widget.Switch sw = f.findViewById(R.id.m_filter_recy_items_Switch);
        // The switch is tapped with touch events only when its state differs, so the assert below
        // holds for either start state.
        if (sw.isChecked() != inStock) { // a tap on the switch
            long t = SystemClock.uptimeMillis();
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sw.getWidth() / 2f, sw.getHeight() / 2f, 0));
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sw.getWidth() / 2f, sw.getHeight() / 2f, 0));
        }
        assertEquals(inStock, sw.isChecked());
        f.findViewById(R.id.m_filter_btn_filter).performClick();
        assertTrue(f.isFinishing());
        // The filter's result code and intent are passed back to the list by hand; the wait ends
        // when Adp_Product is back with rows or when the not-found text is showing.
        shadowOf(a).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        TestShop.waitFor(() -> rv.getAdapter().getClass().getSimpleName().equals("Adp_Product")
                && (rv.getAdapter().getItemCount() > 0 || a.findViewById(R.id.act_list_product_txtalarm).getVisibility() == View.VISIBLE));
    }

    // the chosen sort reloads the list in that order (price ascending: cheapest first)
    @Test
    public void sortByPrice() {
        open("clothing");
        // Without a chosen sort the list comes newest first.
        assertEquals(Arrays.asList("Summer dress", "Silk scarf", "Hoodie", "Jeans", "Cotton T-shirt"), titles()); // newest first
        a.findViewById(R.id.list_product_rl_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort dialog is the only fragment; the downprice option is shown below to mean price
        // ascending.
        Fragment d = a.getSupportFragmentManager().getFragments().get(0);
        d.getView().findViewById(R.id.frg_choice_sort_rd_downprice).performClick();
        d.getView().findViewById(R.id.frg_choice_sort_txt_select).performClick();
        TestShop.waitFor(() -> rv.getAdapter().getClass().getSimpleName().equals("Adp_Product") && rv.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Cotton T-shirt", "Silk scarf", "Hoodie", "Summer dress", "Jeans"), titles());
        assertEquals(app.getString(R.string.pb_sort_price_asc), ((TextView) a.findViewById(R.id.list_product_txtval_sort)).getText().toString());
    }

    // 30 products a page; dragging the list near its end loads the next page
    @Test
    public void nextPageOnScroll() {
        TestShop.useStore(app, TestShop.STORE2);
        // Store 2's toys are one car and 32 blocks, 33 in all, so the first page stops at 30.
        open("toys"); // a car and 32 building blocks
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 30);
        drag();
        // The drag loads the remaining 3; the car comes first and the blocks follow down to the
        // unnumbered one.
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 33);
        List<String> l = titles();
        assertEquals(Arrays.asList("Wooden toy car", "Building block 32"), l.subList(0, 2));
        assertEquals(Arrays.asList("Building block 2", "Building block"), l.subList(31, 33));
    }

    // in-stock and attribute options narrow the list; the chosen filter comes back when reopened; nothing left → the not-found text
    @Test
    public void filterNarrowsList() {
        open("electronics");
        assertEquals(Arrays.asList("Headphones", "Laptop Pro", "Smartphone X"), titles());
        // In-stock alone drops Smartphone X; the Color pick White then leaves only Headphones.
        filter(true);
        assertEquals(Arrays.asList("Headphones", "Laptop Pro"), titles());
        filter(true, "Color", "White");
        assertEquals(Arrays.asList("Headphones"), titles());
        // Adding RAM 16 GB to the kept in-stock and White choices leaves nothing, so the alarm
        // text shows.
        filter(true, "RAM", "16 GB");
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_list_product_txtalarm).getVisibility());
    }

    // a list of no product ids stays empty when it reaches the list screen, not all the products
    @Test
    public void emptyIdListShowsNoProducts() {
        ProductFilter f = new ProductFilter();
        // An empty id list, not an unset one, is passed; it must yield no products.
        f.set_pids(new ArrayList<>());
        open(f);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_list_product_txtalarm).getVisibility());
    }

    // a shorter list opened over the first one (e.g. a category from a product page) leaves the first one its next page
    @Test
    public void nextPageAfterAnotherList() {
        TestShop.useStore(app, TestShop.STORE2);
        open("toys");
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 30);
        // The toys list is kept, the three-item kitchen list is opened over it, and then the
        // helpers are pointed back at the toys list.
        ActProductsList first = a;
        RecyclerView firstList = rv;
        open("kitchen");
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        a = first;
        rv = firstList;
        // The first list's drag must still load its own page 2, bringing it to 33.
        drag();
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 33);
    }

    // a next page that cannot come (shop unreachable) says so; the next drag, with the shop back, loads that page
    @Test
    public void failedPageComesOnNextDrag() {
        TestShop.useStore(app, TestShop.STORE2);
        open("toys");
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 30);
        // The shop is restarted in finally so it is running again even if the wait for the toast
        // fails.
        TestShop.stop();
        try {
            drag();
            TestShop.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            TestShop.start();
        }
        // A page load that fails while the shop is down is reported with the no_internet text.
        assertEquals(app.getString(R.string.no_internet), toast());
        // With the shop back, the same drag loads the missing page.
        drag();
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 33);
    }

    // the filter's delete label with no options to clear: a category without features, and a filter that could not load
    @Test
    public void clearFilterWithoutOptions() {
        open("books");
        // Books has no features, so delete is tapped with no options to clear.
        openFilter().findViewById(R.id.m_filter_recy_items_txtdel).performClick();
        TestShop.stop();
        ActProductFilter f;
        try {
            f = openFilter();
        } finally {
            TestShop.start();
        }
        // Delete on a filter whose load failed must leave the screen open.
        f.findViewById(R.id.m_filter_recy_items_txtdel).performClick();
        assertFalse(f.isFinishing());
    }

    // the screen rebuilt (as on rotation) while the sort dialog is open comes back with its list
    @Test
    public void sortDialogOnRebuild() {
        open("clothing");
        a.findViewById(R.id.list_product_rl_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreate rebuilds the activity while the sort dialog is showing; the rebuilt screen
        // reloads its five products.
        ctl.recreate();
        a = ctl.get();
        rv = a.findViewById(R.id.act_list_product_lstview);
        TestShop.waitFor(() -> rv.getAdapter().getClass().getSimpleName().equals("Adp_Product") && rv.getAdapter().getItemCount() == 5);
        // After the rebuild no fragment remains, so the sort dialog does not come back.
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
    }
}
