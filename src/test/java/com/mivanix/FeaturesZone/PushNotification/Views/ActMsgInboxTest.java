/*
 * Tests the push message inbox. push() stands in for the push service by broadcasting the message
 * to the app's own package, and openInbox() opens the inbox through the slide-menu action and
 * keeps its controller and list. The row helpers idle before reading a bound row, and seen()
 * treats a white row background as read. The tests check newest-first order, what opening each
 * message type starts, deletion surviving a pause and resume, and the unread look after a row is
 * reused.
 */
package com.mivanix.FeaturesZone.PushNotification.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActMsgInboxTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openInbox; row, title and seen need it called first.
     */
    private ActivityController<ActMsgInbox> inbox;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
    }

    // the push service's hand-over: a broadcast to the app's receiver, declared in the manifest
    private void push(String title, String content, String type, String metaData) {
        // Setting the package limits delivery to this app's receivers; the extras carry title,
        // content, type and meta_data.
        app.sendBroadcast(new Intent("test.apppash.ukcmuxkss.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("type", type).putExtra("meta_data", metaData));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openInbox() {
        // This menu item makes the menu handler start the inbox, which next() checks before the
        // activity is built from it.
        new MenuActionManager(app).action(new ObjSlideMenuItem(20, "", "Messages", "", 4));
        inbox = Robolectric.buildActivity(ActMsgInbox.class, next(ActMsgInbox.class)).setup();
        list = inbox.get().findViewById(R.id.act_msg_inbox_list);
    }

    /**
     * Takes the next started intent and fails at once if it targets another class, so each started
     * screen is checked and consumed in order.
     */
    private Intent next(Class<?> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Idles first so adapter changes are rebound; fails if the position has no bound view holder.
     */
    private View row(int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String title(int pos) {
        return ((TextView) row(pos).findViewById(R.id.title)).getText().toString();
    }

    private boolean seen(int pos) {
        // Expects a plain colour background; a read row is white, any other colour counts as
        // unread.
        return ((ColorDrawable) row(pos).findViewById(R.id.lin_raw).getBackground()).getColor() == Color.WHITE;
    }

    // two pushed messages, newest first and unseen; the html one opens ActViewMsg, the product one the product; delete removes one
    @Test
    public void messagesOpenAndDelete() {
        push("Hoodie is back", "", "PRD", "102");
        push("Welcome", "<p>Hello from the shop</p>", "HTML", "");
        openInbox();
        assertEquals(2, list.getAdapter().getItemCount());
        // Welcome was pushed second, so it comes first: the list is newest first.
        assertEquals("Welcome", title(0));
        assertEquals("Hoodie is back", title(1));
        assertTrue(!seen(0) && !seen(1));

        row(0).performClick();
        Activity msg = Robolectric.buildActivity(ActViewMsg.class, next(ActViewMsg.class)).setup().get();
        assertEquals("Welcome", ((TextView) msg.findViewById(R.id.bar_txt_title)).getText().toString());
        assertTrue(shadowOf((WebView) msg.findViewById(R.id.act_view_msg_web)).getLastLoadDataWithBaseURL().data.contains("Hello from the shop"));
        // Opening the message marks its row as read.
        assertTrue(seen(0));

        row(1).performClick();
        ActViewProduct product = Robolectric.buildActivity(ActViewProduct.class, next(ActViewProduct.class)).setup().get();
        TextView name = product.findViewById(R.id.product_txt_title);
        TestShop.waitFor(() -> name.getText().toString().equals("Hoodie"));

        row(1).performLongClick();
        // A long press shows the row's menu with the delete action.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.show_menu).getVisibility());
        row(1).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // Pausing and resuming leaves one row, so the deletion is kept and not only removed from
        // the view.
        inbox.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Welcome", title(0));
        assertTrue(seen(0));
    }

    // a blog message without a category opens the whole blog
    @Test
    public void blogMessageWithoutCategory() {
        push("Read our blog", "", "POST_CAT", "");
        openInbox();
        // The empty-list text must not be visible while the pushed message is listed.
        assertNotEquals(View.VISIBLE, inbox.get().findViewById(R.id.act_msg_inbox_txt_empty).getVisibility());
        row(0).performClick();
        ActPostsList posts = Robolectric.buildActivity(ActPostsList.class, next(ActPostsList.class)).setup().get();
        RecyclerView rv = posts.findViewById(R.id.recyclerview_act_filter);
        // With no category, the list loads the full blog, ten posts.
        TestShop.waitFor(() -> rv.getAdapter() instanceof AdpPostListPage && rv.getAdapter().getItemCount() == 10);
    }

    // the read message deleted: the unread one that takes its row still looks unread
    @Test
    public void unreadKeepsItsLookInAReadRow() {
        push("Older news", "<p>Old</p>", "HTML", "");
        push("Newer news", "<p>New</p>", "HTML", "");
        openInbox();
        row(0).performClick();
        next(ActViewMsg.class);
        assertTrue(seen(0));
        row(0).performLongClick();
        row(0).findViewById(R.id.delete).performClick();
        // After the read newest message is deleted, the older unread one moves into row 0, which
        // must not keep the read look.
        assertEquals("Older news", title(0));
        assertFalse(seen(0));
    }
}
