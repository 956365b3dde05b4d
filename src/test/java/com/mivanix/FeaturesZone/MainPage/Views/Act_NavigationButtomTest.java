/*
 * Exercises the bottom-navigation home activity of a store whose settings choose it, reusing the
 * launch, next and started helpers of Act_MainTest. open starts the activity through
 * ActionManager.goMainPage. tab taps a cell of the MeowBottomNavigation bar and returns the
 * fragment the pager then shows. texts and findEdit walk the view tree to read the shown text and
 * find the search box. Before open, tests edit the tabbar array stored in pref_jsonsetting so the
 * tabs choose blog or shop pages.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Category;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_CategoryBlog;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Home;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Pfile;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search_Post;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Act_NavigationButtomTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Pref pref = new Pref(app);
    /**
     * Set by open; ctl drives the lifecycle of the same instance that act holds, and pager is its
     * page holder.
     */
    private ActivityController<Act_NavigationButtom> ctl;
    private Act_NavigationButtom act;
    private ViewPager pager;

    @Before
    public void setUp() {
        Act_MainTest.launch(app, TestShop.STORE1); // NAVIGATION_BUTTON 1
        // A static field is not reset with the activity, so every test sets it before opening the
        // page.
        Act_NavigationButtom.State_Frg_Curent = 5; // a fresh app process
    }

    private void open() {
        new ActionManager(app).goMainPage();
        Intent i = Act_MainTest.next(app);
        assertEquals(Act_NavigationButtom.class.getName(), i.getComponent().getClassName());
        ctl = Robolectric.buildActivity(Act_NavigationButtom.class, i).setup();
        act = ctl.get();
        pager = act.findViewById(R.id.act_navigathion_buttom_pager);
    }

    // taps the cell-th button of the bottom bar (home, categories, basket, search, profile)
    private Fragment tab(int cell) {
        MeowBottomNavigation nav = act.findViewById(R.id.act_navigathion_buttom_bottomNavigation);
        // A cell may start an activity, as the basket cell does; next idles the looper and drains
        // that intent, so later started calls see only their own starts.
        nav.getCells().get(cell).performClick();
        Act_MainTest.next(app);
        // The adapter's item for the page the pager shows after the tap.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // isShown needs the view and all its ancestors visible, so hidden texts are skipped; texts
        // are collected depth-first, each parent before its children.
        if (v instanceof TextView && v.isShown()) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    private void search(Fragment f, String term) {
        // The first EditText found depth-first is the search box, so the page must hold one.
        EditText edit = findEdit(f.getView());
        edit.setText(term);
        // Sent as if the keyboard's search key were pressed, which starts the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    // home (popup, page, one drawer menu), categories, basket, product search and profile of the bottom bar
    @Test
    public void eachTabShowsItsPageWithTheStoreData() {
        open();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Popup); // the store's popup
        Fragment home = tab(0);
        assertTrue(home instanceof Frg_Main_Home);
        assertTrue(texts(home.getView().findViewById(R.id.bar_ll_center)).contains("Aftab Shop")); // the chosen store's name
        // Seven page elements in the home fragment's main content list.
        assertEquals(7, ((ViewGroup) home.getView().findViewById(R.id.act_main_content_lnmain)).getChildCount());
        ctl.pause().resume(); // the drawer keeps one menu
        assertEquals(1, ((ViewGroup) home.getView().findViewById(R.id.act_main_rl_right_menu_container)).getChildCount());

        Fragment cats = tab(1);
        assertTrue(cats instanceof Frg_Main_Category);
        TestShop.waitFor(() -> texts(cats.getView()).containsAll(List.of("Clothing", "Electronics", "Books")));

        MeowBottomNavigation nav = act.findViewById(R.id.act_navigathion_buttom_bottomNavigation);
        // The basket cell starts ActBasket instead of showing a page, so it is read through
        // started, not through tab.
        nav.getCells().get(2).performClick();
        assertEquals(ActBasket.class.getName(), Act_MainTest.started(app));

        Fragment search = tab(3);
        assertTrue(search instanceof Frg_Main_Search);
        search(search, "shirt");
        TestShop.waitFor(() -> texts(search.getView()).contains("Cotton T-shirt"));

        Fragment profile = tab(4);
        assertTrue(profile instanceof Frg_Main_Pfile);
        List<String> shown = texts(profile.getView());
        // The list is the assert message, so a failure shows every text found.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.guest_user)) && shown.contains("My orders"));
    }

    // tab bar value "blog": the categories and search pages are the blog ones
    @Test
    public void blogTabsShowPostCategoriesAndSearchPosts() throws Exception {
        JSONObject s = new JSONObject(pref.GetValue("pref_jsonsetting", ""));
        JSONArray bar = s.getJSONArray("tabbar");
        for (int i = 0; i < bar.length(); i++)
            if (!bar.getJSONObject(i).getString("type").equals("HOME")) bar.getJSONObject(i).put("value", "blog");
        pref.SetValue("pref_jsonsetting", s.toString());
        open();
        Fragment cats = tab(1);
        assertTrue(cats instanceof Frg_Main_CategoryBlog);
        TestShop.waitFor(() -> texts(cats.getView()).containsAll(List.of("News", "Guides")));
        Fragment search = tab(3);
        assertTrue(search instanceof Frg_Main_Search_Post);
        search(search, "hoodie");
        TestShop.waitFor(() -> texts(search.getView()).contains("How to choose a hoodie"));
    }

    // the system makes the screen again (a rotation, a restored process): each page shows the store data again
    @Test
    public void recreatedPagesShowTheStoreData() throws Exception {
        // One round per tab value; each round rewrites only the CATEGORY entries and opens a new
        // activity.
        for (String tabs : new String[]{"shop", "blog"}) {
            JSONObject s = new JSONObject(pref.GetValue("pref_jsonsetting", ""));
            JSONArray bar = s.getJSONArray("tabbar");
            for (int i = 0; i < bar.length(); i++)
                if (bar.getJSONObject(i).getString("type").equals("CATEGORY")) bar.getJSONObject(i).put("value", tabs);
            pref.SetValue("pref_jsonsetting", s.toString());
            open();
            // recreate destroys the activity and builds a new one from its saved state, as a
            // rotation does; the old views are gone, so pages are read from ctl.get().
            ctl.recreate();
            View pages = ctl.get().findViewById(R.id.act_navigathion_buttom_pager);
            // The guest name, the Newest title and the category name come from different pages, so
            // this waits until the rebuilt pager shows all of them.
            TestShop.waitFor(() -> texts(pages).containsAll(List.of(app.getString(R.string.guest_user), "Newest", tabs.equals("blog") ? "News" : "Clothing")));
            ((MeowBottomNavigation) ctl.get().findViewById(R.id.act_navigathion_buttom_bottomNavigation)).getCells().get(3).performClick();
            // After cell 3 is tapped and back is pressed, the rebuilt pager must stand on page 3.
            ctl.get().onBackPressed();
            assertEquals(3, ((ViewPager) pages).getCurrentItem());
        }
    }
}
