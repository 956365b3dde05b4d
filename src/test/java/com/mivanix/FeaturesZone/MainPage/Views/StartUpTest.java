/*
 * End-to-end start-up flows, each beginning at Act_Splash and run against the TestShop server:
 * choosing a store, the intro, the language switch, About and feedback, and failures of the
 * server. next() waits for the next started intent and consumes it. open() builds the activity
 * that intent names, and follow() checks that class before opening it. launch() runs the splash
 * and follows it to the screen it opens first. findText and findRecycler search a view tree
 * depth-first, and click and clickRow tap views, falling back to a touch on the enclosing list
 * row.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Intro.Views.IntroActivity;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.MultiDomain.Views.Act_SubDomain;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Pref pref = new Pref(app);

    @Before
    public void setUp() {
        // Each test begins with the server up; serverDownShowsAMessage stops it for one case.
        TestShop.start();
    }

    private Intent next() {
        // A lambda cannot assign a local variable, so a one-cell array carries the intent out of
        // the polled condition.
        Intent[] i = new Intent[1];
        TestShop.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> open(Intent i) {
        try {
            // setup() takes the activity through create, start and resume. The checked
            // ClassNotFoundException becomes an AssertionError so helpers need no throws clause.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity follow(Class<?> expected) {
        Intent i = next();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return open(i).get();
    }

    private Activity launch(Class<?> first) {
        // The splash decides the first screen, and launch only checks which one it was.
        Robolectric.buildActivity(Act_Splash.class).setup();
        return follow(first);
    }

    private static View findText(View v, String text) {
        // Any TextView subclass counts, such as a Button or EditText. The match is exact and
        // whole, and the first hit in pre-order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        // null means no view in the subtree shows the text.
        return null;
    }

    private static RecyclerView findRecycler(View v) {
        // The view itself is checked before its children, so a RecyclerView passed in is returned
        // as it is.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView f = findRecycler(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    // a click as the user's finger gives it: the view's click listener, else a tap on its row of a list
    private static void click(View v) {
        while (!v.isClickable() && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // After the walk, v is either clickable or a direct child of a RecyclerView. A view with
        // neither fails once the walk leaves the view tree.
        if (v.isClickable()) {
            v.performClick();
            return;
        }
        RecyclerView rv = (RecyclerView) v.getParent();
        // getLeft and getTop are relative to the parent list, so this is the row's centre in the
        // list's coordinates. For example, a row at top 200, 100 high and 1000 wide is tapped at
        // (500, 250).
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, so the list's item touch
        // handling sees a complete tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void clickRow(RecyclerView rv, int pos, int id) {
        // A spec of 0 means UNSPECIFIED, so the list measures freely. The layout to 1000 by 2000
        // then binds holders and gives rows real positions for click to use.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        click(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id));
    }

    // the store list from the main site, a search, a pick, and the restart into that store
    @Test
    public void firstStartChoosesAStoreAndRestartsIntoIt() {
        Activity list = launch(Act_SubDomain.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview_act_sdomain);
        // With no store chosen, the splash opens the store list, which holds two stores.
        assertEquals(2, rv.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.act_sub_domain_edt_search)).setText("mahtab");
        // The search text filters the list down to the one matching store.
        assertEquals(1, rv.getAdapter().getItemCount());
        clickRow(rv, 0, R.id.cell_adb_subdomain_lnmain);
        assertEquals(TestShop.STORE2, pref.GetValue("subdomain_url", ""));
        assertEquals("Mahtab Market", pref.GetValue("subdomain_store_name", ""));
        Intent restart = next();
        assertEquals(Act_Splash.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the store list does not stay behind the new splash.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        open(restart);
        Activity home = follow(Act_Main.class);
        assertNotNull(findText(home.getWindow().getDecorView(), "Mahtab Market"));
        // The action bar takes the chosen store's colour, given as ARGB.
        assertEquals(0xff1565c0, ((ColorDrawable) home.findViewById(R.id.bar).getBackground()).getColor());
    }

    // the intro on the first launch only; "continue" reaches home with the store's popup
    @Test
    public void introShowsOnFirstLaunchOnly() throws InterruptedException {
        TestShop.useStore(app, TestShop.STORE1);
        Robolectric.buildActivity(Act_Splash.class).setup();
        // task by task: the launcher opens its first page once the product categories are stored (the category tab needs them)
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One main-thread task runs at a time instead of idling everything, so the checks below
        // see the state at the moment the first page is started. While the looper is empty the
        // test sleeps 10 ms for background work, with a 10-second limit.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(app).peekNextStartedActivity() == null; ) {
            assertTrue("the launcher opened nothing", System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(10);
            else main.runOneTask();
        }
        assertTrue(pref.GetValue("pref_product_cat", "").contains("Clothing"));
        Activity intro = follow(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // There are two slides, so a single "next" reaches the last one, where "continue" becomes
        // visible.
        assertEquals(2, pager.getAdapter().getCount());
        View cont = intro.findViewById(R.id.btn_continue);
        assertTrue(cont.getVisibility() != View.VISIBLE);
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, cont.getVisibility());
        assertEquals("Start", ((TextView) cont).getText().toString());
        cont.performClick();
        assertTrue(intro.isFinishing());
        follow(Act_NavigationButtom.class);
        // The first visit to home shows the store's popup dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Popup);
        ShadowDialog.getLatestDialog().dismiss();
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch(Act_NavigationButtom.class);
        // launch checks that the second start skips the intro. The unchanged dialog count shows
        // the popup was not shown again.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // the splash under the intro: back there leaves the app, "next" past the last slide goes home
    @Test
    public void leavingTheIntro() {
        TestShop.useStore(app, TestShop.STORE1);
        // The same steps run twice: once leaving by back, once by paging past the last slide.
        for (boolean back : new boolean[]{true, false}) {
            ActivityController<Act_Splash> splash = Robolectric.buildActivity(Act_Splash.class).setup();
            Activity intro = open(next()).get();
            // The splash is paused and stopped, as it is while the intro covers it.
            splash.pause().stop();
            if (back) intro.onBackPressed();
            else for (int i = 0; i < 2; i++) intro.findViewById(R.id.btn_next).performClick();
            assertTrue(intro.isFinishing());
            // In both cases the returning splash finishes, but only the paging case starts home.
            splash.restart().resume();
            assertTrue(splash.get().isFinishing());
            Intent home = shadowOf(app).getNextStartedActivity();
            if (back) assertNull(home);
            else assertEquals(Act_NavigationButtom.class.getName(), home.getComponent().getClassName());
        }
    }

    // the language screen (menu action 14) restarts the app in the chosen language's direction
    @Test
    public void choosingALanguageRestartsInItsDirection() {
        TestShop.useStore(app, TestShop.STORE2);
        Activity home = launch(Act_Main.class);
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection()); // the default, FA, is rtl
        // Menu action 14 opens the language screen.
        new MenuActionManager(home).action(new ObjSlideMenuItem(14, "", "", "", 0));
        Activity langs = follow(Act_LangSetting.class);
        // Row 1 is the English entry, and the check below expects EN to be stored.
        clickRow(langs.findViewById(R.id.listLang), 1, R.id.cell_lang_title);
        assertEquals("EN", pref.GetValue("pref_lang", ""));
        Intent restart = next();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        open(restart);
        home = follow(Act_Main.class);
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());
    }

    // About from the drawer menu shows the store's text; the feedback of the second exit reaches the shop
    @Test
    public void aboutAndFeedback() throws Exception {
        TestShop.useStore(app, TestShop.STORE2);
        Activity home = launch(Act_Main.class);
        home.findViewById(R.id.bar_rl_menu_righti).performClick();
        RecyclerView menu = findRecycler(home.findViewById(R.id.act_main_rl_right_menu_container));
        // Scrolling to the last item makes sure the About row is laid out before it is searched
        // for.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        // One second of simulated time lets the scroll settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(findText(menu, "About"));
        Activity about = follow(Act_About.class);
        WebView web = about.findViewById(R.id.act_about_app_WebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Mahtab Market sells home and kitchen goods."));

        // pref_visit_app is set before the two back presses that lead to the feedback form.
        pref.SetValue("pref_visit_app", 1);
        home.onBackPressed();
        home.onBackPressed();
        // The form appears asynchronously, so the test polls for its send button.
        TestShop.waitFor(() -> home.findViewById(R.id.frg_feedback_btn_send) != null);
        ((RatingBar) home.findViewById(R.id.frg_feedback_rating)).setRating(4);
        ((EditText) home.findViewById(R.id.frg_feedback_edt_msg)).setText("Good prices");
        home.findViewById(R.id.frg_feedback_btn_send).performClick();
        TestShop.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.feedback_sent),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString());
        assertTrue(home.isFinishing());
        // The test server's /__feedback path returns what it received. The \A delimiter reads the
        // whole body as one token.
        String sent = new Scanner(new URL(TestShop.STORE2 + "/__feedback").openStream(), "UTF-8").useDelimiter("\\A").next();
        // The rating arrives as the string "4.0", formatted from the float that setRating gave.
        assertTrue(sent, sent.contains("\"msg\":\"Good prices\"") && sent.contains("\"rate\":\"4.0\""));
    }

    // no crash and a message when the main site is down or the chosen store answers no settings
    @Test
    public void serverDownShowsAMessage() {
        // The first case has no store and the server stopped. The second has the server up and a
        // store path for which it answers no settings.
        for (String store : new String[]{"", TestShop.MAIN + "/store9"}) {
            if (store.isEmpty()) TestShop.stop();
            else TestShop.start();
            pref.SetValue("subdomain_url", store);
            Activity splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
            TextView msg = splash.findViewById(R.id.act_splash_txt_message);
            TestShop.waitFor(() -> msg.getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.no_internet), msg.getText().toString());
            // In neither case does the splash move on to another screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
