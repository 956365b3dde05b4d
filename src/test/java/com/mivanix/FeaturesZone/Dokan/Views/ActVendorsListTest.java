/*
 * Robolectric tests that walk the vendor screens against the TestShop server: the menu opens the
 * vendor list, a city filter narrows it, a tap opens a profile, and its reviews screen loads,
 * rejects a review without a rating and then shows a sent one. A second test checks a failed
 * review load, a resume whose reload fails, and what recreating the activity does to an open
 * review dialog. The helpers build each next screen from the intent the previous one fired, drive
 * the main looper and read toast text.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Login;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActVendorsListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before each test, the shop is started and the STORE1 data is selected.
     */
    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
    }

    /**
     * Consumes the next started intent, checks that it targets cls, and builds that activity from
     * the same intent with its extras; calls must follow the order in which screens were started.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View cell(RecyclerView rv, int pos) {
        // Idling the looper lets pending layout and binding run; without it, the holder could be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(RecyclerView rv, int pos) {
        View c = cell(rv, pos);
        // The touches go to the RecyclerView rather than the cell, so its item touch listeners see
        // a real down/up tap, 50 ms apart, at the cell centre.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text from the custom toast layout; returns null when no toast has been shown.
        return t == null ? null : text(t.getView(), R.id.toast_alert_txt);
    }

    private static void login(String user, String pass) {
        Activity login = Robolectric.buildActivity(Act_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.act_login_edt_pass)).setText(pass);
        login.findViewById(R.id.act_login_cv_login).performClick();
        // Waits until the login screen finishes, which the test takes as a successful sign-in.
        TestShop.waitFor(login::isFinishing);
    }

    // vendors of the menu filtered by city; the vendor's profile with its products, its reviews; a review sent shows after reload
    @Test
    public void vendorsProfileAndReview() {
        // This menu item is expected to start the vendor list, which open() checks.
        new MenuActionManager(app).action(new ObjSlideMenuItem(15, "", "Vendors", "", 6));
        ActVendorsList list = open(ActVendorsList.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview_vendor);
        // Vendors arrive asynchronously, so the test polls until both are shown.
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TextView filter = list.findViewById(R.id.act_vendorlist_txt);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_dokan_city_filter_list);
        // Choosing the city at list position 2 should put that city at the end of the filter label
        // and leave one vendor.
        shadowOf(cities).performItemClick(2);
        assertTrue(filter.getText().toString().endsWith("Shiraz"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Shiraz Tech", text(cell(rv, 0), R.id.cell_vendor_txt_name));

        tap(rv, 0);
        ActVendorProfile profile = open(ActVendorProfile.class);
        assertEquals("Shiraz Tech", text(profile.getWindow().getDecorView(), R.id.bar_txt_title));
        // The rating label is shown with two decimals.
        assertEquals("4.00", text(profile.getWindow().getDecorView(), R.id.vendor_txt_ratingBar));
        android.widget.LinearLayout products = profile.findViewById(R.id.vendor_lnmain);
        // Once loaded, the profile page holds four sections, and the second one contains a list of
        // three items.
        TestShop.waitFor(() -> products.getChildCount() == 4);
        RecyclerView newest = products.getChildAt(1).findViewById(R.id.inflate_recyclerview_reclist);
        assertEquals(3, newest.getAdapter().getItemCount());
        RecyclerView cats = profile.findViewById(R.id.RV_vendors);
        TestShop.waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getItemCount() == 1);

        profile.findViewById(R.id.cv_nazar).performClick();
        ActVendorComments comments = open(ActVendorComments.class);
        RecyclerView reviews = comments.findViewById(R.id.vendor_comment_recy);
        TestShop.waitFor(() -> reviews.getAdapter().getItemCount() == 2);
        assertEquals("OK", text(cell(reviews, 0), R.id.cell_cnt_vendor_txt_title));
        // Before login, tapping the title bar gives an AlertDialog instead of the review form.
        comments.findViewById(R.id.bar_rl_title).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        login("ali", "1234");
        comments.findViewById(R.id.bar_rl_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Sending with no rating shows a toast and leaves the dialog open.
        dlg.findViewById(R.id.dlg_send_vendor_comment_btn).performClick();
        TestShop.waitFor(() -> "Give a rating from 1 to 5".equals(toast()));
        assertTrue(dlg.isShowing());
        ((RatingBar) dlg.findViewById(R.id.dlg_send_vendor_comment_rating)).setRating(5);
        ((EditText) dlg.findViewById(R.id.dlg_send_vendor_comment_edt_title)).setText("Very good");
        ((EditText) dlg.findViewById(R.id.dlg_send_vendor_comment_edt_text)).setText("Fast & friendly service");
        dlg.findViewById(R.id.dlg_send_vendor_comment_btn).performClick();
        // The new review appears at position 0 once the list reloads to three items, with the
        // signed-in user as its author.
        TestShop.waitFor(() -> reviews.getAdapter().getItemCount() == 3);
        View mine = cell(reviews, 0);
        assertEquals("Very good", text(mine, R.id.cell_cnt_vendor_txt_title));
        assertEquals("Fast & friendly service", text(mine, R.id.cell_cnt_vendor_txt_content));
        assertEquals("Ali Rezaei", text(mine, R.id.cell_cnt_vendor_txt_author));
        assertEquals(5f, ((RatingBar) mine.findViewById(R.id.cell_cnt_vendor_rating)).getRating(), 0);
    }

    // the first vendor of the menu's list, as its profile gets it
    private Intent firstVendor() {
        new MenuActionManager(app).action(new ObjSlideMenuItem(15, "", "Vendors", "", 6));
        ActVendorsList list = open(ActVendorsList.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview_vendor);
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 0);
        // Returns the intent the tap fired without building the profile, so the caller builds it
        // itself.
        return shadowOf(app).getNextStartedActivity();
    }

    // reviews that fail to come, at the first load and at a resume with reviews shown: the user is told, the spinner goes,
    // the reviews shown stay; the review dialog open when the screen turns is gone after it
    @Test
    public void reviewsFailAndTurn() {
        Intent toProfile = firstVendor();
        ActVendorProfile profile = Robolectric.buildActivity(ActVendorProfile.class, toProfile).setup().get();
        profile.findViewById(R.id.cv_nazar).performClick();
        Intent toReviews = shadowOf(app).getNextStartedActivity();
        // With the shop stopped, requests fail; the finally block restarts it, so a failing
        // assertion does not leave it down for later steps.
        TestShop.stop();
        try {
            ActVendorComments down = Robolectric.buildActivity(ActVendorComments.class, toReviews).setup().get();
            TestShop.waitFor(() -> down.getString(R.string.no_internet).equals(toast()));
            assertEquals(View.GONE, down.findViewById(R.id.vendor_comment_pbar).getVisibility());
        } finally {
            TestShop.start();
        }
        // Clearing toasts keeps the next wait from matching the earlier no_internet toast.
        ShadowToast.reset();
        ActivityController<ActVendorComments> c = Robolectric.buildActivity(ActVendorComments.class, toReviews).setup();
        RecyclerView reviews = c.get().findViewById(R.id.vendor_comment_recy);
        TestShop.waitFor(() -> reviews.getAdapter().getItemCount() > 0);
        // The count and the first title are kept to prove that a failed reload leaves the shown
        // reviews in place.
        int n = reviews.getAdapter().getItemCount();
        String first = text(cell(reviews, 0), R.id.cell_cnt_vendor_txt_title);
        TestShop.stop();
        try {
            // Pausing and resuming triggers another review load, which fails while the shop is
            // stopped.
            c.pause().resume();
            TestShop.waitFor(() -> c.get().getString(R.string.no_internet).equals(toast()));
        } finally {
            TestShop.start();
        }
        assertEquals(n, reviews.getAdapter().getItemCount());
        assertEquals(first, text(cell(reviews, 0), R.id.cell_cnt_vendor_txt_title));

        login("ali", "1234");
        c.get().findViewById(R.id.bar_rl_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After recreation, no review dialog fragment is restored, and the new activity reloads
        // the same number of reviews.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : c.get().getFragmentManager().getFragments())
            assertFalse(f instanceof DlgSendVendorComment);
        TestShop.waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.vendor_comment_recy)).getAdapter().getItemCount() == n);
    }
}
