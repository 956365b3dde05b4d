/*
 * Robolectric tests of the blog search screen, which menu action 21 opens. setUp builds
 * ActSearchPost from the recorded intent. search finds the text field inside the search view and
 * fires the keyboard's search action. tap sends a real down and up touch pair, so the cell's touch
 * handling runs as it would on a device. The second test registers a fake speech recognizer with
 * the package manager before opening the screen. It checks that the screen starts the recognizer
 * for a result and that it can be torn down with a search just sent.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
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
public class ActSearchPostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActSearchPost a;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        new MenuActionManager(app).action(new ObjSlideMenuItem(21, "", "Search blog", "", 7));
        Intent i = shadowOf(app).getNextStartedActivity();
        a = Robolectric.buildActivity(ActSearchPost.class, i).setup().get();
    }

    /**
     * Searches the view tree depth first and returns the first EditText it finds, or null if there
     * is none.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private void search(String word) {
        EditText e = field(a.findViewById(R.id.searchview));
        e.setText(word);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // a finger tap on a cell, as the touch screen delivers it
    public static void tap(RecyclerView rv, int pos) {
        View c = rv.findViewHolderForAdapterPosition(pos).itemView;
        // The tap goes to the middle of the cell. getLeft and getTop are relative to the
        // RecyclerView, which receives the events.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms later at the same point, so it counts as a tap. The idle then
        // runs the click work that gets posted.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the blog search of the menu: an empty text searches nothing, a word finds its post, a tap opens it once
    @Test
    public void searchByWord() throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerview_search);
        // Searching for empty text must return nothing. The count of 1 below shows it added no
        // rows to the word search.
        search("");
        search("laptop");
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getVisibility() == View.VISIBLE);
        // The pause and idle let any later update arrive before the test asserts exactly one
        // result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Choosing a laptop", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cell_post_txt_title)).getText().toString());
        tap(rv, 0);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ActViewPost.class.getName(), i.getComponent().getClassName());
        // The post id travels in the Ext_Post_Id extra.
        assertEquals(306, i.getIntExtra(ActViewPost.Ext_Post_Id, 0));
        // No second activity was started, so one tap opens the post only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        search("nothinglikethis");
        TextView alert = a.findViewById(R.id.searchView_txtalarm);
        TestShop.waitFor(() -> alert.getVisibility() == View.VISIBLE);
        // A word with no match shows the alert and leaves the list empty.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // on a phone with a speech recognizer the search opens listening; the user leaves and the screen closes cleanly
    @Test
    public void opensListeningAndLeaves() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        // Makes the speech intent resolve, as it would on a phone that has a recognizer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        new MenuActionManager(app).action(new ObjSlideMenuItem(21, "", "Search blog", "", 7));
        ActivityController<ActSearchPost> c = Robolectric.buildActivity(ActSearchPost.class, shadowOf(app).getNextStartedActivity()).setup();
        // The screen starts listening by itself when it is created.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(c.get()).getNextStartedActivityForResult().intent.getAction());
        // a is reassigned so that search() types into this activity.
        a = c.get();
        search("laptop");
        // Pauses, stops and destroys the activity with a search just sent. The test passes if none
        // of these throws.
        c.pause().stop().destroy();
    }
}
