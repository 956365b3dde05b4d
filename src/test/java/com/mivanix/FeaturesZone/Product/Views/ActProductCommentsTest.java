/*
 * Robolectric test of the product comments screen and its send-comment dialog. setUp opens product
 * 101's page, waits for its comments block to show two comments, then taps the add-comment link
 * and keeps the started intent. Each test replays that intent into ActProductComments. list and
 * text read rows once they are bound, and toast reads the app's custom toast text. One test lists
 * comments, submits an empty and then a filled comment, and reloads to see the new one first. The
 * other signs in and checks that the form fields are prefilled.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ActProductCommentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The intent from the product page; replaying it again builds a new screen that fetches the
     * comments anew.
     */
    private Intent open;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        ActViewProduct p = ActViewProductTest.page(Robolectric.buildActivity(Activity.class).setup().get(), 101);
        TestShop.waitFor(() -> p.findViewById(R.id.pview_ln_recyclerview_comments).getVisibility() == View.VISIBLE);
        assertEquals("2 " + app.getString(R.string.comment), ActViewProductTest.text(p, R.id.pview_txt_comments_value));
        p.findViewById(R.id.ln_comment_add).performClick();
        open = shadowOf(p).getNextStartedActivity();
    }

    /**
     * Polls until the adapter holds exactly n comments and row n - 1 is bound, so n must be at
     * least 1.
     */
    private RecyclerView list(ActProductComments a, int n) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_comment);
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == n && rv.findViewHolderForAdapterPosition(n - 1) != null);
        return rv;
    }

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /**
     * getLatestToast is null until a toast has been shown, so callers wait for one before reading
     * it.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString();
    }

    // the product's comments (a reply names its comment); a new one (name, text, rating) is stored and listed after reload;
    // the shop's refusal of an empty text keeps the form open
    @Test
    public void listAndSendComment() {
        ActProductComments a = Robolectric.buildActivity(ActProductComments.class, open).setup().get();
        RecyclerView rv = list(a, 2);
        assertEquals("Aftab Shop", text(rv, 0, R.id.textView_comment_author));
        // A reply row shows the replied comment's author and text joined by a newline.
        assertTrue(text(rv, 0, R.id.textView_ReplayCommentContent).contains("Sara Ahmadi\nVery comfortable shirt."));
        assertEquals("Sara Ahmadi", text(rv, 1, R.id.textView_comment_author));
        assertEquals(5f, ((RatingBar) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ratingBar)).getRating(), 0);

        // The send button opens a dialog titled with the product's name.
        a.findViewById(R.id.fab_sendcomment_act_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Cotton T-shirt", ((TextView) d.findViewById(R.id.dlg_send_comment_txt_title)).getText().toString());
        ((EditText) d.findViewById(R.id.dlg_send_comment_edt_name)).setText("Reza");
        ((EditText) d.findViewById(R.id.dlg_send_comment_edt_email)).setText("reza@example.com");
        // Name and e-mail are filled but the text is empty; the shop's refusal arrives as a toast.
        d.findViewById(R.id.dlg_send_comment_btn).performClick();
        TestShop.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Write a comment first", toast());
        // Two seconds of looper time let any delayed dismissal run, and the dialog must still be
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dlg_send_comment_edt_text)).setText("Nice fabric");
        ((RatingBar) d.findViewById(R.id.dlg_send_comment_rating)).setRating(4);
        // The same dialog is sent again, now with text and a rating of 4.
        d.findViewById(R.id.dlg_send_comment_btn).performClick();
        TestShop.waitFor(() -> toast().equals("Your comment was saved"));
        // After the success toast, the same two seconds must close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(d.isShowing());

        // A new screen from the same intent fetches again: three comments, with the new one first
        // and its rating of 4.
        rv = list(Robolectric.buildActivity(ActProductComments.class, open).setup().get(), 3);
        assertEquals("Reza", text(rv, 0, R.id.textView_comment_author));
        assertEquals("Nice fabric", text(rv, 0, R.id.textView_CommentContent));
        assertEquals(4f, ((RatingBar) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar)).getRating(), 0);
    }

    // a signed-in customer finds the form filled with the account's name and e-mail
    @Test
    public void signedInCustomerIsFilledIn() {
        List<Integer> done = new ArrayList<>();
        // The listener adds to done when the login finishes, and waitFor polls that list before
        // the form is opened.
        new LoginManager(app, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
        Robolectric.buildActivity(ActProductComments.class, open).setup().get().findViewById(R.id.fab_sendcomment_act_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Ali Rezaei", ((EditText) d.findViewById(R.id.dlg_send_comment_edt_name)).getText().toString());
        assertEquals("ali@example.com", ((EditText) d.findViewById(R.id.dlg_send_comment_edt_email)).getText().toString());
    }
}
