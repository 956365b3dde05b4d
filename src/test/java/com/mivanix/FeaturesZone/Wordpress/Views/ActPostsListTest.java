/*
 * Robolectric tests of the blog post list and the post view against store 1 of TestShop.
 * ActionManager starts ActPostsList for a category or a tag, and open checks the recorded intent
 * and builds that activity. loaded polls until the list adapter is an AdpPostListPage with the
 * expected count, and title scrolls a row into layout before reading it. Paging happens by
 * scrolling to the last row and moving the main looper's clock on until the smooth scroll ends.
 * The failure test stops the shop server around those steps and restarts it, to check the error
 * toast and the later retry.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.PictureGallery.Views.Act_ZoomImage;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActPostsListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
    }

    /**
     * Takes the next recorded intent and asserts it targets cls, so an unexpected screen fails
     * here. Each call uses up one intent.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static RecyclerView loaded(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_act_filter);
        // It checks the adapter type as well as the count, so the wait ends only once the post
        // adapter is set and filled.
        TestShop.waitFor(() -> rv.getAdapter() instanceof AdpPostListPage && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    private static String title(RecyclerView rv, int pos) {
        // Only rows that are laid out have a holder, so the row is scrolled to and laid out before
        // it is read.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.cell_post_txt_title)).getText().toString();
    }

    // a category's posts: 10, the 11th once scrolled to the end; a tap opens the post with its content
    @Test
    public void categoryPagesOnAndPostOpens() {
        new ActionManager(app).goPostsListWithCatID(34, "Archive");
        ActPostsList a = open(ActPostsList.class);
        assertEquals("Archive", ((TextView) a.findViewById(R.id.toolbar_title_act_f)).getText().toString());
        RecyclerView rv = loaded(a, 10);
        // The first page holds 10 posts, newest first: note 11 at position 0 down to note 2. The
        // second page adds note 1 at position 10.
        assertEquals("Archive note 11", title(rv, 0));
        rv.smoothScrollToPosition(9);
        // Moves the clock on 3 s so the smooth scroll finishes and reaches the end, which asks for
        // the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        loaded(a, 11);
        assertEquals("Archive note 1", title(rv, 10));
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        ActViewPost post = open(ActViewPost.class);
        TextView t = post.findViewById(R.id.act_view_post_txt_title);
        TestShop.waitFor(() -> t.getText().length() > 0);
        assertEquals("Archive note 1", t.getText().toString());
        WebView web = post.findViewById(R.id.act_view_post_web);
        // The post body goes into the WebView through loadDataWithBaseURL, not as a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("An older note."));
    }

    // a tag's posts, newest first; a post's picture opens the zoom view
    @Test
    public void tagPosts() {
        new ActionManager(app).goPostsListWithTag("guide", "Guides");
        RecyclerView rv = loaded(open(ActPostsList.class), 3);
        assertEquals("Caring for silk", title(rv, 1));
        assertEquals("Choosing a laptop", title(rv, 2));
        assertEquals("How to choose a hoodie", title(rv, 0));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActViewPost post = open(ActViewPost.class);
        View img = post.findViewById(R.id.act_view_post_img);
        // The picture gets its click listener only after the post has loaded, so the test waits
        // for it before tapping.
        TestShop.waitFor(img::hasOnClickListeners);
        img.performClick();
        Act_ZoomImage zoom = Robolectric.buildActivity(Act_ZoomImage.class, shadowOf(post).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.imageid).getVisibility());
        // The zoom view gets the picture address in the "url" extra.
        assertEquals("http://127.0.0.1:8080/img/post302.png", zoom.getIntent().getStringExtra("url"));
    }

    /**
     * Returns true when the latest toast's custom view shows the no_internet text. The latest
     * toast may be null if none has been shown yet.
     */
    private static boolean toldNoInternet(Activity a) {
        Toast t = ShadowToast.getLatestToast();
        return t != null && a.getString(R.string.no_internet)
                .equals(((TextView) t.getView().findViewById(R.id.toast_alert_txt)).getText().toString());
    }

    // posts that fail to come: the user is told and the loading goes; a failed next page comes on the next scroll to the end
    @Test
    public void failedPagesAreToldAndRetried() {
        new ActionManager(app).goPostsListWithCatID(34, "Archive");
        // The intent is taken before the server stops, so the same intent builds both attempts.
        Intent i = shadowOf(app).getNextStartedActivity();
        TestShop.stop();
        try {
            ActPostsList down = Robolectric.buildActivity(ActPostsList.class, i).setup().get();
            TestShop.waitFor(() -> toldNoInternet(down));
            // After a failure the loading dialog is dismissed, not left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(((RecyclerView) down.findViewById(R.id.recyclerview_act_filter)).getAdapter() instanceof AdpPostListPage);
        } finally {
            // The finally block brings the server back even when an assertion fails, so the steps
            // after it and later tests still have a server.
            TestShop.start();
        }
        // Clears the earlier toast, so it cannot satisfy the next toldNoInternet check.
        ShadowToast.reset();
        ActPostsList a = Robolectric.buildActivity(ActPostsList.class, i).setup().get();
        RecyclerView rv = loaded(a, 10);
        // The server stops only after the first page has loaded, so only the next page fails.
        TestShop.stop();
        try {
            rv.smoothScrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestShop.waitFor(() -> toldNoInternet(a));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestShop.start();
        }
        // After the server is back, scrolling to the top and then to the end again asks for the
        // failed page once more, and the list must reach 11.
        rv.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rv.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        loaded(a, 11);
    }
}
